/*
 * Builds the composite "app" from two subcomponents, client and server, joined by one binding from
 * client's required "compute" to server's provided "square". main initializes the app, polls
 * client's main service until it finishes, then stops the app. Main sends 7 and waits for the
 * reply. Square receives x and returns x*x, so the display shows "square(7) = 49".
 */
package costo.kml2java.example;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.ExecutableLTS;
import costo.kml2java.framework.ExecutionContext;
import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.IRequiredService;
import costo.kml2java.framework.ProvidedService;
import costo.kml2java.framework.RequiredService;
import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.ExecutionBinding;
import costo.kml2java.framework.exceptions.ServiceException;
import costo.kml2java.framework.kmllibs.KmeliaDefaultLib;

/**
 * Example application, written as code generated from a KML model would be: the autorun service
 * "main" of the component "client" calls the service "square" of the component "server" through its
 * required service "compute", and displays the result.
 */
public class SquareApp extends ExecutableComponent {

	public SquareApp() {
		super("app", null, "app");
	}

	@Override
	public void initSubComponents() {
		// The instance names "client" and "server" must match the names given to the binding and
		// to getComponentFromName in main.
		innerContext.addInstance("client", new Client("client", innerContext, "client"));
		innerContext.addInstance("server", new Server("server", innerContext, "server"));
	}

	@Override
	protected void initBindings() {
		// The arguments are: binding name, context, client component, server component, client
		// service, server service.
		innerContext.addBinding(new SquareBinding("b", innerContext, "client", "server", "compute", "square"));
	}

	public static void main(String[] args) throws InterruptedException {
		SquareApp app = new SquareApp();
		app.init();
		IProvidedService main = app.getInnerContext().getComponentFromName("client").getProvidedService("main");
		// Polls every 50 ms with no timeout, so a run that never reaches f keeps main waiting.
		while (!main.isFinished())
			Thread.sleep(50);
		app.stop();
	}

	/** The call binding client.compute -> server.square */
	public static class SquareBinding extends ExecutionBinding {
		public SquareBinding(String name, ExecutionContext owner, String cclientname, String cservername,
				String sclientname, String sservername) {
			super(name, owner, cclientname, cservername, sclientname, sservername);
		}

		@Override
		protected Channel createServicesandChannel(String channelName, String channelType,
				ExecutableComponent clientComponent, IRequiredService clientService) {
			// Finds the server's provided service by the names the binding holds. The new channel
			// becomes that service's call channel and the service is started, so it is ready in
			// state i to receive the call. A failed start is only printed, and the channel is
			// still returned.
			IProvidedService serv = owner.getComponentFromName(cservername).getProvidedService(sservername);
			Channel chan = new Channel(channelName, this, clientService, serv);
			serv.setCallChannel(chan);
			try {
				serv.start();
			} catch (ServiceException e) {
				e.printStackTrace();
			}
			return chan;
		}
	}

	public static class Client extends ExecutableComponent {
		public Client(String name, ExecutionContext context, String id) {
			super(name, context, id);
			// "main" is the key under which createServices below registers the Main service.
			autorun = "main";
		}

		@Override
		public void createServices() {
			providedservices.put("main", new Main(this));
			requiredservices.put("compute", new Compute(this));
		}
	}

	public static class Server extends ExecutableComponent {
		public Server(String name, ExecutionContext context, String id) {
			super(name, context, id);
		}

		@Override
		public void createServices() {
			providedservices.put("square", new Square(this));
		}
	}

	/** main: i --_compute!!compute(7)--> c --_compute??compute(r)--> f (final) */
	public static class Main extends ProvidedService {
		private ExecutableComponent owner;

		public Main(ExecutableComponent owner) {
			this.owner = owner;
			name = "main";
			lts = new ExecutableLTS() {
				{
					initialState = "i";
					// outGoing maps each state to its transitions. f's empty list and its place in
					// finalStates end the run there.
					outGoing.put("i", createArrayListFrom("i___c"));
					outGoing.put("c", createArrayListFrom("c___f"));
					outGoing.put("f", createArrayListFrom());
					finalStates.add("f");
					transitionLabels.put("i___c", "_compute!!compute(7)");
					transitionLabels.put("c___f", "_compute??compute(r)");
				}

				@Override
				protected void applyTransition(String transition) {
					// The first transition sends the call with the value 7 on "_compute". The
					// other transition blocks until one Integer comes back, then displays it.
					if (transition.equals("i___c"))
						callService("_compute", "compute", new Object[] {7}, Main.this);
					else {
						Object[] r = receiveServiceReturn("_compute", "compute", new Class<?>[] {Integer.class}, Main.this);
						KmeliaDefaultLib.display("square(7) = " + r[0]);
					}
				}

				@Override
				public IProvidedService getService() {
					return Main.this;
				}
			};
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}

	public static class Compute extends RequiredService {
		private ExecutableComponent owner;

		public Compute(ExecutableComponent owner) {
			this.owner = owner;
			name = "compute";
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}

	/** square: i --__CALLER??square(x)--> w --__CALLER!!square(x*x)--> e (final) */
	public static class Square extends ProvidedService {
		private ExecutableComponent owner;
		/**
		 * Holds the received argument between the two transitions. i___w sets it before w___e
		 * reads it; with 7 received, 49 is returned.
		 */
		private Integer x;

		public Square(ExecutableComponent owner) {
			this.owner = owner;
			name = "square";
			lts = new ExecutableLTS() {
				{
					initialState = "i";
					outGoing.put("i", createArrayListFrom("i___w"));
					outGoing.put("w", createArrayListFrom("w___e"));
					outGoing.put("e", createArrayListFrom());
					finalStates.add("e");
					transitionLabels.put("i___w", "__CALLER??square(x)");
					transitionLabels.put("w___e", "__CALLER!!square(x*x)");
				}

				@Override
				protected void applyTransition(String transition) {
					if (transition.equals("i___w"))
						x = (Integer) receiveServiceCall("__CALLER", "square", new Class<?>[] {Integer.class}, Square.this)[0];
					else
						returnService("__CALLER", "square", new Object[] {x * x}, Square.this);
				}

				@Override
				public IProvidedService getService() {
					return Square.this;
				}
			};
		}

		@Override
		public ExecutableComponent getOwner() {
			return owner;
		}
	}
}
