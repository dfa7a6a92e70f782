/*
 * Lists the reasons a provided service can be locked, plus unlocked.
 */
package costo.kml2java.framework;

/**
 * Locking reason
 * 
 *
 */
public enum LockCase {
	unlocked,
	lockedOnCall, 
	lockedOnSend, 
	lockedOnReturn
}
