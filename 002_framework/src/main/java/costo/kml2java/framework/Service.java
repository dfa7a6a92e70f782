/*
 * Base for the services of an executable component, holding a name, a debug flag from
 * ExecutionParameters, a base channel that subclasses read and reassign, and a list of evolution
 * listeners. Communication, stopping, acks and the owner are left abstract. Pre- and
 * postconditions are each the conjunction of an observable and a non-observable part, both true
 * unless redefined. A postcondition can be checked against a returned result, which is stored
 * through setResult first.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.config.ExecutionParameters;

import java.util.ArrayList;

public abstract class	Service
implements IService
{

    /**
     * Read by log and by subclasses to decide whether to print tracing.
     */
    protected boolean debug = ExecutionParameters.debug;


    protected  String name;
    protected boolean usingPreconditionsAsGuards = false;



    public String getName() { return name; }





	/**
	 * Joins owner and service names with "::": owner "C" and service "s" give "C::s"; the owner
	 * must be non-null.
	 */
	public String getLongName() {
		return getOwner().getName() +"::"+ this.getName();
	}


    public void	setName(String n) {
    	this.name = n;
    }




    /**
     * Null means no channel is held; RequiredService and PromotedRequiredService then fetch one
     * from the owner.
     */
    protected Channel	baseChannel;

	public void	assignChannel(Channel chan) {
		this.baseChannel	=	chan;
	}




	public Channel	getChannel() {
		return baseChannel;
	}

	public abstract ExecutableComponent getOwner();

	/**
	 * Assertions are only logged, and only when debug is on; nothing is checked or thrown.
	 */
	protected void	assertStatus(String assertion, String status)
	{
		log("assertion "+ assertion+" "+status);
	}

	public void	log(String s) {
		if (debug) System.out.println(s);
	}
	/**  used to determine if the type of offer is provided or not;
	 * it is constant at service level
	 * 
	 */
    public Boolean isProvided() { return false; }


	public Boolean isRequired() { return false; }

	public Boolean isProtocol() { return false; }
	
	public Boolean isIninterruptible() { return false; }


	public	 abstract void	callService(String channel, String message,
			Object[] params,
			IService orig) ;


	public	 abstract Object[] 	receiveServiceReturn(String channel, String message,
			Class<?>[] params,
			IService orig);

	public	 abstract Object[]	receiveMessage(String channel, String message,
			Class<?>[] params,
			IService orig);



	public	 abstract void	emitMessage(String channel, String message,
			Object[] params,
			IService orig);

	/**
	 * Listeners are notified in registration order; one added twice is called twice.
	 */
	protected ArrayList<IServiceEvolutionListener> listeners		=	new ArrayList<IServiceEvolutionListener>();

	public boolean addServiceListener(IServiceEvolutionListener e) {
		return listeners.add(e);
	}

    /**
     * Passes an empty state; ProvidedService overrides this to pass the current LTS state.
     */
    public void fireServiceEvent(String tname, String log, Exception ex)
    {
        for(IServiceEvolutionListener l:listeners) {
            l.transitionFired(tname,"",this, log, ex);
        }
    }

    public void fireServiceError(IChannel chan, String log) {
        for(IServiceEvolutionListener l:listeners)
            l.serviceError(this, chan,log);
    }


	/**
	 * Removes the first listener equal to o and reports whether one was found.
	 */
	public boolean	removeServiceListener(Object o) {
		return listeners.remove(o);
	}
	
	public  abstract void	stop();


    public	void	eoc(Channel channel) {
    }

    public	 abstract void	ack(Channel owner, int commtype);


	public boolean isPreSatisfiedWithTheseParameters(Object[] params)
	{ return true; }

	/**
	 * Because && short-circuits, the non-observable part is not evaluated when the observable one
	 * is false.
	 */
	public Boolean isPreConditionSatisfied() {
		if (  isObsPreConditionSatisfied()
		   && isNonObsPreConditionSatisfied())
			return true;
		else return false;
	}

    /**
     * to be redefined in order to express Boolean pre-condition expressions to be inserted a s a guard
     * for javaExecutable components
     * @return boolean formula for pre condition
     */
    public Boolean isObsPreConditionSatisfied() { return true; }

    public Boolean isNonObsPreConditionSatisfied() { return true; }

    public Boolean isPostConditionSatisfied() {
		if (  isObsPostConditionSatisfied()
		   && isNonObsPostConditionSatisfied())
			return true;
		else return false;
	}

    public Boolean isObsPostConditionSatisfied() { return true; }

    public Boolean isNonObsPostConditionSatisfied() { return true; }

    public void setUsingPreconditionsAsGuards(boolean usingPreconditionsAsGuards) {
		this.usingPreconditionsAsGuards = usingPreconditionsAsGuards;
	}

	/**
	 * A null or empty array stores null; otherwise only the first element is stored before the
	 * postcondition is evaluated.
	 */
	public boolean	isPostSatisfiedWithTheseParameters(Object[] result){
        Object res = (result!=null && result.length>0)?result[0]:null;
        this.setResult(res);
		return isPostConditionSatisfied();
	}

    public void setResult(Object o) {};

	/**
	 * A cut channel is reported to listeners as a service error naming that channel.
	 */
	public void	channelCut(Channel channel) {
		this.fireServiceError(channel,"Please help me " + this.getName() +" !!! Damned, my channel " + channel.getName() + " is closed");
	}

}
