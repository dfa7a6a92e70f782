/*
 * Runs the monitor's main on SquareApp and collects the displayable ComponentFrames by title. It
 * expects three frames: app, client and server. The client's main service must start paused in
 * state i. Clicking "resume" in the app frame must then drive main to its end, with "final state
 * reached" in its log.
 */
package costo.kml2java.monitor;

import static costo.kml2java.monitor.Gui.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import costo.kml2java.framework.ProvidedService;
import costo.kml2java.monitor.gui.basecomponents.JExecutableServicePanel;
import costo.kml2java.monitor.gui.multipleframes.ComponentFrame;

/** M1 the monitor's start on the example application */
public class TestExecutableComponentTest {

	@Test
	public void opensAPausedFrameForEachComponentOfTheComposite() throws Exception {
		TestExecutableComponent.main(new String[] {"costo.kml2java.example.SquareApp"});
		// Two flushes are used, so that events queued while the first batch ran have run as well.
		flush();
		flush();
		Map<String, ComponentFrame> frames = new HashMap<String, ComponentFrame>();
		for (Frame f : Frame.getFrames())
			if (f instanceof ComponentFrame && f.isDisplayable())
				frames.put(f.getTitle(), (ComponentFrame) f);
		try {
			assertEquals(3, frames.size());
			// The client component provides a single service, so the first panel found in its
			// frame is the panel for main.
			JExecutableServicePanel main = find(frames.get("client"), JExecutableServicePanel.class).get(0);
			ProvidedService serv = (ProvidedService) main.getServ();
			assertTrue(serv.isPaused());
			assertEquals("i", serv.getLTS().getCurrentState());

			button(frames.get("app"), "resume").doClick();
			waitFor(serv::isFinished);
			// The log is the text area inside the panel's first scroll pane.
			String log = find(find(main, JScrollPane.class).get(0), JTextArea.class).get(0).getText();
			assertTrue(log, log.contains("final state reached"));
			serv.getOwner().getOwner().getOwner().stop();
		} finally {
			// Disposing in finally closes the frames even when an assertion above fails.
			for (Frame f : frames.values())
				f.dispose();
		}
	}
}
