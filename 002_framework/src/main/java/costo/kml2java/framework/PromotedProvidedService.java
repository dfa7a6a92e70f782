/*
 * Forwards a service exposed by a composite component to a service of one of its subcomponents. On
 * the first start it finds the subcomponent by origCompName, starts the original service through
 * callService, joins both with a PPromotionChannel and sends the call through it. Later relays use
 * the caller's channel set by setCallChannel. No LTS backs this class, so lock, pause and status
 * queries are no-ops or constants.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.CommTypes;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.channels.PPromotionChannel;
import costo.kml2java.framework.exceptions.KmlCommunicationException;
import costo.kml2java.framework.exceptions.ServiceException;

/**
 * Implementation of a KML promoted service for provided service.
 * 
 * 
 */
public abstract class PromotedProvidedService extends Service implements IProvidedService {

	//the channel from this to the original service
	private PPromotionChannel promChannel;
	
	//The name of the original component providing the service
	private String origCompName;
	
	//the original service name in the providing component
	private String origServName;
	
	/*********************************************************/
	
	public String getOrigCompName() {
		return origCompName;
	}

	public void setOrigCompName(String origCompName) {
		this.origCompName = origCompName;
	}

	public String getOrigServName() {
		return origServName;
	}

	public void setOrigServName(String origServName) {
		this.origServName = origServName;
	}


    /*********************************************************/
    public PPromotionChannel getPPromotionChannel() {
		return promChannel;
	}

	/**
	 * Sets the promotion channel. If it is set before start, start reuses it instead of building
	 * one.
	 */
	public void getPPromotionChannel(PPromotionChannel channel) {
		// assign the channel
		this.promChannel = channel;
	}

	/*****************************************************/
	
	
	public void setCallChannel(Channel ch) {
		assignChannel(ch);
	}
    
    
    public Channel getPeerChannel(Channel ch) {
    	// Maps ch by identity to the opposite side. The caller's channel maps to the promotion
    	// channel, and any other channel maps to the caller's channel.
    	if (getChannel() == ch) return getPPromotionChannel();
    	return getChannel();
    }

	@Override
	public boolean isAlive() {
		return false;
	}

	/**
	 * Because isReady is always false, ExecutableComponent.initServices calls init each time,
	 * which does nothing here.
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public boolean isFinished() {
		return false;
	}

	@Override
	public String printStatus() {
		return "PromotedProvided";
	}

	//overridden to set the promotion channel and associate
	@Override
	public void start() throws ServiceException {
		// assign local channel to original service
		if (promChannel == null) {
			// original component
			ExecutableComponent subComponent = getOwner().getInnerContext().getComponentFromName(getOrigCompName());
			// A missing component or service name ends in a NullPointerException.
			IProvidedService executableService = subComponent.callService(getOrigServName());
			promChannel = new PPromotionChannel("_"+getName(), this, executableService);

			// Both ends now share one PPromotionChannel.
			executableService.setCallChannel(promChannel);
		}

		System.out.println(promChannel.getLongName() + "-> new channel for service " + getLongName());
	
		// call original service works
		try {
			// The channel name is "_" plus the original service name, for example "_run" for
			// "run". Communication failures are printed, not thrown.
			getPPromotionChannel().callService("_"+getOrigServName(), getOrigServName(), null, this);
		} catch (KmlCommunicationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void reset() {
	}

	@Override
	public void init() {
		//nothing, already done in start
	}

	@Override
	public void executeStartingTransaction() {
	}

	@Override
	public void unlock() {		
	}


	@Override
	public void lock(LockCase reason) {
	}

	@Override
	public boolean isLockedOn(LockCase reason) {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	@Override
	public void setPaused(boolean paused) {
	}

	@Override
	public void setBlockingCalls(boolean blockingCalls) {
	}


	@Override
	public void callService(String channel, String message, Object[] params,
			IService orig) {
		throw new RuntimeException("call sub Service"+message+"on promoted provided");
	}


	@Override
	public Object[] receiveServiceCall(String channel, String message,
			Class<?>[] paramtypes, IService orig) {
		// Call relays use the caller channel's own name and this service's name, not the passed
		// channel and message.
		return getChannel().receiveServiceCall(getChannel().getName(), getName(), paramtypes, this);
	}

	@Override
	public void returnService(String channel, String message,
			Object[] params, IService orig) {
		getChannel().returnService(getChannel().getName(), getName(), params, this);
	}

	@Override
	public void ack(Channel owner, int commtype) {
		// RCV_RESULT also closes the caller's channel after forwarding.
		getPPromotionChannel().ack(owner, commtype);
		
		// on ack RCV_RESULT, also close the peer channel
		if (commtype == CommTypes.RCV_RESULT)
			getChannel().close(this);
	}


	@Override
	public Object[] receiveServiceReturn(String channel, String message,
			Class<?>[] paramtypes, IService orig) {
		throw new RuntimeException("no service reception on promoted service");
	}


	@Override
	public Object[] receiveMessage(String channel, String message,
			Class<?>[] paramtypes, IService orig) {
		return getChannel().receiveMessage(channel, message, paramtypes, this);
	}


	@Override
	public void emitMessage(String channel, String message, Object[] params,
			IService orig) {
		getChannel().emitMessage(channel, message, params, this);		
	}


	@Override
	public void stop() {
		// Throws NullPointerException until start or the channel setter has supplied a promotion
		// channel.
		getPPromotionChannel().close(this);
		
	}


	@Override
	public void stop(IChannel source) {
		// The cast requires source to be a Channel.
		getPeerChannel((Channel) source).close(this);
	}


	@Override
	public String getStateSpace() {
		return "no state space for promoted";
	}


	@Override
	public ExecutableLTS getLTS() {
		return null;
	}
	
	@Override
	public void setPauseManager(IPauseManager pauseManager) {
		// NOT IMPLEMENTED
		
	}


}
