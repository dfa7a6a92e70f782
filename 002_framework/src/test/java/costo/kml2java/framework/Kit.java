/*
 * Builds components and services by hand in the shape generated code gives them, for the framework
 * tests. Comp registers itself in its parent context and fills the provided and required service
 * maps; Serv builds an ExecutableLTS whose transitions are named from___to and run optional
 * Runnables, with guards and postcondition set from the test. Tests describe an LTS with on,
 * finals and terminals before init, then start it and poll with waitFor. Recorder turns listener
 * callbacks into strings that tests match.
 */
package costo.kml2java.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import costo.kml2java.framework.channels.IChannel;

/**
 * Test kit: components and services written as generated code writes them, with LTS given
 * transition by transition.
 */
public class Kit {

	/** Polls the condition every 10 ms, failing after 10 s. */
	public static void waitFor(BooleanSupplier cond) {
		// The deadline is 10 000 ms from now; the condition is checked before each sleep, so an
		// already true condition returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure rather than being swallowed.
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Wraps any exception from start in an AssertionError, so tests and lambdas need not declare
	 * it.
	 */
	public static void start(IProvidedService s) {
		try {
			s.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static class Comp extends ExecutableComponent {
		public Comp(String name, ExecutionContext context) {
			super(name, context, name);
			setSleepTime(10);
			// Only a component with a parent context registers there, under its own name; a root
			// component, built with null, registers nowhere.
			if (context != null)
				context.addInstance(name, this);
		}

		public Serv provide(String name, String initial) {
			Serv s = new Serv(this, name, initial);
			// A later service with the same name replaces the earlier one in the map.
			providedservices.put(name, s);
			return s;
		}

		public Req require(String name) {
			Req r = new Req(this, name);
			requiredservices.put(name, r);
			return r;
		}

		public void provide(IProvidedService s) {
			providedservices.put(s.getName(), s);
		}

		public void require(IRequiredService r) {
			requiredservices.put(r.getName(), r);
		}

		/** A service that receives x from its caller and returns x*x under its own name. */
		public Serv squarer(String name) {
			// Holds the value received in the i___w transition until the w___e transition squares
			// it, for example 7 received and 49 returned.
			AtomicReference<Object> x = new AtomicReference<Object>();
			Serv s = provide(name, "i");
			return s.on("i", "w", () -> x.set(s.receiveServiceCall("__CALLER", name, new Class<?>[] {Integer.class}, s)[0]))
					.on("w", "e", () -> s.returnService("__CALLER", name, new Object[] {(Integer) x.get() * (Integer) x.get()}, s))
					.finals("e");
		}

		/** A service that calls the service behind the channel "_"+target with 7 and keeps the result. */
		public Serv caller(String name, String target, AtomicReference<Object> result) {
			Serv s = provide(name, "i");
			// The call goes out on the channel "_"+target; for target "r" that is "_r", and the
			// return is read from the same channel in the next transition.
			return s.on("i", "c", () -> s.callService("_" + target, target, new Object[] {7}, s))
					.on("c", "f", () -> result.set(s.receiveServiceReturn("_" + target, target, new Class<?>[] {Integer.class}, s)[0]))
					.finals("f");
		}

		public void setAutorun(String name) {
			// Names the provided service that is run automatically when the component starts.
			autorun = name;
		}
	}

	public static class Serv extends ProvidedService {
		private final ExecutableComponent owner;
		/**
		 * Actions are keyed by transition name; a transition without an action only changes the
		 * state.
		 */
		private final Map<String, Runnable> actions = new HashMap<String, Runnable>();
		/**
		 * Transitions named here have a false guard, so the LTS never offers them.
		 */
		public final Set<String> disabled = new HashSet<String>();
		/**
		 * The value isPostConditionSatisfied returns; a test sets it to false to make the
		 * postcondition fail.
		 */
		public boolean post = true;

		public Serv(ExecutableComponent owner, String name, String initial) {
			this.owner = owner;
			this.name = name;
			lts = new ExecutableLTS() {
				{
					// An instance initialiser sets the inherited initialState, since the anonymous
					// LTS has no constructor.
					initialState = initial;
				}

				@Override
				protected void applyTransition(String transition) {
					Runnable a = actions.get(transition);
					if (a != null)
						a.run();
				}

				@Override
				public Boolean isGuardSatisfied(String transition) {
					// Each guard is true unless its transition name is in disabled.
					return !disabled.contains(transition);
				}

				@Override
				public IProvidedService getService() {
					return Serv.this;
				}
			};
		}

		/** Adds the transition from___to, labelled with its name, and its action. */
		public Serv on(String from, String to, Runnable action) {
			// From "i" to "w" the name is "i___w"; the label equals the name, which is why
			// listeners see the name again as the log.
			String t = from + "___" + to;
			// Appending lets one state have several outgoing transitions, as in a choice between
			// i___a and i___b.
			lts.getOutGoing().computeIfAbsent(from, k -> new ArrayList<String>()).add(t);
			// The target gets an empty list only if it has none, so a final state is known to the
			// LTS even with no way out.
			lts.getOutGoing().putIfAbsent(to, new ArrayList<String>());
			lts.getTransitionLabels().put(t, t);
			if (action != null)
				actions.put(t, action);
			return this;
		}

		public Serv finals(String... states) {
			Collections.addAll(lts.finalStates, states);
			return this;
		}

		public Serv terminals(String... states) {
			Collections.addAll(lts.terminalStates, states);
			return this;
		}

		@Override
		public Boolean isPostConditionSatisfied() {
			return post;
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}

	public static class Req extends RequiredService {
		private final ExecutableComponent owner;

		public Req(ExecutableComponent owner, String name) {
			this.owner = owner;
			this.name = name;
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}

	/** Records each event as "transition|state|log" and each error message. */
	public static class Recorder implements IServiceEvolutionListener {
		/**
		 * Synchronized lists, so events added while a service runs can be read by the test thread.
		 */
		public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		public final List<Exception> exceptions = Collections.synchronizedList(new ArrayList<Exception>());

		public void transitionFired(String transition, String state, IService service, String log, Exception exception) {
			events.add(transition + "|" + state + "|" + log);
			if (exception != null)
				exceptions.add(exception);
		}

		public void serviceError(IService service, IChannel channel, String message) {
			// Errors go into the same list as events, prefixed with error, so tests can match both
			// in one place.
			events.add("error|" + message);
		}
	}
}
