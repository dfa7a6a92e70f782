package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.DefaultChannelListener;
import costo.kml2java.framework.channels.ExecutionBinding;
import costo.kml2java.framework.channels.IChannelListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implementation of a KML component assembly.
 * Represents the way the instances of components are 
 * connected each other to constitute executable architecture.
 * 
 */
public abstract class ExecutionContext {

	/**
	 * Tha name of the context
	 */
	protected String name;
	
	/**
	 *  the instantiated child component, identified by name into executable context
	 *  Key = component name
	 *  Value = component
	 */
	protected HashMap<String, ExecutableComponent> instances;
	
	/**
	 *	the bindings map, identified by a compose name of bound client and server into executable context 
	 *  Key = client+server i.e. "chat2clientsystem"+"chatsystem" 
	 *  Value = the binding instance
	 */
	protected HashMap<String, ExecutionBinding> bindings;
	
	/**
	 * The listeners added to each channel
	 */
	protected ArrayList<IChannelListener> channelsListeners = new ArrayList<IChannelListener>();
	/**
	 * The component whose inner assembly this is, returned for the name "SELF"; null until set.
	 */
	private ExecutableComponent owner = null;
	/**
	 * Creates an empty context with the given name
	 */
	public ExecutionContext(String name) {
		
		this.name = name;
		
		instances = new HashMap<String, ExecutableComponent>();
		bindings = new HashMap<String, ExecutionBinding>();
		
		// Added first, so every binding of this context receives this listener.
		this.addChannelListener(new DefaultChannelListener());
	}

	
	/**
	 * 
	 * 	the bindings map, identified by a concatenation of bound client and service names into executable context
	 * 
	 * @param instances
	 * @param bindings
	 */
	public ExecutionContext(String name, HashMap<String, ExecutableComponent> instances, HashMap<String, ExecutionBinding> bindings) {
		this(name);
		// The given maps replace the empty ones, and each supplied binding gets the listeners
		// registered so far.
		this.instances = instances;
		this.bindings = bindings;
		for (ExecutionBinding b : this.bindings.values()) {
			addListeners(b);
		}
		
	}


	private void addListeners(ExecutionBinding b) {
		for (IChannelListener l : channelsListeners) {
			b.addChannelListener(l);
		}
	}




	public boolean addInstance(String cname, ExecutableComponent c) {
		// A component with the same name is replaced, and the call then returns false.
		ExecutableComponent cbefore = instances.put(cname, c);
		if (cbefore == null)
			return true;
		
		return false;
	}
	
	public boolean addBinding(ExecutionBinding b) {
		// The key is the two names concatenated without a separator. instantiateLink looks it up
		// as client id plus required service name, so those must match.
		ExecutionBinding bbefore = bindings.put(b.getCclientname()+b.getSclientname(), b);
		
		// Listeners are attached even when this binding replaces an earlier one.
		addListeners(b);
		
		if (bbefore == null)
			return true;
		
		return false;
	}
	
	


	public String getName() {
		return name;
	}


	public HashMap<String, ExecutableComponent> getInstances() {
		return instances;
	}


	public ExecutableComponent getComponentFromName(String cname) {
		// Throws on a null name; "SELF" yields the owner, which may be null.
		if (cname.equals("SELF"))
			return getOwner();
		return instances.get(cname);
	}


	/**
	 * 	the bindings map, identified by a compose name of bound client and server into executable context 
	 *  Key = client+server i.e. "chat2clientsystem"+"chatsystem" 
	 */
	protected HashMap<String, ExecutionBinding> getBindings() {
		return bindings;
	}


	public ExecutionBinding getBindingFromName(String bname) {
		return bindings.get(bname);
	}


	/*******************************************/
	public void addChannelListener(IChannelListener l) {
		// Bindings already added do not receive listeners registered later.
		channelsListeners.add(l);
	}
	
	public void start() {
		
	}
	
	/********************************************************/

	/**
	 * instantiates the channel for the caller required service
	 * 
	 * @param clientComponent the caller -required- component
	 * @param clientService the required service
	 * @return the instantiated channel
	 */
	public Channel instantiateLink(ExecutableComponent clientComponent, IRequiredService clientService) {
		ExecutionBinding binding = getBindingFromName(clientComponent.getIdJFK() + clientService.getName());
		// An unknown binding key leaves binding null here.
		return binding.instantiateLink("chantype", clientComponent, clientService);
	}

	
	
	public void closeChannel(ExecutableComponent executableComponent,
			IService clientservice, Channel chan) {
		chan.close(clientservice);
	}


	public void cutChannel(ExecutableComponent executableComponent,
			IService clientservice, Channel chan) {
		chan.cut(clientservice);
	}


	/**
	 * @return the owner
	 */
	public ExecutableComponent getOwner() {
		return owner;
	}


	/**
	 * @param owner the owner to set
	 */
	public void setOwner(ExecutableComponent owner) {
		this.owner = owner;
	}
}
