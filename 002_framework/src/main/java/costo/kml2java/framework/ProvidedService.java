/*
 * Runs a provided service's executable LTS on a thread of its own and routes its communication.
 * start sets ALIVE and launches run, which fires one randomly chosen enabled transition per
 * iteration while neither locked nor paused, sleeping between iterations. Reaching the LTS final
 * state sets ENDING, which ends the loop, closes requirements and sets FINISHED; a terminal state
 * also stops the owner's system. Channel names route three ways: a name whose text after the first
 * character names a service of the owner uses a cached internal channel, "__CALLER" uses the call
 * channel, any other a required service. With blockingCalls on, sends and calls lock the service
 * until an ack unlocks it.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.config.ExecutionParameters;
import costo.kml2java.framework.exceptions.KmlCommunicationException;
import costo.kml2java.framework.exceptions.ServiceException;
import costo.kml2java.framework.exceptions.UnsatisfiedPostconditionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class ProvidedService extends Service implements Runnable, IProvidedService {

	/**
	 * Milliseconds the run loop sleeps after each iteration, taken from ExecutionParameters when
	 * the object is built.
	 */
	private int sleepTime		= ExecutionParameters.pause	;
	/**
	 * Volatile because the service thread reads it while other threads and the pause manager set
	 * it.
	 */
	private volatile boolean paused 		= ExecutionParameters.paused;

    public boolean isDebug() {
		return debug ;
	}

	public synchronized void setDebug(boolean debug) {
		this.debug = debug;
	}

	private boolean blockingCalls = true;

	/**
	 * Volatile because start, stop and the service thread all read and write it, and start spins
	 * on it.
	 */
	private volatile ServiceState runningState	= ServiceState.CREATED;

	public Boolean isProvided() {
        return true;
    }

    /**
     * Any value other than unlocked keeps the run loop from stepping; the value records whether
     * the wait is on a send, a call or a return.
     */
    private volatile LockCase lock 				= LockCase.unlocked;
	private IPauseManager pauseManager;

	private IServiceExecutionPolicy executionPolicy = new DefaultServiceExecutionPolicy();

	public ExecutableLTS getLTS() {
	    return lts;
	}

    public   synchronized void setLTS(ExecutableLTS lts) {
        this.lts = lts;
    }

	protected	ExecutableLTS lts;

	protected	Thread 			serverT;

    /**
     * Required services keyed by the channel name without its first character; filled by
     * getRequiredServiceForChannel and all stopped when the service ends or stops.
     */
    private Map<String, IRequiredService> required = new HashMap<String, IRequiredService>();
	/**
	 * Internal channels to sibling services, keyed the same way and all cut when the service ends
	 * or stops.
	 */
	private Map<String, Channel> intChannels = new HashMap<String, Channel>();
	Random r = new Random();



	public synchronized void setCallChannel (Channel ch) {
		this.assignChannel(ch);
	}

	private void closeCallChannel() {
		this.assignChannel(null);
	}

	public IRequiredService getRequiredFromChannelName(String ch) {
		// Only reads the cache, so emit and receive on a required channel find a service only
		// after callService for that name has filled it; a name must have at least one character
		// or substring throws.
		return  required.get(ch.substring(1,ch.length())) ;
	}

	public  void setResult(Object object) {}


	public boolean isAlive() {
		if ( runningState == ServiceState.ALIVE) return true;
		return false;
	}

	public boolean isStopped() {
		if ( runningState ==  ServiceState.STOPPED) return true;
		return false;
	}

	public boolean isReady() {
		if ( runningState == ServiceState.READY) return true;
		return false;
	}


	public boolean isFinished() {
		if (runningState == ServiceState.FINISHED) return true;
		return false;
	}



	private boolean isEnding() {
		if (runningState == ServiceState.ENDING) return true;
		return false;
	}

	public String printStatus() {
		return runningState.toString()	;
	}


	public boolean isLocked() {
		if (lock !=LockCase.unlocked) return true;
		return false;
	}

	public boolean isLockedOn(LockCase reason) {
		if (lock==reason) return true;
		return false;
	}

	public void lock (LockCase reason) 	{	lock = reason; 	}
	public void unlock (	) 			{	lock = LockCase.unlocked; 		}



	public void start() throws ServiceException {
		// An ENDING service is waited for until it is FINISHED, and so is a running one in its final
		// state, which its loop ends unless paused. Repeated starts do nothing while ALIVE or
		// STOPPED. A FINISHED service is re-initialised before it runs again.
		while (isEnding() || (isAlive() && !isPaused() && lts.finalStateReached())) {
			Thread.yield();
		}
		if (isAlive() || isStopped()) return;
		if (lts == null) throw new ServiceException(this,"has null lts");
		// A FINISHED service is re-initialised so its state and LTS start over; a CREATED or READY
		// one runs as it is.
		if (isFinished()) init();
		serverT = new Thread(this);
		// Clears a lock left from a previous run, which would otherwise keep the new loop from
		// stepping.
		unlock();
		// Set before the thread starts so run's loop condition holds at once and a second start
		// returns early.
		runningState = ServiceState.ALIVE;
		serverT.start();
	}


	/**
	 * Unlike init this resets rather than initialises the LTS, leaves runningState alone, and
	 * notifies listeners with an empty transition name.
	 */
	public synchronized void reset() {
		lts.reset();
		initState();
		fireServiceEvent("", "reset", null);
	}


    /**
     * Puts the service into READY; start calls it again only for a FINISHED service.
     */
    public 	void init() {
		initState();
		initLTS();
		runningState = ServiceState.READY;
	}

	public synchronized void initState() 	{}

	public 	 void initLTS   (	) {
		lts.init();
	}


	public void executeStartingTransaction() {

	}


	public void run() 	{

		// A service paused before its first step waits here, yielding, before the LTS is started.
		while (isPaused()) {
			Thread.yield();
		}

		lts.start();

		while (isAlive() ) {

			// A locked service keeps looping and sleeping without stepping, which is how a
			// blocking call waits for its ack.
			if (!isLocked() && !isPaused()) {

				// The final state is checked before stepping, so a final state reached by the last
				// transition ends the loop on the next unlocked, unpaused iteration.
				if (lts.finalStateReached() ) {
					runningState = ServiceState.ENDING;
				}
				else {
					nextStep();
					if (pauseManager != null) {
						// When a pause manager is set, its answer overwrites paused after every
						// step, so a pause set through setPaused is cleared if the manager says
						// no.
						paused = pauseManager.shouldPause(this);
					}
				}
			}

			if (!isFinished()) 	try {
				Thread.sleep(sleepTime);
			}
			catch (InterruptedException e) 	{ e.printStackTrace();	}

		}
		if (debug) System.out.println(">> service " + this.getLongName()
				+ " is finished in state " + this.runningState.toString()	);
		// After stop the state is STOPPED rather than ENDING, so closeRequirements only reports
		// it, stop having already cut the channels.
		closeRequirements();
		runningState = ServiceState.FINISHED;

		// Only a terminal LTS state stops the whole system; a final but non-terminal one just
		// finishes this service.
		if ( lts.terminalStateReached()) {
			if (debug) System.out.println(this.getLongName() + "service terminal");
			this.getOwner().stopSystem();
		}

	}

	
	/**
	 * The execution policy is told of each attempt before a transition is chosen; a transition
	 * that throws is printed and still counts as a step taken.
	 */
	private boolean nextStep() {
		executionPolicy.nextStep();
		if (lts != null) {
			ArrayList<String> possible = lts.getPossibleOutGoingTransitions();

			if (possible != null && possible.size() != 0) {
				String selected = selectTransitionFrom(possible);

				if (debug) System.out.println(selected + " " + lts.getService() + " " + lts.getService().getOwner());


				try {
					lts.executeTransition(selected);
				} catch (Exception e) {
					System.err.println("Exception occured when executing transition "
							+ selected);
					e.printStackTrace();
				}
				return true;
			}
			else {
                if (debug) System.err.println("no more transitions from " + lts.getService());
                return false;
            }
		}
		return false;
	}


	/**
	 * Chooses uniformly: with three enabled transitions each has a one-in-three chance. Public, so
	 * a subclass can impose its own choice.
	 */
	public String selectTransitionFrom(ArrayList<String> possible) {
		return  possible.get(r.nextInt(possible.size()));
	}

	/**
	 * Acts only from ENDING; listeners hear "closeRequirements" before internal channels are cut
	 * and required services stopped.
	 */
	private void closeRequirements() {
		if (!isEnding()) System.err.println("Error: closing requirements of " + getLongName() +
				" while not finished");
		else {
			fireServiceEvent("closeRequirements", "end of service", null);
			stopIntRequired();
			stopRequired();
		}
	}


	public void stop() {
		stop("no reason given");
	}

	/**
	 * Only an ALIVE service becomes STOPPED; stopping a CREATED, READY or ENDING one still
	 * notifies listeners and releases channels but keeps its state. A STOPPED service returns at
	 * once.
	 */
	public void stop(String reason) {
		if (isStopped()) return;
		if (isAlive()) runningState = ServiceState.STOPPED;
		fireServiceEvent("stopped", reason, null);
		stopIntRequired();
		stopRequired();

	}

	private void stopIntRequired() {
		for (Channel ic: intChannels.values()) {
			if (ic != null)	ic.cut(this);
		}
	}


	private void stopRequired() {
		for (IRequiredService r: required.values()) {
			if (r != null) r.stop();
		}
	}

	/**
	 * A stop coming from a channel is treated as an interrupted client.
	 */
	public void stop(IChannel source) {
		this.stop("interrupted client");
	}

	/**
	 * End of communication notifies listeners, logging the source's name followed by "reset", then
	 * drops the call channel.
	 */
	public void eoc(IChannel source) {
		fireServiceEvent("", source.getName() + "reset", null);
		this.closeCallChannel();
	}

	
    public  void fireServiceEvent(String tname, String log, Exception ex) {
		for (IServiceEvolutionListener l: listeners) {

			// Listeners get the current LTS state, or an empty string when no LTS is set.
			l.transitionFired(tname, ((lts != null)? lts.getCurrentState() : ""), this, log, ex);
		}
    }


	/**
	 * Whatever the owner returns is cached, null included, so a missing service is asked for again
	 * on each later call.
	 */
	private IRequiredService getRequiredServiceForChannel(String channame) {
		String servname = channame.substring(1);
		IRequiredService req = required.get(servname);
		if (req == null) {
		    req = this.getOwner().getRequiredService(servname);
			required.put(servname, req);
		}
		return req;
	}



	/**
	 * On first use the owner starts the sibling service's call and supplies the internal channel,
	 * and the callee gets the same channel as its call channel so both ends share it; later uses
	 * read it from intChannels.
	 */
	private Channel getIntRequiredChannel(String channame) {
		String servname = channame.substring(1);
		Channel chan = intChannels.get(servname);
		if (chan == null) {
			IProvidedService serv = this.getOwner().callService(servname);
			chan = this.getOwner().getIntChannel(servname, this);
			intChannels.put(servname, chan);
			// set also the protocol in the called service
			serv.setCallChannel(chan);
			System.out.println(chan.getLongName() + "-> new channel for service " + serv.getName());
		}
		return chan;
	}

	public Object[] receiveMessage(String channel, String message,
								   Class<?>[] params, IService orig) {
		if (isIntreq(channel)) return this.getIntRequiredChannel(channel).receiveMessage(channel, message, params, orig) ;
		if (channel.equals("__CALLER")) return this.getChannel().receiveMessage(channel, message, params, orig);
		else return this.getRequiredFromChannelName(channel).receiveMessage(channel, message, params, orig);

	}

	public 	void emitMessage(String channel, String message,
							 Object[] params, IService orig) {
		// The lock is taken before sending, so an ack that arrives quickly cannot be followed by a
		// lock that nothing releases.
		if (blockingCalls) lock(LockCase.lockedOnSend);
		if (isIntreq(channel)) 					this.getIntRequiredChannel(channel).emitMessage(channel, message, params, orig);
		else
		if (channel.equals("__CALLER")) 		this.getChannel().emitMessage(channel, message, params, orig);
		else 									this.getRequiredFromChannelName(channel).emitMessage(channel, message, params, orig);
	}


	public  void callService(String channel, String message,
							 Object[] params, IService orig) {
		if (blockingCalls) lock(LockCase.lockedOnCall);
		// The internal check comes first, so "__CALLER" reaches the call channel only while the
		// owner has no service named "_CALLER".
		if (isIntreq(channel)) {
			try {
				this.getIntRequiredChannel(channel).callService(channel, message, params, orig);
			} catch (KmlCommunicationException e) {e.printStackTrace();}
		}
		else if (channel.equals("__CALLER")) 	{  }
		else 									this.getRequiredServiceForChannel(channel).callService(channel, message, params, orig);

	}
	
	/**
	 * For channel "xsrv" the owner is asked for a service named "srv"; any non-null answer makes
	 * the channel internal.
	 */
	private boolean isIntreq(String channel) {
		if (this.getOwner().getService(channel.substring(1)) != null) return true;
		return false;
	}


    /**
     * Locks on return, stores the first parameter as result and checks the postcondition, which
     * stores it again; a failed check is only reported to listeners and the return is still sent.
     * params must not be null.
     */
    public void returnService(String channel, String message,
                              Object[] params, IService orig) {

        lock(LockCase.lockedOnReturn);
        if (params.length > 0 ) this.setResult(params[0]);
        if (!isPostSatisfiedWithTheseParameters(params))
            this.fireServiceEvent("err",
				getLongName() + "post failed",
				new UnsatisfiedPostconditionException(this, this.getName()	+ "post failed"));
        Channel chan = this.getChannel() ;
        if (chan != null) chan.returnService(channel, message, params, orig);
        else System.err.println(" no channel found in " + this);

    }




	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return this.getChannel().receiveServiceCall(channel, message, paramtypes, orig);
	}


	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		if (isIntreq(channel)) {
			return this.getIntRequiredChannel(channel).receiveServiceReturn(channel, message, paramtypes, orig);
		}
		else
		{

			// With no cached required service for this name the return is null.
			IRequiredService rs = this.getRequiredFromChannelName(channel);
			if (rs!=null) return rs.receiveServiceReturn(channel, message, paramtypes, orig);
			return null;
		}
	
		
	}
	
  	
	public Boolean isVirtualInvSatisfied() {
	    return true;
	}

    public boolean isUsingPreconditionsAsGuards() {
        return usingPreconditionsAsGuards;
    }

    /**
     * Any ack unlocks the service, whichever channel it comes from.
     */
    public void ack(Channel chan, int commtype) {
		if (chan == baseChannel) {
			this.isLockedOn(LockCase.lockedOnReturn);
		}
        unlock();
    }

    @Override
    public String getStateSpace() {
        return   "   lock(" + lock + ")"
		+" state("+ runningState + ")";
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public int getSleepTime() {
        return sleepTime;
    }

	/**
	 * changes duration of the sleep steps during execution
	 * @param sleepTime sleep time duration after each step of execution.
     */
    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public boolean isBlockingCalls() {
        return blockingCalls;
    }

    /**
     * Sets if component should block (lock) when issuing calls, until reply.
     * @param blockingCalls true if blocking, false otherwise
     */
    public void setBlockingCalls(boolean blockingCalls) {
        this.blockingCalls = blockingCalls;
    }

    public IPauseManager getPauseManager() {
		return pauseManager;
	}

	public void setPauseManager(IPauseManager pauseManager) {
		this.pauseManager = pauseManager;
	}

}
