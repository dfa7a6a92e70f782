package costo.kml2java.monitor.gui.basecomponents;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.monitor.gui.multipleframes.ComponentFrame;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Frame showing an executable component
 */
public class SimpleComponentView
{
	private ComponentFrame frame;
	private ExecutableComponent comp;

	/**
	 * Create the component runtime view
	 */
	public SimpleComponentView(ExecutableComponent comp)
	{
		this.comp = comp;
		// Schedule a job for the event dispatch thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				createAndShowGUI();
			}
		});
		
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// comp must be final to be captured by this anonymous class.
				frame.assignComponent(comp);
			}
		});
		
	}

	private void createAndShowGUI()
	{
		// Create and set up the window.
		frame = new ComponentFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// Display the window.
		frame.setVisible(true);
	}

	
	int openFrameCount = 0;
	final int xOffset = 30, yOffset = 30;


}
