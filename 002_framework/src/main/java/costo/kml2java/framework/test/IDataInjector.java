package costo.kml2java.framework.test;

import java.io.Serializable;

/**
 * Element allowing to inject data in place of a component.
 * 
 * Created as interface so as to enable multiple creation modes.
 */
public interface IDataInjector extends Serializable{

	/**
	 * Tells if the injector will return exactly the specified number of objects
	 */
	public abstract boolean isExact();
	public abstract Object[] giveObjects(Class<?>[] classes);
	/**
	 * The message lets an injector choose values per message; implementations may ignore it.
	 */
	public Object[] giveNamedObjects(String message, Class<?>[] classes);
	public abstract Object giveObject(Class<?> clazz);
	public Object giveNamedObject(String message, Class<?> clazz);
	/**
	 * Brings the injector back to its initial state so a test can be replayed.
	 */
	public void reset();
}
