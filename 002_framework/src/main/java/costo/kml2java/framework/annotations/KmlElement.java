/*
 * Runtime-visible annotation that tags code with one or more KmlElementType kinds.
 */
package costo.kml2java.framework.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KmlElement {
	
	public KmlElementType[] type();

}
