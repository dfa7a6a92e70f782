/*
 * Test applied to one element by KmlSet's find, exist, select and for-all methods.
 */
package costo.kml2java.framework.kmllibs;

public interface KmlElemPredicate <T> {
	public boolean valid(T elem);
}
