package costo.kml2java.framework;

/**
 * Service execution policy
 */
public interface IServiceExecutionPolicy {

	/**
	 * Advances one service by at most one transition per call in the default policy.
	 */
	public void nextStep();

}
