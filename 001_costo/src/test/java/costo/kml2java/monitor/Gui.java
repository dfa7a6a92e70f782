/*
 * Helpers shared by the monitor tests. find walks a Swing component tree, and button picks a
 * button out of it by its text. flush and waitFor let a test wait for the event thread and for
 * service threads. Once is a minimal service whose single transition leads to a final state and
 * whose postcondition always fails.
 */
package costo.kml2java.monitor;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.ExecutableLTS;
import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.ProvidedService;

/** Test helpers: the widgets of a window, the event queue, and a one-transition service. */
public class Gui {

	/**
	 * Visits the root before its children, depth first, so get(0) on the result is the first match
	 * in tree order.
	 */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(find(c, type));
		return found;
	}

	public static AbstractButton button(Component root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class))
			if (b.getText().equals(text))
				return b;
		// Failing with AssertionError makes the calling test fail with the missing button's text.
		throw new AssertionError("no button " + text);
	}

	/** Waits until the events queued so far have run. */
	public static void flush() throws Exception {
		// invokeAndWait on an empty task returns only after every event queued before it has run.
		// It must not be called from the event dispatch thread itself.
		SwingUtilities.invokeAndWait(() -> {});
	}

	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		// Polls every 10 ms and gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(10);
		}
	}

	/** A service whose LTS goes from i to the final state f by "go", with a failing postcondition. */
	public static class Once extends ProvidedService {
		private ExecutableComponent owner;

		public Once(ExecutableComponent owner, String name) {
			this.owner = owner;
			this.name = name;
			// The anonymous ExecutableLTS fills its protected tables in an instance initializer. A
			// transition is named source___target, and f gets an empty outgoing list as the final
			// state.
			lts = new ExecutableLTS() {
				{
					initialState = "i";
					outGoing.put("i", createArrayListFrom("i___f"));
					outGoing.put("f", createArrayListFrom());
					finalStates.add("f");
					transitionLabels.put("i___f", "go");
				}

				@Override
				public IProvidedService getService() {
					return Once.this;
				}
			};
		}

		@Override
		public Boolean isPostConditionSatisfied() {
			// Always false, so every finished run reports a postcondition violation;
			// JExecutableServicePanelTest checks for that dialog.
			return false;
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}
}
