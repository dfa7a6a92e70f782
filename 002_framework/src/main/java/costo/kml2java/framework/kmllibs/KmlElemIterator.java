/*
 * Callback run once per element by KmlSet.setIterate.
 */
package costo.kml2java.framework.kmllibs;

public interface KmlElemIterator <T> {
	public void run(T elem);
}
