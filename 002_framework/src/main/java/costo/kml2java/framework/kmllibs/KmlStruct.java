/*
 * Declares an empty class with no fields or methods.
 */
package costo.kml2java.framework.kmllibs;

public class KmlStruct {
}
