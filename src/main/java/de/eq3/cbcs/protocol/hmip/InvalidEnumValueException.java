package de.eq3.cbcs.protocol.hmip;

/**
 * Thrown when a protocol value matches no constant of its enumeration.
 */
public class InvalidEnumValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidEnumValueException(String message) {
		super(message);
	}
}
