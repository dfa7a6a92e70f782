/*
 * Checked exception pairing a service with an error text for display.
 */
package costo.kml2java.framework.exceptions;

import costo.kml2java.framework.IService;

public class ServiceException extends Exception{
	private static final long serialVersionUID = -7693791136908678992L;
	private IService serv;
	private String error;

	public ServiceException(IService serv, String error) {
		this.serv = serv;
		this.error = error;
	}

	@Override
	public String toString() {
		// Throws NullPointerException if either the service or the error was null.
		return "Service error: " + serv.toString() + " - " + error.toString();
	}

}
