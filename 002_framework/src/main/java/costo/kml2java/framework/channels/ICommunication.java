/*
 * Read-only view of one communication: its message name, parameter values, channel name and type.
 */
package costo.kml2java.framework.channels;

public interface ICommunication {
	/* Message name */
	public String getMessageName();
	
	/* Parameters Values */
	public Object[] getMessageValues();
	
	public String getChannelName();
	
    public int getType();
}
