/*
 * Holds a package-visible reference to a ServTestCase.
 */
package costo.kml2java.framework.test;

public class TestConfiguration {

	
	ServTestCase t;
	
}
