/*
 * Lets a service run without a peer by handing it a fixed parameter array. The array is returned
 * whenever a service call is received, and any service return is acknowledged at once, with no
 * queue or waiting thread. The message, call and listener operations do nothing.
 */
package costo.kml2java.framework.channels;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

public class AutoRunChannel extends Channel {

	Object[] parameters;
	
	public AutoRunChannel(Object[] parameters){
		// The empty name and null client and server leave getPeer and the superclass queue unused.
		super("",null,null);
		this.parameters = parameters;
	}	
	@Override
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return null; // not relevant
	}

	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig) {
		// not relevant
	}

	@Override
	public void callService(String channel, String message, Object[] params, IService orig) throws KmlCommunicationException {
		// not relevant
	}

	@Override
	public void returnService(String channel, String message, Object[] params, IService orig) {
		// The acknowledgement is immediate and on the caller's thread, because no receiver will
		// ever take the result.
		orig.ack(this, CommTypes.EMIT_RESULT);
	}

	@Override
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig) {
		// The same array reference is handed out on every call until setParameters replaces it.
		return parameters;
	}
	@Override
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return null;
	}
	
	@Override
	public void addChannelListener(IChannelListener l) {
		// not relevant		
	}
	
	@Override
	public void removeChannelListener(IChannelListener l) {
		// not relevant						
	}
	
	public Object[] getParameters() {
		return parameters;
	}
	
	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}
	
	@Override
	public String toString() {
		return "MockChannel";		
	}
}
