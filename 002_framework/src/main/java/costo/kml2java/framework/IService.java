/*
 * Declares what provided and required services share: naming, channel assignment, owner lookup,
 * message and call exchange, acknowledgement, event firing to listeners, stopping, and pre- and
 * postcondition checks split into observable and non-observable parts.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.exceptions.ChannelException;

/**
 * The defining interface for a executable KML generic types of services.
 *
 */
public interface IService {


	public String getName();

	public void setName(String name);

	/**
	 * PromotedProvidedService relays its messaging through whatever getChannel returns, and its
	 * setCallChannel sets that channel via assignChannel.
	 */
	public void assignChannel(Channel channel);
	public Channel getChannel();

	/**
	 * Returns the owner of the service, its containing component
	 * @return
	 */
	public ExecutableComponent getOwner();

	public void log(String string);

	public Boolean isProvided();
	public Boolean isRequired();
	public Boolean isProtocol();

	public Boolean isIninterruptible();

	public void callService(String channel, String message, Object[] params, IService orig);
	
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig);

	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig);
	public void emitMessage(String channel, String message, Object[] params, IService orig);

	public void setResult(Object result);

	/**
	 * PromotedProvidedService treats CommTypes.RCV_RESULT as a signal to also close the caller's channel.
	 */
	public void ack(Channel owner, int commtype);
	
	/**
	 * ExecutableLTS.executeTransition fires this after each transition. For final-state and
	 * terminal-state notices it passes an empty transition name.
	 */
	public void fireServiceEvent(String transition, String label, Exception exception) throws ChannelException;
	
	public boolean addServiceListener(IServiceEvolutionListener l);
	public boolean removeServiceListener(Object name);


	public void stop();

	/**
	 * PromotedProvidedService's version closes the channel on the side opposite to source.
	 */
	public void stop(IChannel source);

	public void eoc(Channel channel);

	public boolean isPreSatisfiedWithTheseParameters(Object[] params);	
	
	public Boolean isPreConditionSatisfied();
	public Boolean isObsPreConditionSatisfied();
	public Boolean isNonObsPreConditionSatisfied();

	public Boolean isPostConditionSatisfied();
	public Boolean isObsPostConditionSatisfied();
	public Boolean isNonObsPostConditionSatisfied();

	public void setUsingPreconditionsAsGuards(boolean useGuards);

	public boolean isPostSatisfiedWithTheseParameters(Object[] params);
	public String getStateSpace();

	public void channelCut(Channel channel);

	public String getLongName();

	public void fireServiceError(IChannel channel, String message);

}
