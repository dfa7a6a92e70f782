/*
 * Holds one queued message. The values array is stored as given, not copied, so later changes to
 * it show through getMessageValues.
 */
package costo.kml2java.framework.channels;

import java.util.Arrays;

/**
 * One message as a channel queues it: its name, its values, its channel name and its type.
 */
public class SimpleCommunication implements ICommunication {

	private String messageName;
	private Object[] messageValues;
	private String channelName;
	/**
	 * The type is one of the CommTypes values, such as CALL, which Channel compares against the
	 * type it expects.
	 */
	private int type;

	public SimpleCommunication(String messageName, Object[] messageValues, String channelName, int type) {
		this.messageName = messageName;
		this.messageValues = messageValues;
		this.channelName = channelName;
		this.type = type;
	}

	public String getMessageName() {
		return messageName;
	}

	public Object[] getMessageValues() {
		return messageValues;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the values in brackets, and prints "null" for a null array.
		return "Comm(" + channelName + ": " + messageName + Arrays.toString(messageValues) + " type=" + type + ")";
	}
}
