package de.eq3.cbcs.devicedescription;

/**
 * The operations allowed on a parameter, as flags that combine with |.
 */
public class IOOperations {

	public static final byte READ = 0x01;
	public static final byte WRITE = 0x02;

	private final byte operations;

	public IOOperations(byte operations) {
		this.operations = operations;
	}

	public boolean isReadable() {
		return (operations & READ) != 0;
	}

	public boolean isWritable() {
		return (operations & WRITE) != 0;
	}
}
