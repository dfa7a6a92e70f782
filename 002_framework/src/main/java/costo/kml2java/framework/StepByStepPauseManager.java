/*
 * Tells a provided service after each of its steps whether to pause: always while pause mode is
 * on, otherwise only when its current LTS state name is in the breakpoint set.
 */
package costo.kml2java.framework;

import java.util.HashSet;
import java.util.Set;

public class StepByStepPauseManager implements IPauseManager {
	
	private boolean pauseMode = false;
	private Set<String> breakpoints = new HashSet<String>();
	
	public boolean shouldPause(IProvidedService prov) {
		
		if (pauseMode || breakpoints.contains(prov.getLTS().getCurrentState() )) return true;
		return false;
	}

	public boolean isPauseMode() {
		return pauseMode;
	}

	public void setPauseMode(boolean pauseMode) {
		this.pauseMode = pauseMode;
	}

	public Set<String> getBreakpoints() {
		return breakpoints;
	}

	/**
	 * The given set itself is kept, so later add and remove calls change that set.
	 */
	public void setBreakpoints(Set<String> breakpoints) {
		this.breakpoints = breakpoints;
	}
	
	public boolean add(String state) {
		return breakpoints.add(state);
	}
	
	public boolean remove(String state) {
		return breakpoints.remove(state);
	}
	

}
