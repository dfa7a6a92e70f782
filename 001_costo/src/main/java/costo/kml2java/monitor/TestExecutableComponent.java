package costo.kml2java.monitor;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.monitor.gui.basecomponents.SimpleComponentView;

public class TestExecutableComponent
{
	/**
	 * Monitors the component whose class name is the first argument, made with its no-argument
	 * constructor
	 */
	public static void main(String[] args) throws ReflectiveOperationException
	{
		monitorApplication((ExecutableComponent) Class.forName(args[0]).getDeclaredConstructor().newInstance());
	}
	
	/**
	 * Pauses and initialises the component, then opens a view for it and its inner components.
	 * @param comp component to monitor
	 */
	public static void monitorApplication(ExecutableComponent comp)
	{
		// The component is paused before init, and views are opened only after initialisation.
		comp.setPaused(true);
		comp.init();		
		createCompViews(comp);
	}
	
	/**
	 * Opens one view per component, recursing into every inner instance of a composite; a leaf
	 * gets only its own view.
	 */
	private static void createCompViews(ExecutableComponent comp)
	{
		new SimpleComponentView(comp);
		if(comp.isComposite())
		{
			for(ExecutableComponent subcomp : comp.getInnerContext().getInstances().values())
				createCompViews(subcomp);
		}
	}
}
