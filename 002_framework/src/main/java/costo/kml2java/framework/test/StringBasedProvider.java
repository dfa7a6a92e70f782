/*
 * Turns each string from nextString into the requested value: a parsed boolean, a parsed integer,
 * or the enum constant with a matching toString.
 */
package costo.kml2java.framework.test;

public abstract class StringBasedProvider extends AbstractDataProvider{

	@Override
	public Object giveEnum(Class<?> clazz) {
		// One string is consumed even when no constant matches and null is returned.
		Object next = nextString();
		for (Object cst : clazz.getEnumConstants()) {
			if (cst.toString().equals(next)) return cst;
		}
		return null;
	}

	public abstract String nextString();

	@Override
	public Object giveBoolean() {
		return Boolean.parseBoolean(nextString());
	}

	@Override
	public Object giveInteger() {
		return Integer.parseInt(nextString());
	}

	@Override
	public Object giveString() {return nextString();}

}
