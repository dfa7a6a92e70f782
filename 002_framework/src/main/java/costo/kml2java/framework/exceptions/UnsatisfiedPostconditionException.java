/*
 * Unchecked exception signalling that a provided service broke a postcondition, with an optional
 * message.
 */
package costo.kml2java.framework.exceptions;

import costo.kml2java.framework.IProvidedService;

public class UnsatisfiedPostconditionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Without a message, getMessage returns null.
	 */
	public UnsatisfiedPostconditionException (IProvidedService service) {

	}
	
	public UnsatisfiedPostconditionException (IProvidedService service, String message) {
		super(message);
	}
}
