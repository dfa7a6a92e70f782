/*
 * Tests a graph view built two ways: from an LTS text file, and from the executable LTS of a
 * service. Each test reads the view's private graph by reflection to count states and transitions.
 * The second test also checks that firing a transition marks its edge selected. Each test ends by
 * disposing of the frames it opened, picked out by their title.
 */
package attic;

import static costo.kml2java.monitor.Gui.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.monitor.Gui.Once;
import costo.kml2java.monitor.gui.basecomponents.MyLink;
import costo.kml2java.monitor.gui.basecomponents.MyNode;
import edu.uci.ics.jung.graph.Graph;

/** M4 the view of an LTS */
public class CopyOfSimpleTestTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@SuppressWarnings("unchecked")
	private static Graph<MyNode, MyLink> graph(CopyOfSimpleTest view) throws Exception {
		// The view keeps its graph in a private field named "graph". Renaming or retyping that
		// field makes getDeclaredField throw or the cast fail.
		Field f = CopyOfSimpleTest.class.getDeclaredField("graph");
		f.setAccessible(true);
		return (Graph<MyNode, MyLink>) f.get(view);
	}

	@Test
	public void viewOfAnLtsFileHoldsItsStatesAndTransitions() throws Exception {
		File lts = dir.newFile();
		// Three "state" lines and two "transition" lines, which is why the counts below are 3 and
		// 2.
		Files.write(lts.toPath(), "state i\nstate w\nstate e\ntransition get i w\ntransition put w e\n".getBytes());
		CopyOfSimpleTest view = new CopyOfSimpleTest(lts.getPath());
		assertEquals(3, graph(view).getVertexCount());
		assertEquals(2, graph(view).getEdgeCount());

		CopyOfSimpleTest.main(new String[] {lts.getPath()});
		// Only visible frames with the view's title are disposed, so other windows left by this
		// JVM are untouched.
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("Simple Graph View") && f.isVisible())
				f.dispose();
	}

	@Test
	public void viewOfAnExecutableLtsHighlightsTheFiredTransition() throws Exception {
		// Once has two states, i and f, and one transition, i___f, giving the counts 2 and 1.
		Once serv = new Once(new ExecutableComponent("c", null, "c"), "once");
		CopyOfSimpleTest view = new CopyOfSimpleTest(serv.getLTS());
		Graph<MyNode, MyLink> g = graph(view);
		assertEquals(2, g.getVertexCount());
		assertEquals(1, g.getEdgeCount());

		view.display();
		// Firing i___f from state i must select the graph's only edge.
		view.transitionFired("i___f", "i", serv, "go", null);
		assertTrue(g.getEdges().iterator().next().isSelected());
		for (Frame f : Frame.getFrames())
			if (f.getTitle().equals("Simple Graph View"))
				f.dispose();
	}
}
