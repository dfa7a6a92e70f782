package costo.kml2java.monitor.gui.multipleframes;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.IProvidedService;
import costo.kml2java.monitor.gui.basecomponents.JExecutableServicePanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Frame showing a component: one tab per provided service and a button that pauses and resumes
 * the component
 */
public class ComponentFrame extends JFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Shows the component, titled with its name
	 */
	public void assignComponent(final ExecutableComponent comp)
	{
		setTitle(comp.getName());
		JTabbedPane services = new JTabbedPane();
		for(IProvidedService serv : comp.getProvidedServices())
			services.addTab(serv.getName(), new JExecutableServicePanel(serv));
		getContentPane().add(services, BorderLayout.CENTER);

		final JButton pause = new JButton(comp.isPaused() ? "resume" : "pause");
		pause.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				comp.setPaused(!comp.isPaused());
				pause.setText(comp.isPaused() ? "resume" : "pause");
			}
		});
		getContentPane().add(pause, BorderLayout.NORTH);
		pack();
	}
}
