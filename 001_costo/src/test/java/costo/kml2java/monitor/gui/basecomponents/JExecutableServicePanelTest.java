/*
 * Tests the panel of a single Once service. It checks that the LTS is drawn and that a fired
 * transition is highlighted and logged. It checks that the blocking, start and reset buttons act
 * on the service. It checks that a finished run with a failed postcondition opens a dialog.
 */
package costo.kml2java.monitor.gui.basecomponents;

import static costo.kml2java.monitor.Gui.*;
import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.junit.Test;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.channels.AutoRunChannel;
import costo.kml2java.monitor.Gui.Once;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;

/** M3 the panel of a service */
public class JExecutableServicePanelTest {

	/**
	 * JUnit creates a new instance for each test method, so every test gets its own service and
	 * panel.
	 */
	private Once serv = new Once(new ExecutableComponent("c", null, "c"), "once");
	private JExecutableServicePanel panel = new JExecutableServicePanel(serv);

	private String log() {
		return find(find(panel, JScrollPane.class).get(0), JTextArea.class).get(0).getText();
	}

	@Test
	public void drawsTheLtsAndHighlightsWhatAnEventNames() {
		@SuppressWarnings("unchecked")
		Graph<MyNode, MyLink> g = find(panel, VisualizationViewer.class).get(0).getGraphLayout().getGraph();
		assertEquals(2, g.getVertexCount());
		assertEquals(1, g.getEdgeCount());

		// The event names transition i___f with source state i. Afterwards only node i is
		// selected, the single edge is selected, and the label "go" ends the log.
		panel.transitionFired("i___f", "i", serv, "go", null);
		for (MyNode n : g.getVertices())
			assertEquals(n.toString().equals("i"), n.isSelected());
		assertTrue(g.getEdges().iterator().next().isSelected());
		assertTrue(log().endsWith("go"));

		panel.serviceError(serv, null, "channel lost");
		assertTrue(log().endsWith("channel lost"));
	}

	@Test
	public void controlsReachTheService() throws Exception {
		// The two buttons switch the service between non-blocking and blocking calls.
		button(panel, "non-blocking calls").doClick();
		assertFalse(serv.isBlockingCalls());
		button(panel, "blocking calls").doClick();
		assertTrue(serv.isBlockingCalls());

		serv.init();
		// The service is given a call channel after init and before "start" is clicked.
		serv.setCallChannel(new AutoRunChannel(null));
		button(panel, "start").doClick();
		waitFor(serv::isFinished);
		assertEquals("f", serv.getLTS().getCurrentState());
		assertTrue(log().contains("final state reached"));

		button(panel, "reset").doClick();
		assertEquals("i", serv.getLTS().getCurrentState());
		// Reset puts the LTS back to i and replaces the whole log with "\nreset".
		assertEquals("\nreset", log());
	}

	@Test
	public void failedPostconditionOfAFinishedServiceOpensADialog() throws Exception {
		serv.init();
		// The service is started directly, not through the panel's buttons. The flush lets the
		// dialog, whose title has two spaces, appear before the windows are searched.
		serv.start();
		waitFor(serv::isFinished);
		flush();
		boolean shown = false;
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getTitle().equals("once post condition  violated")) {
				shown = true;
				w.dispose();
			}
		assertTrue(shown);
	}
}
