/*
 * Advances an ExecutableLTS one step per nextStep call. It asks the LTS for guard-satisfied
 * outgoing transitions, picks one at random and executes it, with overridable hooks before and
 * after. Exceptions from execution are printed, not thrown.
 */
package costo.kml2java.framework;

import java.util.ArrayList;
import java.util.Random;

/**
 * Default service execution policy
 */
public class DefaultServiceExecutionPolicy implements IServiceExecutionPolicy {

	IProvidedService owner;
	ExecutableLTS lts;
	
	Random r = new Random();


	@Override
	public void nextStep() {
		if (!checkBeforeStep()) return;
		
		ArrayList<String> possible = lts.getPossibleOutGoingTransitions();
		String selected = selectTransitionFrom(possible);
		if (selected != null) {
			try {
				// A false beforeExecution skips the transition, but afterExecution still runs.
				// afterStep runs even when no transition was available.
				if (beforeExecution(selected))
					lts.executeTransition(selected);
				afterExecution(selected);
			} catch (Exception e) {
				System.err.println("Exception occured when executing transition " + selected);
				e.printStackTrace();
			}
		}
		
		afterStep();
	}

	
	/**
	 * @param lts
	 */
	public void setLts(ExecutableLTS lts) {
		this.lts = lts;
	}
	
	public String selectTransitionFrom(ArrayList<String> possible) {
		if (possible == null) return null;
		
		int size = possible.size();
		
		if (size == 0)
			return null;
		
		// nextInt(size) yields 0 to size-1, so with three candidates each has a one-in-three
		// chance.
		return possible.get(r.nextInt(size));
	}
	
	protected boolean checkBeforeStep() {
		if (lts != null) return true;
		return false;
	}
	
	protected boolean beforeExecution(String selected) {
		return true;
	}
	protected void afterExecution(String selected) {
	}
	protected void afterStep() {
	}

}
