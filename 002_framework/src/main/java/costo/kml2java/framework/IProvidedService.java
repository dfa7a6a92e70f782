/*
 * Extends IService with what a provided service exposes: readiness and finish queries, start,
 * reset and init, message and call exchange, locking by LockCase, pause control and access to its
 * ExecutableLTS.
 */
package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.exceptions.ServiceException;

/**
 * The defining interface for a executable KML provided service.
 * 
 * 
 */

public interface IProvidedService extends IService {


	public Boolean isProvided();

	/**
	 * ExecutableComponent.run gives the autorun service an AutoRunChannel through this before
	 * calling start. PromotedProvidedService attaches its PPromotionChannel here on the original
	 * service.
	 */
	public void setCallChannel(Channel channel);


	public boolean isAlive();
	
	public boolean isReady();

	public boolean isFinished();

	public void start() throws ServiceException;
	
	public void reset();

	public void init();
	
	/**
	 * ExecutableLTS.start delegates to this on its own service.
	 */
	public void executeStartingTransaction();

	public void fireServiceEvent(String transition, String label, Exception exception);
			
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig);
	
	public void emitMessage(String channel, String message, Object[] params, IService orig);

	public void callService(String channel, String message, Object[] params, IService orig);

	public void returnService(String channel, String message, Object[] params, IService orig);

	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig);
	
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig);


	public void lock(LockCase reason);

	public void unlock();

	public boolean isLockedOn(LockCase reason);

	public boolean isLocked();

	public ExecutableLTS getLTS();

	
	public void setPaused(boolean paused);

	public void setBlockingCalls(boolean blockingCalls);

	/**
	 * Sets the pause manager for this service
	 * 
	 * @param pauseManager the pause manager
	 */
	public void setPauseManager(IPauseManager pauseManager);

	public String printStatus();
	

}
