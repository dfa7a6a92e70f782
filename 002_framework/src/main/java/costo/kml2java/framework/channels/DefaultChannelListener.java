package costo.kml2java.framework.channels;

import costo.kml2java.framework.config.ExecutionParameters;

/**
 * Default listener displays evolutions on the standard output and errors on the error output.
 *
 */
public class DefaultChannelListener implements IChannelListener {

	private boolean isActive;

	public DefaultChannelListener(){
		// The flag is read once here; later changes to ExecutionParameters do not affect this
		// listener.
		isActive = ExecutionParameters.channelListenerActivation;
	}
	
	public void channelEvolution(IChannel source, String message) {
		if(isActive )
			System.out.println(">CHAN["+source.getName()+"]: "+message);
	}

	public void channelError(IChannel source, String message) {
		if(isActive )
			System.err.println(">CHAN["+source.getName()+"]: "+message);
	}
}
