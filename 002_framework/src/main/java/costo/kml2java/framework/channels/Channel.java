package costo.kml2java.framework.channels;

import costo.kml2java.framework.IService;
import costo.kml2java.framework.exceptions.KmlCommunicationException;

import java.util.ArrayList;
import java.util.concurrent.SynchronousQueue;

/**
 * Rendezvous channel: each send runs on its own thread and blocks there until a receive call takes
 * it, so senders return at once while receivers wait.
 */
public class Channel implements IChannel {
	
	protected String name;
	protected ExecutionBinding owner;
	protected IService client;
	protected IService server;
	

	/**
	 * Puts comm in the queue, then acknowledges the sender once the receiver has taken it.
	 */
	class SenderWaitingThread extends Thread{
		IService sender;
		SynchronousQueue<ICommunication> queue;
		ICommunication comm;
		Channel  chan;
		int commtype;
		
		public SenderWaitingThread(IService sender,
			SynchronousQueue<ICommunication> queue, ICommunication comm,
			Channel chan, int commtype) {
			super();
			this.sender = sender;
			this.queue = queue;
			this.comm = comm;
			this.chan = chan;
			this.commtype = commtype;
		}

		@Override
		public void run(){
			try {
				// Blocks until a receive call takes this communication; if interrupted, the
				// communication is dropped after the trace.
				queue.put(comm);
				sender.ack(chan, commtype);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}		
	}
	
		
	SynchronousQueue<ICommunication> syncqueue;
	private ArrayList<IChannelListener> channelsListeners;
	

	public Channel(String name, ExecutionBinding owner, IService client, IService server) {
		super();
		// Fair mode hands waiting senders to receivers in arrival order, keeping send order across
		// threads.
		this.syncqueue = new SynchronousQueue<ICommunication>(true);
		this.channelsListeners = new ArrayList<IChannelListener>();
		this.name = name;
		this.owner = owner;
		this.client = client;
		this.server = server;
	}
	public Channel(String name, IService client, IService server) {
		this(name, null, client, server);
	}

	
	public String getName() {
		return name;
	}
	
	public String getLongName(){
		return this.getClass().getSimpleName()+"("+this.getName()+")";
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (owner!=null)
			builder.append(owner.toString());
		builder.append("\n-active on "+name+"\n");
		builder.append(", client=");
		builder.append(client);
		builder.append(", server=");
		builder.append(server);
		builder.append("]");
		return builder.toString();
	}
	public IService getPeer(IService onehand){
		// Identity comparison: any service other than the client, even an unrelated one, gets the
		// client back.
		if(onehand==client){
			return server;
		}
		return client;
	}
	
	public void open(){
		fireChannelEvent("Opening channel "+this.toString());
	}
	public void close(IService source){
		// remove waiting communication if there is still one
		// poll takes it only from a sender still waiting, which is then released
		ICommunication comm = syncqueue.poll();
		if(comm != null){
			System.err.println(">> "+this.getLongName()+": "+comm+" is removed from queue");
		}
		fireChannelEvent("Channel closed"+this.getName());
		if (owner != null) owner.closedChannel(this);
	}
	
	public void cut(IService source){
		// poll takes it only from a sender still waiting, which is then released
		ICommunication comm = syncqueue.poll();
		if(comm != null){
			System.err.println(">> "+this.getLongName()+": "+comm+" is removed from queue");
		}
		fireChannelEvent("Channel cut"+this.getName());
	}

	public ExecutionBinding getOwner() {
		return owner;
	}
	
	/**
	 * Deposits the call communication in the queue when sent by the channel's client
	 * @param client the calling service
	 */
	public void callService(String channel, String message, Object[] params, IService client) throws KmlCommunicationException{
		SimpleCommunication comm = new SimpleCommunication(message, params, channel, CommTypes.CALL);
		
		// Opening only notifies listeners; nothing is reset or allocated.
		open(); // at this stage, the channel is opened, for queuing and sending the communication		
		// Only calls from the registered client are queued; a call from any other service is
		// dropped after the open event.
		if(client==this.client){
			SenderWaitingThread waiting = new SenderWaitingThread(client, syncqueue, comm, this, CommTypes.CALL);
			waiting.start();
			// the effective communication has not yet occurred
		}
	}
	/**
	 * Deposits the service result in the queue.
	 */	
	public void returnService(String channel, String message, Object[] params, IService orig) {
		
		// Unlike calls, results are queued whichever service returns them.
		ICommunication comm = new SimpleCommunication(message, params, channel, CommTypes.EMIT_RESULT);
		SenderWaitingThread waiting = new SenderWaitingThread(orig, syncqueue, comm, this, CommTypes.EMIT_RESULT);
		waiting.start();
	}
	
	////// SPI
	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig){
		ICommunication comm = new SimpleCommunication(message, params, channel, CommTypes.EMIT);
		SenderWaitingThread waiting = new SenderWaitingThread(orig, syncqueue, comm, this, CommTypes.EMIT);
		waiting.start();
	}
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig){
		
		ICommunication comm = null;
		try {
			comm = syncqueue.take();
			// A mismatch is only reported on stderr; the communication is still consumed and its
			// values returned.
			if (!compatibleComm(comm, channel, message, paramtypes, CommTypes.EMIT))
				System.err.println(">> "+this.getLongName()+": "+comm+"\n incompatible with expected EMIT on Channel="+channel+" "+message+" "+paramtypes+" type="+CommTypes.EMIT);
				// TODO Exception if incorrect
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return comm.getMessageValues();
	}
			
	/**
	 * Checks type, then parameter count, then name; parameter types are not checked.
	 */
	private boolean compatibleComm(ICommunication comm, String channel, String message, Class<?>[] paramtypes, Integer expectedcommtype) {
		// check type
		if (comm.getType()!=expectedcommtype)
			return false;
		
		// check number of parameters
		if (paramtypes.length!=comm.getMessageValues().length)
			return false;
		
		// check name if there is no owner hence no bindings
		if(this.getOwner()==null){
			if(!message.equals(comm.getMessageName())){
				return false;
			}else{
				return true;
			}
		}else{
			// With an owner, name matching goes through the binding's mapping between call and
			// return names instead of plain equality.
			return this.getOwner().messageMapping(channel, message, comm);
		}
			
		// TODO check parameter types
		
	}

	@Override
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig){
		ICommunication comm = null;
		try {
			comm = syncqueue.take();
			if (!compatibleComm(comm, channel, message, paramtypes, CommTypes.CALL))
				System.err.println(">> "+this.getLongName()+": "+comm+"\n incompatible with expected CALL on Channel="+channel+" "+message+" "+paramtypes+" type="+CommTypes.CALL);
				// Exception if incorrect TODO
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return comm.getMessageValues();
	}	
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig){

		ICommunication comm = null;
		try {
			comm = syncqueue.take();
			if (!compatibleComm(comm, channel, message, paramtypes, CommTypes.EMIT_RESULT)){
				System.err.println(">> "+this.getLongName()+": "+comm+"\n incompatible with expected EMIT RESULT on Channel="+channel+" "+message+" "+paramtypes+" type="+CommTypes.EMIT_RESULT);
				// Exception if incorrect ??? TODO
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return comm.getMessageValues();
	}
	
	@Override
	public void addChannelListener(IChannelListener l) {
		// Duplicates are kept, so a listener added twice is notified twice.
		channelsListeners.add(l);		
	}
	@Override
	public void removeChannelListener(IChannelListener l) {
		channelsListeners.remove(l);		
	}
	/**
	 * Listeners run in registration order on the caller's thread, which waits until all have
	 * returned.
	 */
	public void fireChannelEvent(String message){
		// TODO should maybe be a synchronized, otherwise, we can miss some info...
		for (IChannelListener lis : channelsListeners){
			lis.channelEvolution(this, message);
		}
	}
	
}
