/*
 * Holds a labelled transition system keyed by state and transition names. outGoing maps a state to
 * its transition names. executeTransition applies a transition, reports it to the owning service
 * and moves currentState to the transition's target. Subclasses fill the maps and initialState,
 * supply getService, and may override isGuardSatisfied and applyTransition. currentState starts
 * null, so init or reset must run before stepping.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.ICommunication;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract class for LTS
 * 
 *
 */
public abstract class ExecutableLTS {

	protected String currentState;
	protected String initialState;
	
	public void nextStep() {
		
	}
	
	
	protected ArrayList<String> finalStates = new ArrayList<String>();
	protected ArrayList<String> terminalStates = new ArrayList<String>();
	protected HashMap<String, ArrayList<String>> outGoing = new HashMap<String, ArrayList<String>>();
	protected HashMap<String, String> transitionLabels = new HashMap<String, String>();
	protected HashMap<String, ICommunication> transitionCommunications = new HashMap<String, ICommunication>();
	
	public boolean finalStateReached() {
		if (currentState != null && finalStates.contains(currentState))
			return true;
		return false;
	}
	
	public boolean terminalStateReached() {
		if (currentState != null && terminalStates.contains(currentState))
			return true;
		return false;
	}
	
	
	public ArrayList<String> getPossibleOutGoingTransitions() {
		ArrayList<String> result = new ArrayList<String>();
		// A state with no entry yields an empty list, so callers never get null.
		if (outGoing.get(currentState) == null) return result;
		for (String trans : outGoing.get(currentState)) {
			if (isGuardSatisfied(trans)) 
				result.add(trans);
		}
		
		return result;
	}
	
	public Boolean isGuardSatisfied(String transition) {
		return true;
	}
	
	public ICommunication getMessageForTransition(String trans) {
		return transitionCommunications.get(trans);
	}


	private String getSource(String trans) {
		return trans.substring(0, trans.indexOf("_"));
	}


	private String getTarget(String trans) {
		// Transition names must carry the target after "___". For example, "s0___s1" splits into
		// ["s0","s1"], giving "s1". A name without "___" throws ArrayIndexOutOfBoundsException.
		return trans.split("___")[1];
	}


	public final void executeTransition(String transition) throws Exception {
		Exception ex = null;
		// execute the transition
		// then fire the corresponding service event
		try {
			// An exception from applyTransition is held, not rethrown. The event still fires with
			// it, and the state still moves to the target.
			applyTransition(transition);
		} catch (Exception e) {
			ex = e;
		}
			getService().fireServiceEvent(transition, transitionLabels.get(transition), ex);
			currentState = getTarget(transition);
			// The final and terminal checks are independent, so a state in both lists fires two
			// events.
			if (finalStateReached())
				getService().fireServiceEvent("", "final state reached", ex);
			if (terminalStateReached())
				getService().fireServiceEvent("", "terminal state reached", ex);
	
	}
	
	protected void applyTransition(String transition) {
		
	}


	public abstract IProvidedService getService() ;

	
	public static ArrayList<String> createArrayListFrom(String...args) {
		ArrayList<String> list = new ArrayList<String>();
		
		for (String t : args) 
			list.add(t);
		
		return list;
	}


	/**
	 * Default
	 */
	public void init() {
		currentState = initialState;
	}
	
	public void start() {
		getService().executeStartingTransaction();
	}

	/**
	 * Used to reset the lts execution state
	 */
	public void reset() {
		currentState = initialState;
	}


	public String getCurrentState() {
		return currentState;
	}


	public String getInitialState() {
		return initialState;
	}



	public HashMap<String, ArrayList<String>> getOutGoing() {
		return outGoing;
	}


	public HashMap<String, String> getTransitionLabels() {
		return transitionLabels;
	}

}
