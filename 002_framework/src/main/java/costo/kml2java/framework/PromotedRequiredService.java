/*
 * Acts as the required service of an inner service promoted outward, standing between two
 * channels. The base channel is fetched lazily from the owner, and the promotion channel is set
 * through setPromChannel or setReqChannel. Calls and ordinary messages go over the base channel
 * with this service as sender, while "__CALLER" messages use the promotion channel. Acks on the
 * base channel are relayed outward, and stopping from either side closes the other one.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.channels.RPromotionChannel;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

/** a RequiredService promoted from an internal service,
 *  so that it is associated upwards to two channels,
 *  a normal internal channel and a promoted channel
 *
 */
public abstract class	PromotedRequiredService 
					extends Service 
					implements IRequiredService
{
	private RPromotionChannel promChannel;
	private String origCompName;
	private String origServName;

	public Channel getPromChannel() 
	{
		return promChannel;
	}

	public void setPromChannel(Channel promChannel) 
	{
		// The cast means only an RPromotionChannel may be passed; any other Channel subtype throws
		// ClassCastException here.
		this.promChannel = (RPromotionChannel) promChannel;
	}
	
	public Channel getChannel() {
		// The owner is asked for a channel only while none is held, so later calls reuse the same
		// one.
		if (baseChannel == null) {
			this.assignChannel(this.getOwner().getChannel(this));
			System.out.println(baseChannel.getLongName() + "-> new channel for " + this.getName());
		}
		return super.getChannel();
	}
	
	public Channel getPeerChannel(Channel ch) {
		// Given the base channel this returns the promotion channel; any other argument, the
		// promotion channel included, yields the base channel.
		if (this.getChannel() == ch) return this.getPromChannel();
		return this.getChannel();
	}
	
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

	public void callService(String channel, String message,
			Object[] params, IService orig) {
		try {
			// The orig argument is replaced by this, so the channel sees the promoted service as
			// caller; failures are printed, not rethrown.
			this.getChannel().callService(channel, message, params, this);
		} catch (KmlCommunicationException e) {e.printStackTrace();}
	}
	

	public void ack(Channel owner, int commtype) {
		// Only acks from the base channel are forwarded to the promotion channel; any other is
		// logged and dropped.
		if (owner == baseChannel) promChannel.ack(this, commtype);
		else System.out.println("ack error in service " + this.getLongName());
	}

	public Object[] receiveServiceReturn(String channel, String message,
			Class<?>[] paramtypes, IService orig) {
		Channel chan = this.getChannel();
		if (chan != null) {
			Object[] res = chan.receiveServiceReturn(channel, message, paramtypes, this);
			// la comm ne serve piu, chiudiamola
			this.getOwner().closeChannel(this, chan);
			return res;
		}
		return null;
	}

	public Object[] receiveMessage(String channel, String message,
			Class<?>[] paramtypes, IService orig) {
		if (channel.equals("__CALLER")) return this.getPromChannel().receiveMessage(channel, message, paramtypes, this);
		else return this.getChannel().receiveMessage(channel, message, paramtypes, this);
	}

	public void emitMessage(String channel, String message,
			Object[] params, IService orig) {
		if (channel.equals("__CALLER")) this.getPromChannel().emitMessage(channel, message, params, this);
		else this.getChannel().emitMessage(channel, message, params, this);
	}

	public void stop() {	
	}


	public void stop(IChannel source) {
		// A stop from one side closes the channel on the opposite side, as chosen by
		// getPeerChannel.
		this.getPeerChannel((Channel) source).close(this);
		
	}

	/**
	 * Here the requirement channel is the promotion channel, so the base channel is left
	 * untouched.
	 */
	public void setReqChannel(Channel ch) {
		this.setPromChannel(ch);		
	}

	public String getStateSpace() {
		return "no state space for required - promoted ";
	}

}
