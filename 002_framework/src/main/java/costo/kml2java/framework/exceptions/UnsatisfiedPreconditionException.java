/*
 * Unchecked exception signalling that a provided service was called with a precondition not met.
 */
package costo.kml2java.framework.exceptions;

import costo.kml2java.framework.IProvidedService;

public class UnsatisfiedPreconditionException extends RuntimeException {

	private static final long serialVersionUID = 1529261456116480131L;

	public UnsatisfiedPreconditionException (IProvidedService service, String message) {
		super(message);
	}
	
	/**
	 * getMessage returns null for exceptions built with this constructor.
	 */
	public UnsatisfiedPreconditionException (IProvidedService service) {
		
	}

}
