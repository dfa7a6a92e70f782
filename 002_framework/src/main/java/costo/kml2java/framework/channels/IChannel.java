package costo.kml2java.framework.channels;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

/**
 * One service's side of a link. The receive methods return the parameter values of the
 * communication they take.
 */
public interface IChannel {

	
	/**
	 * 
	 * @return
	 */
	public String getName();
	
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig);
	/**
	 * Send a message to the channel "to" other side
	 * 
	 * @param channel
	 * @param message
	 * @param params
	 * @param orig
	 */
	public void emitMessage(String channel, String message, Object[] params, IService orig);
	
	/**
	 * May fail with KmlCommunicationException when the call cannot be delivered.
	 */
	public void callService(String channel, String message, Object[] params, IService orig) throws KmlCommunicationException;
	
	public void returnService(String channel, String message, Object[] params, IService orig);
	
	/**
	 * Receives a service call and returns its parameter values
	 * 
	 * @param channel
	 * @param message
	 * @param paramtypes
	 * @param orig
	 * @return
	 */
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig); // returns a message instance
	
	/**
	 * Waits for the service execution result
	 * 
	 * @param channel
	 * @param message
	 * @param paramtypes
	 * @param orig
	 * @return
	 */
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig); // returns a message instance
		
	/**
	 * Listeners are told about channel events such as opening and closing.
	 */
	public void addChannelListener(IChannelListener l);
	public void removeChannelListener(IChannelListener l);
	
	/**
	 * prepare the channel
	 */
	public void open();

	/**
	 * 
	 */
	public void close(IService source);
	
}
