/*
 * Checks how one service's LTS runs: config parameters, guards, final and terminal states,
 * pausing, breakpoints, reset and postcondition reports. Each test builds its service on the
 * component c through Kit, calls init before start, and waits for the asynchronous run with
 * waitFor.
 */
package costo.kml2java.framework;

import static costo.kml2java.framework.Kit.start;
import static costo.kml2java.framework.Kit.waitFor;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import costo.kml2java.framework.Kit.Comp;
import costo.kml2java.framework.Kit.Recorder;
import costo.kml2java.framework.Kit.Serv;
import costo.kml2java.framework.channels.AutoRunChannel;
import costo.kml2java.framework.exceptions.UnsatisfiedPostconditionException;

/** F6 configuration, F7 LTS execution */
public class LtsExecutionTest {

	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh component.
	 */
	private Comp comp = new Comp("c", null);

	@Test
	public void configParametersReachTheConfigServiceAtInitAndReset() {
		List<Object> received = new ArrayList<Object>();
		Serv cfg = comp.provide("cfg", "i");
		cfg.on("i", "d", () -> received.addAll(Arrays.asList(
				cfg.receiveServiceCall("__CALLER", "cfg", new Class<?>[] {Integer.class, String.class}, cfg)))).finals("d");
		// The values 3 and "x" reach cfg once at init and once more at reset, so the list grows to
		// 3, x, 3, x.
		comp.setConfig("cfg", 3, "x");
		comp.setAutorunEnabled(false);
		comp.init();
		assertEquals(Arrays.asList(3, "x"), received);
		comp.reset();
		assertEquals(Arrays.asList(3, "x", 3, "x"), received);
	}

	@Test
	public void guardsLeaveOnlyEnabledTransitions() {
		Serv s = comp.provide("s", "i").on("i", "a", null).on("i", "b", null).finals("a", "b");
		// With i___a guarded off, only i___b can fire, so the run must end in b.
		s.disabled.add("i___a");
		s.init();
		assertEquals(Arrays.asList("i___b"), s.getLTS().getPossibleOutGoingTransitions());
		start(s);
		waitFor(s::isFinished);
		assertEquals("b", s.getLTS().getCurrentState());
	}

	@Test
	public void finalStateEndsTheServiceAndTerminalStateStopsTheComponent() {
		Serv s = comp.provide("s", "i").on("i", "f", null).finals("f");
		comp.setAutorun("s");
		comp.init();
		waitFor(s::isFinished);
		// Reaching the final state f ends the service but leaves the component alive.
		assertTrue(comp.isAliveJFK());
		comp.stop();

		Comp other = new Comp("t", null);
		// State x is both final and terminal, so reaching it also stops the component without a
		// call to stop.
		Serv t = other.provide("t", "i").on("i", "x", null).finals("x").terminals("x");
		other.setAutorun("t");
		other.init();
		waitFor(() -> t.isFinished() && !other.isAliveJFK());
	}

	@Test
	public void pausedServiceWaitsUntilResumed() throws Exception {
		Serv s = comp.provide("s", "i").on("i", "f", null).finals("f");
		s.init();
		// Paused before start, the service thread is alive but fires nothing; the 100 ms sleep
		// gives it time to move if the pause were ignored.
		s.setPaused(true);
		start(s);
		Thread.sleep(100);
		assertTrue(s.isAlive());
		assertEquals("i", s.getLTS().getCurrentState());
		s.setPaused(false);
		waitFor(s::isFinished);
	}

	@Test
	public void pauseManagerStopsAtBreakpointsAndInPauseMode() {
		Serv s = comp.provide("s", "i").on("i", "m", null).on("m", "n", null).on("n", "f", null).finals("f");
		StepByStepPauseManager pm = new StepByStepPauseManager();
		// A breakpoint on n: the run i to m to n pauses once it reaches n.
		pm.add("n");
		s.setPauseManager(pm);
		s.init();
		start(s);
		waitFor(s::isPaused);
		assertEquals("n", s.getLTS().getCurrentState());
		s.setPaused(false);
		waitFor(s::isFinished);

		pm.remove("n");
		// In pause mode the service pauses after each step, so it stops at m, the first state
		// after i.
		pm.setPauseMode(true);
		s.init();
		start(s);
		waitFor(s::isPaused);
		assertEquals("m", s.getLTS().getCurrentState());
		// Pause mode is switched off before resuming so the run can go on to f.
		pm.setPauseMode(false);
		s.setPaused(false);
		waitFor(s::isFinished);
	}

	@Test
	public void resetBringsTheLtsBackAndTellsTheListeners() {
		Serv s = comp.provide("s", "i").on("i", "f", null).finals("f");
		Recorder rec = new Recorder();
		s.addServiceListener(rec);
		s.init();
		start(s);
		waitFor(s::isFinished);
		// The final event has an empty transition, state f and the log "final state reached".
		assertTrue(rec.events.contains("|f|final state reached"));
		s.reset();
		assertEquals("i", s.getLTS().getCurrentState());
		// The reset event comes last, with an empty transition, state i and the log "reset".
		assertEquals("|i|reset", rec.events.get(rec.events.size() - 1));
	}

	@Test
	public void failedPostconditionIsReportedAsAnErrEvent() {
		Serv s = comp.provide("s", "i");
		s.on("i", "e", () -> s.returnService("__CALLER", "s", new Object[] {1}, s)).finals("e");
		s.post = false;
		Recorder rec = new Recorder();
		s.addServiceListener(rec);
		// An AutoRunChannel is set as the call channel so returnService has a channel to send on.
		s.setCallChannel(new AutoRunChannel(null));
		s.init();
		start(s);
		waitFor(s::isFinished);
		// The failure is recorded with transition err, state i, and a log naming the component c
		// and the service s.
		assertTrue(rec.events.contains("err|i|c::spost failed"));
		assertTrue(rec.exceptions.get(0) instanceof UnsatisfiedPostconditionException);
	}
}
