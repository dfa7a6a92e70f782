/*
 * Receives text notices about a channel's progress and its errors.
 */
package costo.kml2java.framework.channels;

public interface IChannelListener {
	public void channelEvolution(IChannel source, String message);
	public void channelError(IChannel source, String message); 
}
