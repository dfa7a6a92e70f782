/*
 * Checks the component lifecycle: an application running its autorun service, a composite passing
 * init, start, pause, reset and stop down to a subcomponent, and which components may start and
 * when. Services advance asynchronously, so every check on running state goes through the polling
 * waitFor.
 */
package costo.kml2java.framework;

import static costo.kml2java.framework.Kit.waitFor;
import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import costo.kml2java.example.SquareApp;
import costo.kml2java.framework.Kit.Comp;
import costo.kml2java.framework.Kit.Recorder;
import costo.kml2java.framework.Kit.Serv;

/** F1 running an application, F2 composite components */
public class ComponentTest {

	@Test
	public void applicationRunsItsAutorunServiceAndStopsItsSubcomponents() {
		SquareApp app = new SquareApp();
		app.init();
		ExecutableComponent client = app.getInnerContext().getComponentFromName("client");
		ExecutableComponent server = app.getInnerContext().getComponentFromName("server");
		// Both services reach their final states, but the client component is still alive
		// afterwards; only app.stop ends it and the server.
		waitFor(() -> client.getProvidedService("main").isFinished() && server.getProvidedService("square").isFinished());
		assertTrue(client.isAliveJFK());

		app.stop();
		waitFor(() -> !client.isAliveJFK() && !server.isAliveJFK());
	}

	@Test
	public void compositeHandsItsLifecycleToItsSubcomponents() {
		Comp app = new Comp("app", null);
		Comp sub = new Comp("sub", app.getInnerContext());
		AtomicInteger configRuns = new AtomicInteger();
		// The counter records each run of the config service; it reads 1 after init and 2 after
		// reset, so reset runs the config service again.
		Serv cfg = sub.provide("cfg", "i").on("i", "d", () -> configRuns.incrementAndGet()).finals("d");
		sub.setConfig("cfg");
		Serv work = sub.provide("work", "i").on("i", "f", null).finals("f");
		sub.setAutorun("work");
		Recorder rec = new Recorder();
		app.addServiceListener(rec);
		// With autorun off and the pause set on the app, work is made ready and paused but not
		// run, and cfg still runs during init.
		app.setAutorunEnabled(false);
		app.setPaused(true);

		app.init();
		assertSame(app, app.getInnerContext().getComponentFromName("SELF"));
		assertTrue(app.isComposite());
		assertEquals(1, configRuns.get());
		assertTrue(work.isReady());
		assertTrue(work.isPaused());
		// Recorder's format is transition|state|log, so this is the cfg transition i___d recorded
		// with state i and its label as log.
		assertTrue(rec.events.contains("i___d|i|i___d"));

		app.start();
		waitFor(() -> sub.isAliveJFK() && work.isAlive());
		// Started while paused, work stays in its initial state until the pause is lifted.
		assertEquals("i", work.getLTS().getCurrentState());
		app.setPaused(false);
		waitFor(() -> work.isFinished());
		assertTrue(rec.events.contains("i___f|i|i___f"));

		app.reset();
		assertEquals(2, configRuns.get());
		assertTrue(cfg.isFinished());

		app.stop();
		waitFor(() -> !sub.isAliveJFK());
	}

	@Test(expected = IllegalStateException.class)
	public void startBeforeInitIsRefused() {
		// Starting a component that was never initialised throws IllegalStateException.
		new Comp("c", null).start();
	}

	@Test
	public void onlyTheApplicationStartsItselfOnInit() {
		Comp app = new Comp("app", null);
		Comp sub = new Comp("sub", app.getInnerContext());
		sub.init();
		// A subcomponent's own init leaves it stopped; the root app, which has no parent context,
		// is alive right after its init.
		assertFalse(sub.isAliveJFK());
		app.init();
		assertTrue(app.isAliveJFK());
		app.stop();
		waitFor(() -> !sub.isAliveJFK());
	}
}
