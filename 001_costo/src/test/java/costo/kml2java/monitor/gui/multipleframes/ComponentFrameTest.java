/*
 * Builds a component with two Once services and shows it in a ComponentFrame. It checks the frame
 * title, that there is one tab and one service panel per service, and that the single control
 * toggles pausing while its text switches between "resume" and "pause".
 */
package costo.kml2java.monitor.gui.multipleframes;

import static costo.kml2java.monitor.Gui.*;
import static org.junit.Assert.*;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;

import org.junit.Test;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.monitor.Gui.Once;
import costo.kml2java.monitor.gui.basecomponents.JExecutableServicePanel;

/** M2 the frame of a component */
public class ComponentFrameTest {

	@Test
	public void onePanelPerProvidedServiceAndAControlThatPausesAndResumes() {
		// The anonymous subclass registers the two services "a" and "b", so two tabs are expected.
		ExecutableComponent comp = new ExecutableComponent("comp", null, "comp") {
			@Override
			public void createServices() {
				providedservices.put("a", new Once(this, "a"));
				providedservices.put("b", new Once(this, "b"));
			}
		};
		// The component is paused, with autorun off, before init, so nothing runs and the control
		// first reads "resume".
		comp.setPaused(true);
		comp.setAutorunEnabled(false);
		comp.init();
		ComponentFrame frame = new ComponentFrame();
		frame.assignComponent(comp);
		try {
			assertEquals("comp", frame.getTitle());
			JTabbedPane tabs = find(frame, JTabbedPane.class).get(0);
			assertEquals(2, tabs.getTabCount());
			assertEquals(2, find(frame, JExecutableServicePanel.class).size());

			AbstractButton control = button(frame, "resume");
			control.doClick();
			assertFalse(comp.isPaused());
			// Resuming the component must also unpause each of its services.
			assertFalse(((Once) comp.getProvidedService("a")).isPaused());
			assertEquals("pause", control.getText());
			control.doClick();
			assertTrue(comp.isPaused());
		} finally {
			frame.dispose();
		}
	}
}
