package costo.kml2java.framework;

import costo.kml2java.framework.channels.Channel;

/**
 * A generic required service interface
 * 
*/

public interface IRequiredService extends IService {
	
	/**
	 * Sets the channel through which this required service reaches its provider.
	 */
	public void setReqChannel(Channel channel);
	
	
}
