/*
 * Channel joining a promoted provided service to the base service it stands for. Messages, returns
 * and received service calls are handed to the promoted service, while opening, incoming calls and
 * acknowledgements act on the base service. The promoted service is read back from the inherited
 * client field and the base from server, so the constructor's argument order matters.
 */
package costo.kml2java.framework.channels;

import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;
import costo.kml2java.framework.exceptions.ServiceException;

public class PPromotionChannel extends Channel {
	public PPromotionChannel(String name, IProvidedService promoted, IProvidedService base) {
		super(name, promoted, base);
	}
	
	@Override
	public String toString() {
		String str = super.toString();
		str += "- PPromChan \n";
		return str;
	}
	
	public IProvidedService getPromotedService () {
		return (IProvidedService)client;
	}
	
	public IProvidedService getBaseService () {
		return (IProvidedService)server;
	}

	@Override
	public void open() {
		try {
			// Starting the base service may fail; the ServiceException is printed and the channel
			// carries on.
			getBaseService().start();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void callService(String channel, String message, Object[] params, IService client) throws KmlCommunicationException {
		// Only starts the base service; the channel name, message and parameters are not passed
		// on.
		open();
	}
	
	@Override
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return getPromotedService().receiveServiceCall(channel, message, paramtypes, orig);
	}
	
	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig) {
		getPromotedService().emitMessage(channel, message, params, orig);
	}

	@Override
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return getPromotedService().receiveMessage(channel, message, paramtypes, orig);
	}
	
	@Override
	public void returnService(String channel, String message, Object[] params, IService orig) {
		getPromotedService().returnService(channel, message, params, orig);
	}
	
	@Override
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return null;
	}	    
    
	public void ack(Channel owner, int commtype) {
		// The base service is acknowledged with this channel as the owner, whatever owner was
		// given.
		getBaseService().ack(this, commtype);
	}
}
