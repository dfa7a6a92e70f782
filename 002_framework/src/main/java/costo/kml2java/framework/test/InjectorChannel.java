/*
 * A channel whose data comes from an IDataInjector and which records the provided service calling
 * it.
 */
package costo.kml2java.framework.test;

import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.channels.IChannel;

public interface InjectorChannel extends IChannel{

	
	public IDataInjector getDataProvider();
	public void setDataProvider(IDataInjector dataProvider);
	public IProvidedService getCaller();
	public void setCaller(IProvidedService caller);
	
}
