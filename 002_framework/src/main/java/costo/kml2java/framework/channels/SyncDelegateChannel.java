/*
 * Channel between a client and a server service that passes each call straight on. callService
 * hands the call to the peer that the inherited getPeer picks for the caller, while returns,
 * messages and the receive methods keep the behaviour of Channel unchanged.
 */
package costo.kml2java.framework.channels;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

public class SyncDelegateChannel extends Channel {
	public SyncDelegateChannel(String name, IService client, IService server) {
		super(name, client, server);
	}
	
	@Override
	public void callService(String channel, String message, Object[] params, IService client) throws KmlCommunicationException{
		// The peer's callService is invoked directly, and any KmlCommunicationException it throws
		// propagates to the caller.
		getPeer(client).callService(channel, message, params, client);
	}
	
	@Override
	public void returnService(String channel, String message, Object[] params, IService orig) {
		// The overrides here only call the Channel versions, so a change to Channel changes them
		// too.
		super.returnService(channel, message, params, orig);
	}

	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig) {
		super.emitMessage(channel, message, params, orig);
	}

	@Override
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return super.receiveMessage(channel, message, paramtypes, orig);
	}
	
	@Override
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return super.receiveServiceCall(channel, message, paramtypes, orig);
	}
	    
	@Override
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return super.receiveServiceReturn(channel, message, paramtypes, orig);
	}	
}
