/*
 * Receives transition and error notifications from services that it was added to through
 * addServiceListener.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.IChannel;

public interface IServiceEvolutionListener {

	public void transitionFired(String transition, String state,
			IService service, String label, Exception exception);
	
	public void serviceError(IService service, IChannel channel, String message);

}
