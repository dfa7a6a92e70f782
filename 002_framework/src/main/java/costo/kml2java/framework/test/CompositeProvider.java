package costo.kml2java.framework.test;

import java.util.HashMap;

/**
 * Data provider that allows each message to have its specific data provider
 * 
 * A first layer is selected on the base of the message name, and then the correct provider is sought in there.
 */
public class CompositeProvider implements IDataInjector {

	private static final long serialVersionUID = 1L;
	/**
	 * Keyed by message name; every named request is routed to the injector registered under that
	 * name.
	 */
	private HashMap<String, IDataInjector> messagemap = new HashMap<String, IDataInjector>();

	
	@Override
	public boolean isExact() {
		// Not exact, since how many values come back depends on the selected injector.
		return false;
	}

	@Override
	public Object[] giveObjects(Class<?>[] classes) {
		// Unnamed requests always yield null; callers must use the named variants.
		return null;
	}

	@Override
	public Object[] giveNamedObjects(String name, Class<?>[] classes) {
		// An unregistered name makes get return null, so this call throws NullPointerException.
		return messagemap.get(name).giveNamedObjects(name, classes);
	}

	@Override
	public Object giveObject(Class<?> clazz) {
		return null;
	}

	@Override
	public Object giveNamedObject(String message, Class<?> clazz) {
		return messagemap.get(message).giveNamedObject(message, clazz);
	}

	@Override
	public void reset() {
		for (IDataInjector di : messagemap.values()) {
			di.reset();
		}
	}

	public IDataInjector putInjector(String key, IDataInjector value) {
		// Returns the injector previously bound to the key, or null.
		return messagemap.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CompositeProvider [messagemap=");
		builder.append(messagemap);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Returns the live map, so changes made through it alter routing.
	 */
	public HashMap<String, IDataInjector> getMessagemap() {
		return messagemap;
	}
	

}
