package costo.kml2java.framework;

/**
 * Consulted before a transition to decide whether the service halts there.
 */
public interface IPauseManager {
	
	/**
	 * Check if should pause the transition that will be executed
	 * 
	 * @param service
	 * @return
	 */
	public boolean shouldPause(IProvidedService service);
}
