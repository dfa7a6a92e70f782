package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.IChannel;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

public abstract class RequiredService extends Service implements IRequiredService {

    /**
     * Set before each call is handed to the channel, since the channel's ack may come before the
     * call returns. ack forwards to it, so an ack before any call throws NullPointerException.
     */
    IService caller ;

    public Boolean isRequired() {
        return true;
    }


    public void setReqChannel(Channel ch) {
		this.assignChannel(ch);		
	}
    
	public void callService(String channel, String message, 
							Object[] params, 
							IService orig) {
		caller = orig;
		try {
			this.getChannel().callService(channel, message, params, this);
		} catch (KmlCommunicationException e) {e.printStackTrace();}
	}

    public Channel getChannel() {
        // Lazily fetches a channel from the owner whenever none is assigned.
        if (baseChannel == null) this.assignChannel(this.getOwner().getChannel(this));
        return super.getChannel();
    }

	public Object[] receiveMessage(String channel, String message,
			Class<?>[] params, IService orig) {
		IChannel		chan=getChannel();
		if (chan!=null) return chan.receiveMessage(channel,message,params,this);
    	else return null;
	}

	public void emitMessage(String channel, String message,
			Object[] params, IService orig) {
		Channel	chan=getChannel();
		if (chan!=null)	  chan.emitMessage(channel,message,params,this);
	}


	public Object[] receiveServiceReturn(String channel,
										 String message, Class<?>[] paramtypes, IService orig) {
		Channel chan = this.getChannel();
		if (chan!=null) {
			Object[] res = chan.receiveServiceReturn(channel, message,paramtypes, this);
			// la comm ne serve piu, chiudiamola
			this.getOwner().closeChannel(this, chan);
			return res;
		}
		else return null;
	}
	
  	
	public void fireServiceEvent(String tname, String log, Exception ex) {
	}

	public void stop() {
		// Only a channel still held is cut; none is fetched for it.
		if (baseChannel != null)
		this.getOwner().cutChannel(this, baseChannel);
	}

    @Override
    public void stop(IChannel source) {
	}

	public void ack(Channel owner, int commtype) {
        caller.ack(owner, commtype);
  }

	public String getStateSpace() {
		return "";
	}

}
