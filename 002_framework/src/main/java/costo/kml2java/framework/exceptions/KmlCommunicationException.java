/*
 * Checked exception holding the channel and the communication that failed, shown together by
 * toString.
 */
package costo.kml2java.framework.exceptions;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.SimpleCommunication;

public class KmlCommunicationException extends Exception{
	private static final long serialVersionUID = 1L;
	private Channel channel;
	private SimpleCommunication comm;

	
	public KmlCommunicationException(Channel channel, SimpleCommunication comm){
		this.channel = channel;
		this.comm = comm;
	}

	@Override
	public String toString() {
		// Both fields must be non-null here; nothing is passed to Exception, so getMessage returns
		// null.
		return "Communication error: " + channel.toString() + " - " + comm.toString();
	}

}
