/*
 * Feeds a service with injected data and acknowledges what it sends at once, so the service can
 * run without a real peer. Each receive method asks the data injector for objects of the requested
 * types, keyed by the message name alone. Each send method drops its values and calls ack on the
 * caller with the matching communication type. The caller field starts out null and each send
 * dereferences it, so setCaller must run before the service sends anything.
 */
package costo.kml2java.framework.test;

import costo.kml2java.framework.IProvidedService;
import costo.kml2java.framework.IService;
import costo.kml2java.framework.channels.Channel;
import costo.kml2java.framework.channels.CommTypes;

/**
 * Channel that stands for a peer of the service under test: what the service receives comes from
 * the data injector, and what it sends is taken and acknowledged at once to the caller.
 */
public class SimpleInjectorChannel extends Channel implements InjectorChannel {

	private IDataInjector dataProvider;
	private IProvidedService caller;

	public SimpleInjectorChannel(String name, IDataInjector dataProvider) {
		super(name, null, null);
		this.dataProvider = dataProvider;
	}

	@Override
	public Object[] receiveServiceCall(String channel, String message, Class<?>[] paramtypes, IService orig) {
		// The channel name, parameter types and origin only shape the request; only the message
		// name selects which injected data is read.
		return dataProvider.giveNamedObjects(message, paramtypes);
	}

	@Override
	public Object[] receiveMessage(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return dataProvider.giveNamedObjects(message, paramtypes);
	}

	@Override
	public Object[] receiveServiceReturn(String channel, String message, Class<?>[] paramtypes, IService orig) {
		return dataProvider.giveNamedObjects(message, paramtypes);
	}

	@Override
	public void callService(String channel, String message, Object[] params, IService orig) {
		// The parameters are never kept, so nothing can later receive them; the ack alone
		// completes the call from the caller's side.
		caller.ack(this, CommTypes.CALL);
	}

	@Override
	public void emitMessage(String channel, String message, Object[] params, IService orig) {
		caller.ack(this, CommTypes.EMIT);
	}

	@Override
	public void returnService(String channel, String message, Object[] params, IService orig) {
		// A service return is acknowledged as EMIT_RESULT, so the caller can tell it apart from a
		// CALL or an EMIT.
		caller.ack(this, CommTypes.EMIT_RESULT);
	}

	public IDataInjector getDataProvider() {
		return dataProvider;
	}

	public void setDataProvider(IDataInjector dataProvider) {
		this.dataProvider = dataProvider;
	}

	public IProvidedService getCaller() {
		return caller;
	}

	public void setCaller(IProvidedService caller) {
		this.caller = caller;
	}
}
