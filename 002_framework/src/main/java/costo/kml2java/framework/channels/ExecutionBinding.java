package costo.kml2java.framework.channels;

import costo.kml2java.framework.ExecutableComponent;
import costo.kml2java.framework.ExecutionContext;
import costo.kml2java.framework.IRequiredService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Links named client and server ends and creates channels between them. Only one channel is active
 * at a time: instantiateLink waits while the binding is active, and closedChannel releases it.
 */
public abstract class ExecutionBinding {
	
	protected String name;
	// The context in which the binding will result in the instantiation of channels 
	protected ExecutionContext owner;
	private int totalNbChan;
	protected ArrayList<IChannelListener> channelsListeners = new ArrayList<IChannelListener>();
	
	// the client side of the call binding (client,server) 
	protected String cclientname; 
	// the server side of the call binding (client,server) 
	protected String cservername;

	// the client side of the return binding (server,client) 
	protected String sclientname;
	// the server side of the return binding (server,client) 
	protected String sservername;


	// to keep track of active channels for this binding
	protected HashMap<String, Channel> activeBindings;
	@Deprecated
	protected Boolean isInstantiated;
	// for nested finite state machines
	protected ExecutionBinding superBinding;
	// for named hierarchical finite state machines
	protected HashMap<String,ExecutionBinding> namedSubBindings;

	private volatile boolean active;

	
	/**
	 * for nested finite state machines
	 * @return
	 */
	public ExecutionBinding getSuperBinding() {
		return superBinding;
	}
	/**
	 * for nested finite state machines
	 * @param superExecutionBinding
	 */
	public void setSuperBinding(ExecutionBinding superExecutionBinding) {
		this.superBinding = superExecutionBinding;
	}
	/**
	 * for named hierarchical finite state machines
	 * @return
	 */
	public HashMap<String,ExecutionBinding> getNamedSubBindings() {
		return namedSubBindings;
	}
	/**
	 * for named hierarchical finite state machines
	 * @param namedSubExecutionBindings
	 */
	public void setNamedSubExecutionBindings(
			HashMap<String,ExecutionBinding> namedSubExecutionBindings) {
		this.namedSubBindings = namedSubExecutionBindings;
	}
	/**
	 * 	for named hierarchical finite state machines
	 * @param subBinding
	 */
	public void addNamedSubExecutionBindings(String bname, ExecutionBinding subBinding) {
		// Also makes this binding the sub-binding's super binding; an existing entry with the same
		// name is replaced.
		this.namedSubBindings.put(bname, subBinding);
		subBinding.setSuperBinding(this);
	}

	public ExecutionBinding(String name,
			 ExecutionContext owner, String cclientname, String cservername, String sclientname,
			 String sservername) {
		this.name = name;
		this.owner = owner;

		this.cclientname = cclientname;
		this.cservername = cservername;
		this.sclientname = sclientname;
		this.sservername = sservername;
		
		this.activeBindings = new HashMap<String, Channel>();
		this.namedSubBindings = new HashMap<String, ExecutionBinding>();
	}

	public String getName() {
		return name;
	}
	
	public String getCclientname() {
		return cclientname;
	}

	public String getCservername() {
		return cservername;
	}

	public String getSclientname() {
		return sclientname;
	}

	public String getSservername() {
		return sservername;
	}


	public ExecutionContext getOwner() {
		return owner;
	}
	/**
	 * Is true if the binding has at least one active channel
	 * @return
	 */
	public Boolean isInstantiated(){
		if(this.activeBindings.size()!=0)
			return true;
		return false;
	}
	/**
	 * Builds a new channel name from the binding name and a counter.
	 * 
	 * For example: chan2 
	 * 
	 * @return
	 */
	public String getNewChannelName() {
		// The counter starts at 0 and only grows, so a binding named "chan" yields "chan0",
		// "chan1", "chan2" and never repeats a name.
		return getName()+getNewNumber();
	}
	
	private int getNewNumber(){
		// Post-increment: returns the current value, then advances it.
		return totalNbChan ++;
	}
	

	public void addChannelListener(IChannelListener l) {
		channelsListeners.add(l);
	}
	
	private void addListeners(Channel chan){
		for (IChannelListener l : channelsListeners ){
			chan.addChannelListener(l);
		}
	}
	
	/**
	 * Creates a new channel for this binding, waiting until the binding is no longer active,
	 * and attaches the binding's listeners to it.
	 *  
	 * @param kindofchannel
	 * @param clientComponent
	 * @param clientService
	 * @return
	 */
	public synchronized Channel instantiateLink(String kindofchannel, ExecutableComponent clientComponent, IRequiredService clientService){
		String newChanName = this.getNewChannelName();
		
		// instantiates a new one, no reuse.

		while(this.active){
			// wait until this execution binding is available
		}
		
		// Marked before the channel is created so a following call waits until this channel is
		// closed.
		this.setActive(true);
		
		Channel chan = createServicesandChannel(newChanName, kindofchannel, clientComponent, clientService);
		
		// attach listeners in case it is needed
		addListeners(chan);

		return chan;		
	}
		
	protected abstract Channel createServicesandChannel(String channelName,
			String channelType, ExecutableComponent clientComponent,
			IRequiredService clientService);
	

	@Override
	public String toString() {
		String str = "EB-"+this.getName()+"("+cclientname+":"+sclientname+"-"+cservername+":"+sservername+")";
		if(this.isInstantiated())
			str+= "-active\n";
		// Requires a non-null owner.
		str+= "owner: "+this.owner.toString()+"\n";		

		return str;
	}
	
	public boolean messageMapping(String channel, String message,
			ICommunication comm) {
		// The channel argument is not used. If the expected name is the return-binding server
		// name, the received name must be the return-binding client name; otherwise it must be the
		// server name. With "done" and "finished", expecting "done" accepts "finished", and
		// expecting anything else accepts only "done".
		if (message.equals(getSservername()))
			return comm.getMessageName().equals(getSclientname());
		return comm.getMessageName().equals(getSservername());
	}
	
	public void closedChannel(Channel channel) {
		// The channel's client drops it, so its next call gets a new channel from the next
		// instantiateLink, which this frees.
		channel.client.assignChannel(null);
		this.active = false;		
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
}
