package costo.kml2java.framework.channels;

import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.exceptions.ServiceException;

/**
 * Channel between two provided services of one component: the caller, held as client, and the
 * called service, held as server.
 */
public class InternalChannel extends Channel {
	public InternalChannel(String name, IProvidedService caller, IProvidedService called) {
		super(name, caller, called);
	}

	/**
	 * Opening starts the called service. A ServiceException is printed and not rethrown.
	 */
	@Override
	public void open() {
		try {
			((IProvidedService) server).start();
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
}
