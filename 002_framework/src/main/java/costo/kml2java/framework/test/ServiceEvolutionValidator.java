/*
 * Prints service transitions and errors to the console when debug holds, and does nothing else.
 */
package costo.kml2java.framework.test;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.IServiceEvolutionListener;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.config.ExecutionParameters;

/**
 * Allows to validate the evolution of the service and of the agent for the considered test.
 */
public class ServiceEvolutionValidator implements IServiceEvolutionListener{
boolean active = ExecutionParameters.serviceListenerActivation;
	/**
	 * Read once from ExecutionParameters when the validator is constructed.
	 */
	boolean debug = ExecutionParameters.serviceListenerActivation;
	@Override
	public void transitionFired(String tname, String currentState, IService serv, String log, Exception ex) {
		if(debug) {
			// Each transition prints the service, state, transition name and log, then the full
			// state space. Errors go to standard error.
			System.out.println("--SERV>> " + serv.getName()+" : state "+currentState+" - "+tname+" . "+log);
			System.out.println("--SERV>> " + serv.getStateSpace());
		}
		
	}
	@Override
	public void serviceError(IService serv, IChannel source, String message) {
		if(debug ) System.err.println("--SERV-error>> " + message);
		
	}

}
