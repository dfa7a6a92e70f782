/*
 * Channel joining a base required service to the promoted required service it is exported as.
 * Outgoing calls always go to the promoted service, while messages and acknowledgements are
 * relayed to whichever end did not send them, decided by reference identity against the promoted
 * service. The base is read from the inherited client field and the promoted one from server.
 */
package costo.kml2java.framework.channels;

import costo.kml2java.framework.IRequiredService;
import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

public class RPromotionChannel extends Channel {
	public RPromotionChannel(String name, RPromotionBinding owner, IRequiredService base, IRequiredService promoted) {
		super(name, owner, base, promoted);
	}
	
	@Override
	public String toString() {
		String str = super.toString();
		str += "- RPromChan \n";
		return str;
	}
	
	public IRequiredService getPromotedService () {
		return (IRequiredService)server;
	}
	
	public IRequiredService getBaseService () {
		return (IRequiredService)client;
	}
		
	@Override
	public void callService(String channel, String message, Object[] params, IService client) throws KmlCommunicationException{
		getPromotedService().callService(channel, message, params, client);
	}
		
	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig) {
		// Identity, not equals, decides the direction: anything not from the promoted service,
		// including a null origin, is sent on to it.
		if (orig == getPromotedService()) {
			getBaseService().emitMessage(channel, message, params, orig);
		} else {
			getPromotedService().emitMessage(channel, message, params, orig);
		}
	}
		
	@Override
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig) {
		if (orig == getPromotedService()) {
			return getBaseService().receiveMessage(channel, message, paramtypes, orig);
		} else {
			return getPromotedService().receiveMessage(channel, message, paramtypes, orig);
		}
	}
	    
	@Override
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return getPromotedService().receiveServiceReturn(channel, message, paramtypes, orig);
	}	
	    
	/**
	 * The acknowledgement goes to the other end with this channel as its owner.
	 */
	public void ack(IRequiredService sender, int commtype) {
		if (sender == getPromotedService()) {			
			getBaseService().ack(this, commtype);
		} else {
			getPromotedService().ack(this, commtype);
		}
	}
}
