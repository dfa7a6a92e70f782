/*
 * Checked exception naming the service, the channel if any, and an error text, all joined by
 * toString.
 */
package costo.kml2java.framework.exceptions;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.channels.Channel;

public class ChannelException extends Exception{
	private static final long serialVersionUID = 1L;
	private IService serv;
	private Channel chan;
	private String error;

	public ChannelException(IService serv, String error, Channel chan) {
		this.serv = serv;
		this.chan = chan;
		this.error = error;
	}

	@Override
	public String toString() {
		// serv and error must not be null, since toString is called on both; a null channel prints
		// as [nochannel].
		String str = "Channel error on servioe : " + serv.toString();
		if (chan != null)
			str += " ["+chan.toString()+"] ";
		else
			str += " [nochannel] ";
				
		str += error.toString();
		return str;
	}

}
