package costo.kml2java.framework.test;

/**
 * Exception raised during the test procedure when a data injector can't provide any more value.
 */
public class InjectorSequenceSizeExceededException extends RuntimeException{

}
