/*
 * Checks service calls end to end: a caller calling a squarer across a SquareBinding, repeated
 * calls through a binding and inside one component, and calls carried through a composite's
 * promoted provided and required services. Every caller sends 7, or a given list of values, on the
 * channel "_"+required name and checks the squares that come back, so 49 shows the call and the
 * return both went through.
 */
package costo.kml2java.framework.channels;

import static costo.kml2java.framework.Kit.start;
import static costo.kml2java.framework.Kit.waitFor;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import costo.kml2java.example.SquareApp.SquareBinding;
import costo.kml2java.framework.AssemblyContext;
import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.Kit.Comp;
import costo.kml2java.framework.Kit.Serv;
import costo.kml2java.framework.PromotedProvidedService;
import costo.kml2java.framework.PromotedRequiredService;

/** F3 a call across a binding, F4 an internal call, F5 promotion */
public class CallTest {

	/**
	 * Filled by the caller services of the tests that use Kit.caller.
	 */
	private AtomicReference<Object> result = new AtomicReference<Object>();

	@Test
	public void callAcrossABindingReturnsTheResult() {
		Comp app = new Comp("app", null);
		Comp client = new Comp("client", app.getInnerContext());
		Comp server = new Comp("server", app.getInnerContext());
		// main calls on "_r", client's required r, which the binding maps to server's s.
		Serv main = client.caller("main", "r", result);
		client.require("r");
		Serv s = server.squarer("s");
		app.getInnerContext().addBinding(new SquareBinding("b", app.getInnerContext(), "client", "server", "r", "s"));
		// With autorun off, main is started by hand and gets an AutoRunChannel as its call channel
		// before start.
		app.setAutorunEnabled(false);
		app.init();

		main.setCallChannel(new AutoRunChannel(null));
		start(main);
		waitFor(() -> main.isFinished() && s.isFinished());
		assertEquals(49, result.get());
	}

	/** A service that calls "_"+target once for each of xs, in order, and keeps each result. */
	private static Serv callsEach(Comp c, String name, String target, List<Object> results, int... xs) {
		// States s0, c0, s1, c1 and so on: for the values 8 and -13 the run is s0, c0, s1, c1, s2,
		// and s2 is final.
		Serv s = c.provide(name, "s0");
		for (int k = 0; k < xs.length; k++) {
			// The array is made inside the loop so each call action keeps its own value.
			Object[] x = {xs[k]};
			s.on("s" + k, "c" + k, () -> s.callService("_" + target, target, x, s))
					.on("c" + k, "s" + (k + 1), () -> results.add(s.receiveServiceReturn("_" + target, target, new Class<?>[] {Integer.class}, s)[0]));
		}
		return s.finals("s" + xs.length);
	}

	/** The second call gets a new channel from the binding, which starts the finished server again. */
	@Test
	public void secondCallAcrossABindingGetsItsResult() {
		Comp app = new Comp("app", null);
		Comp client = new Comp("client", app.getInnerContext());
		List<Object> results = new CopyOnWriteArrayList<Object>();
		// Squaring 8 and -13 gives 64 and 169, in call order.
		Serv main = callsEach(client, "main", "r", results, 8, -13);
		client.require("r");
		client.setAutorun("main");
		new Comp("server", app.getInnerContext()).squarer("s");
		app.getInnerContext().addBinding(new SquareBinding("b", app.getInnerContext(), "client", "server", "r", "s"));
		app.init();
		waitFor(() -> main.isFinished());
		assertEquals(Arrays.asList(64, 169), results);
		app.stop();
	}

	@Test
	public void internalCallStartsTheCalledService() {
		Comp c = new Comp("c", null);
		// a calls b on "_b" inside the same component, with no binding between them.
		Serv a = c.caller("a", "b", result);
		Serv b = c.squarer("b");
		c.setAutorun("a");
		c.init();
		waitFor(() -> a.isFinished() && b.isFinished());
		assertEquals(49, result.get());
		c.stop();
	}

	/** Each call starts the callee again, once it has left its final state. */
	@Test
	public void internalCallsServeEachCall() {
		Comp c = new Comp("c", null);
		List<Object> results = new CopyOnWriteArrayList<Object>();
		// Squaring 2, 5 and -1 gives 4, 25 and 1, so b must serve three calls in turn.
		Serv a = callsEach(c, "a", "b", results, 2, 5, -1);
		c.squarer("b");
		c.setAutorun("a");
		c.init();
		waitFor(() -> a.isFinished());
		assertEquals(Arrays.asList(4, 25, 1), results);
		c.stop();
	}

	/** The outside client calls the composite's promoted "p", which the subcomponent's "b" serves. */
	@Test
	public void promotedProvidedServiceCarriesCallAndResult() {
		Comp app = new Comp("app", null);
		Comp x = new Comp("x", app.getInnerContext());
		Serv main = x.caller("main", "r", result);
		x.require("r");
		Comp comp = new Comp("comp", app.getInnerContext());
		Serv b = new Comp("sub", comp.getInnerContext()).squarer("b");
		// The promoted p belongs to comp; the original component and service names route its calls
		// to sub's b.
		PromotedProvidedService p = new PromotedProvidedService() {
			{
				name = "p";
			}

			public ExecutableComponent getOwner() {
				return comp;
			}
		};
		p.setOrigCompName("sub");
		p.setOrigServName("b");
		comp.provide(p);
		// The binding links x's required r to comp's promoted p, not to b directly.
		app.getInnerContext().addBinding(new SquareBinding("bp", app.getInnerContext(), "x", "comp", "r", "p"));
		x.setAutorun("main");
		app.init();
		waitFor(() -> main.isFinished() && b.isFinished());
		assertEquals(49, result.get());
		app.stop();
	}

	/** The subcomponent's "m" calls through the composite's promoted required "q" to the outside "y". */
	@Test
	public void promotedRequiredServiceCarriesCallAndResult() {
		Comp app = new Comp("app", null);
		Comp comp = new Comp("comp", app.getInnerContext());
		Comp sub = new Comp("sub", comp.getInnerContext());
		Serv m = sub.caller("m", "q", result);
		sub.require("q");
		sub.setAutorun("m");
		// The promoted q belongs to comp; inside comp, the binding links sub's q to q on SELF, the
		// composite itself.
		PromotedRequiredService q = new PromotedRequiredService() {
			{
				name = "q";
			}

			public ExecutableComponent getOwner() {
				return comp;
			}
		};
		comp.require(q);
		AssemblyContext inner = comp.getInnerContext();
		inner.addBinding(new RPromotionBinding("rp", inner, "sub", "SELF", "q", "q"));
		Serv y = new Comp("out", app.getInnerContext()).squarer("y");
		// Outside, comp's q is bound to out's y, so m's call leaves comp and y squares 7.
		app.getInnerContext().addBinding(new SquareBinding("by", app.getInnerContext(), "comp", "out", "q", "y"));
		app.init();
		waitFor(() -> m.isFinished() && y.isFinished());
		assertEquals(49, result.get());
		// After the run, q holds an RPromotionChannel as its promotion channel.
		assertTrue(q.getPromChannel() instanceof RPromotionChannel);
		app.stop();
	}
}
