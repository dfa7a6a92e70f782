/*
 * Checks the channel rules calls rest on: a blocking sender stays locked until the peer takes its
 * values, and cut or close release it; a binding maps call and return names; a binding keeps one
 * active channel at a time and numbers its channels; listeners print only when ExecutionParameters
 * turns them on.
 */
package costo.kml2java.framework.channels;

import static costo.kml2java.framework.Kit.waitFor;
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import costo.kml2java.example.SquareApp.SquareBinding;
import costo.kml2java.framework.Kit.Comp;
import costo.kml2java.framework.Kit.Serv;
import costo.kml2java.framework.config.ExecutionParameters;
import costo.kml2java.framework.test.ServiceEvolutionValidator;

/** The rules the calls rest on: the lock and its ack, the binding's names and its release; F8 listeners */
public class ChannelRulesTest {

	@Test
	public void blockingSenderIsLockedUntilThePeerTakesWhatItSent() {
		Serv a = new Comp("c", null).provide("a", "i");
		Channel chan = new Channel("ch", a, null);
		// With chan as a's call channel, sends to "__CALLER" go through chan.
		a.setCallChannel(chan);
		a.emitMessage("__CALLER", "m", new Object[] {1}, a);
		// Calls block by default, so a is locked right after emitting.
		assertTrue(a.isLocked());
		assertArrayEquals(new Object[] {1}, chan.receiveMessage("ch", "m", new Class<?>[] {Integer.class}, null));
		// Taking the message unlocks a asynchronously, hence the wait.
		waitFor(() -> !a.isLocked());

		a.setBlockingCalls(false);
		a.emitMessage("__CALLER", "m", new Object[] {2}, a);
		// A non-blocking send leaves a unlocked, yet chan still holds the value until it is
		// received.
		assertFalse(a.isLocked());
		assertArrayEquals(new Object[] {2}, chan.receiveMessage("ch", "m", new Class<?>[] {Integer.class}, null));

		// cutting or closing the channel drops what it holds and releases the sender
		a.setBlockingCalls(true);
		a.emitMessage("__CALLER", "m", new Object[] {3}, a);
		waitFor(() -> {
			// The cut runs inside the polled condition, so it is tried again until the lock is
			// gone.
			chan.cut(a);
			return !a.isLocked();
		});
		a.emitMessage("__CALLER", "m", new Object[] {4}, a);
		waitFor(() -> {
			chan.close(a);
			return !a.isLocked();
		});
	}

	@Test
	public void bindingMapsTheCallAndReturnNames() {
		SquareBinding b = new SquareBinding("b", null, "client", "server", "r", "s");
		// A CALL maps when its name is the required name r and the target is s; a RETURN named s
		// maps back to r, and the swapped names are refused.
		assertTrue(b.messageMapping("ch", "s", new SimpleCommunication("r", null, "ch", CommTypes.CALL)));
		assertFalse(b.messageMapping("ch", "s", new SimpleCommunication("s", null, "ch", CommTypes.CALL)));
		assertTrue(b.messageMapping("ch", "r", new SimpleCommunication("s", null, "ch", CommTypes.EMIT_RESULT)));
		assertFalse(b.messageMapping("ch", "r", new SimpleCommunication("r", null, "ch", CommTypes.EMIT_RESULT)));
	}

	@Test
	public void closingTheChannelReleasesTheBinding() throws Exception {
		Comp app = new Comp("app", null);
		Comp client = new Comp("client", app.getInnerContext());
		// The server's s starts in its final state i, so the test needs no running server.
		new Comp("server", app.getInnerContext()).provide("s", "i").finals("i");
		app.setAutorunEnabled(false);
		app.init();
		SquareBinding b = new SquareBinding("b", app.getInnerContext(), "client", "server", "r", "s");
		// The binding names its channels after itself with a counter, so the first is b0, and it
		// is active while that channel is open.
		Channel chan = b.instantiateLink("chantype", client, client.require("r"));
		assertTrue(b.isActive());
		assertEquals("b0", chan.getName());
		chan.close(null);
		assertFalse(b.isActive());

		// a following link waits, spinning, until the active channel is closed
		Channel second = b.instantiateLink("chantype", client, client.getRequiredService("r"));
		AtomicReference<Channel> next = new AtomicReference<Channel>();
		Thread waiter = new Thread(() -> next.set(b.instantiateLink("chantype", client, client.getRequiredService("r"))));
		// A daemon thread, so a link that never comes cannot keep the JVM running.
		waiter.setDaemon(true);
		waiter.start();
		Thread.sleep(500);
		// After 500 ms the waiter still has no channel, showing it waits while b1 is open.
		assertNull(next.get());
		second.close(null);
		waitFor(() -> next.get() != null);
		assertEquals("b2", next.get().getName());
	}

	@Test
	public void listenersPrintWhenExecutionParametersSwitchThemOn() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Static flags; the finally block turns them off again so later tests print nothing.
		ExecutionParameters.channelListenerActivation = true;
		ExecutionParameters.serviceListenerActivation = true;
		try {
			System.setOut(new PrintStream(buf, true));
			Comp app = new Comp("app", null);
			Comp client = new Comp("client", app.getInnerContext());
			Serv main = client.caller("main", "r", new AtomicReference<Object>());
			client.require("r");
			client.setAutorun("main");
			Serv s = new Comp("server", app.getInnerContext()).squarer("s");
			s.addServiceListener(new ServiceEvolutionValidator());
			app.getInnerContext().addBinding(new SquareBinding("b", app.getInnerContext(), "client", "server", "r", "s"));
			app.init();
			waitFor(() -> main.isFinished() && s.isFinished());
			app.stop();

			ExecutionParameters.channelListenerActivation = false;
			ExecutionParameters.serviceListenerActivation = false;
			// With both flags off, these direct calls print nothing, which the check for "quiet"
			// proves.
			new DefaultChannelListener().channelEvolution(new Channel("quiet", null, null), "x");
			new ServiceEvolutionValidator().transitionFired("t", "i", s, "quiet", null);
		} finally {
			System.setOut(out);
			ExecutionParameters.channelListenerActivation = false;
			ExecutionParameters.serviceListenerActivation = false;
		}
		String printed = buf.toString();
		assertTrue(printed, printed.contains(">CHAN[b0]: Opening channel"));
		// The service line gives the service s, the state i, the transition i___w and its label as
		// log.
		assertTrue(printed, printed.contains("--SERV>> s : state i - i___w . i___w"));
		assertFalse(printed, printed.contains("quiet"));
	}
}
