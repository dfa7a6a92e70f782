/*
 * Lifecycle states that ProvidedService moves a running service through.
 */
package costo.kml2java.framework;

public enum ServiceState  {
    CREATED,
    READY,
    ALIVE,
    FINISHED,
    STOPPED,
    ENDING,
}
