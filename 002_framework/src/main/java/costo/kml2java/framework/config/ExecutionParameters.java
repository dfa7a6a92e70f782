/*
 * Global mutable settings held in public static fields that any code may read or change at run
 * time.
 */
package costo.kml2java.framework.config;

public class ExecutionParameters {
	public static int pause = 20;
	public static Boolean paused = false;
	public static Boolean debug = false;
	public static Boolean serviceListenerActivation = false;
	public static Boolean channelListenerActivation = false;
}
