package costo.kml2java.framework;

import costo.kml2java.framework.channels.AutoRunChannel;
import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.InternalChannel;
import costo.kml2java.framework.exceptions.ServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Implementation of an executable KML component. 
 * 
 */
public class ExecutableComponent implements Runnable {
	
	/**
	 * CONFIGURED is set only by a successful config run, READY by init or reset, and RUNNING once
	 * the thread body begins.
	 */
	public static enum ComponentState {CREATED, CONFIGURED, READY, RUNNING, STOPPED} 
	
	/**
	 * Milliseconds between liveness checks in run, so a stop is noticed only after up to this
	 * delay.
	 */
	private int sleepTime = 500;
	private boolean paused = false;
	
	/**
	 * Whether the component execution thread is alive
	 */
	private volatile boolean aliveJFK = false;
	
	/**
	 * the component instance local identity used by JFK !(Not unique name!)
	 */
	protected String idJFK;
	
	/**
	 * the component instance name
	 */
	protected String name;
	
	/**
	 * the name of the service to autorun, null if absent
	 */
	protected String autorun;
	
	protected ComponentState state = ComponentState.CREATED;
	
	
	protected ExecutionContext outerContext;
					
	/**
	 * the component provided services as defined in the KML model
	 */
	protected HashMap<String, IProvidedService> providedservices = new HashMap<String, IProvidedService> ();
	
	/**
	 * the component required services as defined in the KML model
	 */
	protected HashMap<String, IRequiredService> requiredservices = new HashMap<String, IRequiredService> ();
	
	/**
	 * the component execution thread
	 */
	protected Thread componentT;
	
	protected ArrayList<IServiceEvolutionListener> listeners = new ArrayList<IServiceEvolutionListener>();
	
	/**
	 * the component internal context of execution
	 */
	protected AssemblyContext innerContext;

	private String configServiceName;

	private Object[] configParameters;

	/**
	 * When true, init and reset start a top-level component immediately.
	 */
	private boolean autorunEnabled = true;
		
	/**
	 * Creates a new executable component implementation,
	 * with name, linked to an execution context, identified by id.
	 * The internal context is initialized with the given name.
	 * 
	 * @param name
	 * @param owner
	 * @param id
	 */
	public ExecutableComponent(String name, ExecutionContext owner, String id) {
		this.name = name;
		this.outerContext = owner;
		this.idJFK = id;
		aliveJFK = false;
		innerContext = new AssemblyContext(name);
		innerContext.setOwner(this);
	}


	public ExecutableComponent(String name, ExecutionContext context) {
		this(name, context, "noID");
	}


	public ExecutableComponent() {
		this("anonymous", null, "noID");
	}


	/*******************************************/
	public boolean isApplication() {
		// A component with no outer context is the top-level application, and only such a
		// component starts itself.
		if (outerContext == null) return true;
		return false;
	}


	/**
	 * Defaut state initialization method, invoked first by
	 * {@link #init()}.<br/>
	 * The invocation order of the initialization methods is:<br/>
	 * <pre>
	 * initState();
	 * initSubComponents();
	 * createServices();
	 * </pre>
	 */
	public void initState() {}


	/**
	 * Defaut subcomponents creation initialization method,
	 * to be overridden for composite components.
	 */
	public void initSubComponents() {}


	/**
	 * Defaut services creation initialization method.
	 */
	public void createServices() {}


	public void init() {
		// Services must exist before listeners are attached and config runs. The inner context is
		// initialised before this component's own services.
		initState();
		initSubComponents();
		createServices();
		
		
		// Only services created so far receive the listeners; services added later get none.
		addListeners();
		applyConfig();
		
		if (isComposite()) {
			initBindings();
			innerContext.setPaused(paused);
			innerContext.setAutorunEnabled(autorunEnabled);
			// Listeners are handed down to subcomponents only when some exist.
			if (listeners.size() != 0) 
				innerContext.setServiceListeners(listeners);
			innerContext.init();
		}
		
		initServices();
		
		state = ComponentState.READY;

		
		// start requires state READY, which is set just above.
		if (isApplication() && autorunEnabled)
			start();

	}



	/**
	 * Resets the component
	 */
	public void reset() {
		// Unlike init, reset recreates no services, bindings or listeners, but it reruns the
		// stored configuration.
		initState();
		
		applyConfig();
		
		if (isComposite()) {
			innerContext.setPaused(paused);
			innerContext.setAutorunEnabled(autorunEnabled);
			innerContext.reset();
		}

		state = ComponentState.READY;
		
		if (isApplication() && autorunEnabled)
			start();

	}


	/**
	 * Adds the monitoring/debugging listeners at the creation
	 */
	private void addListeners() {
		if (listeners.size() == 0) return;
		for (IProvidedService serv : providedservices.values()) {
			for (IServiceEvolutionListener l : listeners)
				serv.addServiceListener(l);
		}
	}


	protected void initBindings() {
	}


	

	public void initServices() {
		for (IProvidedService serv : providedservices.values()) {
			serv.setPaused(paused);
			// Services already ready are left alone, so repeated calls do not re-init them.
			if (!serv.isReady())
				serv.init();
		}
	}

	public void stop() {
		// Only clears the flag; the run loop exits after its current sleep and then stops the
		// services.
		aliveJFK = false;
	}


	public void stopSystem() {
		stop();
	}

	
	protected void assertStatus(String assertion, String status) {
		System.out.println("assertion " + assertion + " " + status);
	}

	
	/********************************************************/

	public boolean isInvariantSatisfied() {
		if (isObsInvariantSatisfied() && isNonObsInvariantSatisfied()) return true;
		return false;
		
	}
	
	private Boolean isObsInvariantSatisfied(){
		return true;
	}
	
	private Boolean isNonObsInvariantSatisfied() {
		return true;
	}
	
	/*********************************************************/

	public Boolean isAliveJFK() {
		return aliveJFK;
	}


	public Boolean isComposite() {
		// Composite means the inner context holds at least one subcomponent.
		if (innerContext.size() > 0)
			return true;
		return false;
	}


	public IProvidedService getProvidedService(String key) {
		return providedservices.get(key);
	}


	public IRequiredService getRequiredService(String key) {
		return requiredservices.get(key);
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public Collection<IProvidedService> getProvidedServices() {
		return providedservices.values();
	}

	public Collection<IRequiredService> getRequiredServices() {
		return requiredservices.values();
	}



	/**
	 * 
	 * @param s
	 * @return
	 */
	public IProvidedService getService(String s) {
		return getProvidedService(s);
	}



	public IProvidedService callService(String name) {
		IProvidedService serv = getProvidedService(name);
		// A running service is returned as is after a console warning; otherwise it is initialised
		// first.
		if (serv.isAlive())
			System.err.println(name + "is running");
		else {
			serv.init();
		}
		return serv;
	}



	public Channel getChannel(IRequiredService clientservice) {
		// Needs an outer context. The binding is found by this component's id followed by the
		// required service name.
		return outerContext.instantiateLink(this, clientservice);
	}


	
	
	public void resolvePromotedServices() {
	}




	public ExecutionContext getOwner() {
		return outerContext;
	}



	public String getIdJFK() {
		return idJFK;
	}



	public void setIdJFK(String id) {
		idJFK = id;
	}



	public void closeChannel(IService clientservice, Channel chan) {
		outerContext.closeChannel(this, clientservice, chan);
	}

	public void cutChannel(IService clientservice, Channel chan) {
		outerContext.cutChannel(this, clientservice, chan);
	}

	/********************************************************/

	public void start() {
		// Calling start before init or reset throws IllegalStateException.
		if (state != ComponentState.READY)
			throw new IllegalStateException();
		componentT = new Thread(this);		
		// Set before the thread starts so that the run loop does not exit at once.
		aliveJFK = true;
		
		// Subcomponents are started before this component's own thread.
		if (isComposite())
			innerContext.start();
		componentT.start();
	}

	/**************************************/

	public void run() {
		state = ComponentState.RUNNING;

		if (autorun != null && getService(autorun) != null) {
			try {
				IProvidedService auto = getService(autorun);
				// The autorun service gets an AutoRunChannel with no parameters in place of a
				// caller.
				auto.setCallChannel(new AutoRunChannel(null));
				auto.start(); 
			} catch (ServiceException e) {
				e.printStackTrace(); 
			}
		}		
		
		
		// Idle loop that only polls the flag; services make progress independently.
		while(isAliveJFK()) {
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	
		
		System.out.println("component not running" + componentT);

		
		// Shutdown order is own services first, then the inner context.
		for (IProvidedService serv : providedservices.values())
			serv.stop();
		
		System.out.println("services ended from " + componentT);


		innerContext.stop();
	}
	
	
	

	public void addServiceListener(IServiceEvolutionListener l) {
		listeners.add(l);
	}




	public Channel getIntChannel(String servname, IProvidedService executableService) {
		IProvidedService serv = getProvidedService(servname);
		// The channel is named after the service with an underscore prefix, e.g. "_ping" for
		// "ping".
		return new InternalChannel("_"+servname, executableService, serv);
	}

	/*************************************************************************/


	/**
	 * @return the autorunEnabled
	 */
	public boolean isAutorunEnabled() {
		return autorunEnabled;
	}

	/**
	 * @param autorunEnabled the autorunEnabled to set
	 */
	public void setAutorunEnabled(boolean autorunEnabled) {
		this.autorunEnabled = autorunEnabled;
	}


	public AssemblyContext getInnerContext() {
		return innerContext;
	}


	/**
	 * @return the paused
	 */
	public boolean isPaused() {
		return paused;
	}


	/**
	 * @param paused the paused to set
	 */
	public void setPaused(boolean paused) {
		// The pause setting propagates to own services and, when composite, to subcomponents.
		this.paused = paused;

		for (IProvidedService serv : providedservices.values())
			serv.setPaused(paused);
		
		if (isComposite())
			innerContext.setPaused(paused);
	}


	/**
	 * @return the sleepTime
	 */
	public int getSleepTime() {
		return sleepTime;
	}


	/**
	 * @param sleepTime the sleepTime to set
	 */
	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}	
	

	
	
	/**
	 * Store the configuration to be made at first execution
	 * 
	 * @param configServiceName
	 * @param configParameters
	 */
	public void setConfig(String configServiceName, Object... configParameters) {
		// Parameters are only stored here. applyConfig uses them during init and again on every
		// reset.
		this.configServiceName = configServiceName;
		this.configParameters = configParameters;
	}
	
	
	/**
	 * Apply configuration parameters
	 */
	protected void applyConfig() {
		if (configServiceName == null)
			return;
	
		IProvidedService configServ = getProvidedService(configServiceName);
		// The config service receives the stored parameters through an AutoRunChannel and is
		// unpaused whatever the component setting.
		configServ.init();
		
		AutoRunChannel channel = new AutoRunChannel(configParameters);
		
		configServ.assignChannel(channel);
		
		
		try {
			configServ.setPaused(false);
			configServ.start();
			
			// Busy-waits, so a config service that never finishes blocks init or reset.
			while (!configServ.isFinished()) 
				Thread.yield();
			
			
			
			// Reached only if start threw no ServiceException; init and reset then overwrite it
			// with READY.
			state = ComponentState.CONFIGURED;
			
			
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		
	}
	
	
	private void configSubComp() {
		
	}
}
