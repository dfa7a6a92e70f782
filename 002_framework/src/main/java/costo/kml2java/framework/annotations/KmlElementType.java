/*
 * Element kinds that a KmlElement annotation's type array can name.
 */
package costo.kml2java.framework.annotations;

public enum KmlElementType {

	VARIABLE, CONSTANT, PARAMETER, TRANSITION, GUARD
	
}
