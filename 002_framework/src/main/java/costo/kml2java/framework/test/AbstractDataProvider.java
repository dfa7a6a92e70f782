/*
 * Builds test values by requested class: giveObject sends String, Integer, Boolean, enum and
 * KmlStruct types to the matching give method and returns null for any other type. KmlStruct
 * instances are filled field by field through recursive giveObject calls. Subclasses supply the
 * leaf values, and the named variants ignore their name.
 */
package costo.kml2java.framework.test;

import costo.kml2java.framework.kmllibs.KmlStruct;

import java.lang.reflect.Field;

public abstract class AbstractDataProvider implements IDataInjector{
	@Override
	public Object[] giveObjects(Class<?>[] classes) {
		// A null or empty class array gives null, not an empty array.
		if (classes == null || classes.length == 0) return null;
		Object[] result = new Object[classes.length];
		for (int i = 0; i < classes.length; i++) {
			result[i] = giveObject(classes[i]);
		}
		
		return result;
	}

	@Override
	public Object giveObject(Class<?> clazz) {
		// Matching is by exact class, so primitive int or boolean fields get null.
		if(clazz.equals(String.class)) return giveString();
		if(clazz.equals(Integer.class)) return giveInteger();
		if(clazz.equals(Boolean.class)) return giveBoolean();
		if(clazz.isEnum()) return giveEnum(clazz);
		if(KmlStruct.class.isAssignableFrom(clazz)) return giveKmlStruct(clazz);
		return null;
	}

	public Object giveKmlStruct(Class<?> clazz) {
		try {
			
			// Needs an accessible no-argument constructor. Fields are filled in getDeclaredFields
			// order, which fixes the order in which the provider's values are consumed.
			Object result = clazz.newInstance();
			for (Field field : clazz.getDeclaredFields()) {
				field.set(result, giveObject(field.getType()));
			}
			
			return result;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	public abstract Object giveEnum(Class<?> clazz);

	public abstract Object giveBoolean();

	public abstract Object giveInteger();

	public abstract Object giveString();

	@Override
	public Object[] giveNamedObjects(String name, Class<?>[] classes) {
		//Ignore name in this case
		return giveObjects(classes);
	}
	@Override
	public Object giveNamedObject(String message, Class<?> clazz) {
		//Ignore message in this case
		return giveObject(clazz);
	}

}
