package costo.kml2java.framework.channels;

/**
 * 
 * <p>Utility class containing the possible communication types.</p>
 * <p>
 * Services:
 * -CALL: service invocation
 * -START: service execution indication
 * -RCV_RESULT: result reception
 * -EMIT_RESULT: result emission
 * -NONE: no information on the previous type of communication
 * 
 * <p>Messages
 * -EMIT: message emission
 * -RECEIVE: Message reception
 *
 */
public class CommTypes {

	public static final int NONE=0;
	public static final int CALL = 1;
	public static final int START = 2;
	public static final int RCV_RESULT = 3;
	/**
	 * Values are not in declaration order (EMIT_RESULT is 6), so compare by these names, never by
	 * range.
	 */
	public static final int EMIT_RESULT = 6;
	public static final int RECEIVE = 4;
	public static final int EMIT = 5;
}
