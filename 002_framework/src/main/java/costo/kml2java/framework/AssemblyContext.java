/*
 * Forwards each lifecycle and configuration call to every component instance in the context.
 * Components are visited in the iteration order of instances.
 */
package costo.kml2java.framework;

import java.util.ArrayList;

/**
 * The inner context of a component: its subcomponents and the bindings between them. Each
 * lifecycle call applies to all its instances.
 */
public class AssemblyContext extends ExecutionContext {

	public AssemblyContext(String name) {
		super(name);
	}

	public int size() {
		return instances.size();
	}

	public void init() {
		for (ExecutableComponent c : instances.values())
			c.init();
	}

	public void reset() {
		for (ExecutableComponent c : instances.values())
			c.reset();
	}

	/**
	 * Overrides the start of ExecutionContext to start each component in turn.
	 */
	@Override
	public void start() {
		for (ExecutableComponent c : instances.values())
			c.start();
	}

	public void stop() {
		for (ExecutableComponent c : instances.values())
			c.stop();
	}

	public void setPaused(boolean paused) {
		for (ExecutableComponent c : instances.values())
			c.setPaused(paused);
	}

	public void setAutorunEnabled(boolean autorunEnabled) {
		for (ExecutableComponent c : instances.values())
			c.setAutorunEnabled(autorunEnabled);
	}

	/**
	 * Adds each listener to each component, which makes components × listeners registrations in
	 * all.
	 */
	public void setServiceListeners(ArrayList<IServiceEvolutionListener> listeners) {
		for (ExecutableComponent c : instances.values())
			for (IServiceEvolutionListener l : listeners)
				c.addServiceListener(l);
	}
}
