package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Thrown when no type converter exists for a pair of logical and physical types.
 */
public class NoSuchTypeConverterException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoSuchTypeConverterException(String message) {
		super(message);
	}
}
