package de.eq3.cbcs.protocol.hmip.application;

import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;

/**
 * Each constant pairs a one-byte id with the fixed length of its data. getByValue returns the
 * first match, so ids must stay unique.
 */
public enum DirectExecutionDataType {
	/** Logic */
	LOGIC(0x00, 1),

	/** Duration */
	DURATION(0x01, 2),

	/** Temperature Set Point */
	TEMPERATURE_SET_POINT(0x02, 1),

	/** Period */
	PERIOD(0x03, 7),

	/** Differential Temperature */
	DIFFERENTIAL_TEMPERATURE(0x04, 1),

	/** Unsigned Integer 16bit */
	UNSIGNED_INTEGER_16BIT(0x05, 2),

	/** Enumeration */
	ENUMERATION(0x06, 1),

	/** Address */
	ADDRESS(0x07, 3),

	/** Level */
	LEVEL(0x08, 1),

	/** Flag Register, 24bit */
	FLAG_REGISTER_24(0x09, 3),

	/** Unsigned Integer 8bit */
	UNSIGNED_INTEGER_8(0x0A, 1),

	/** Signed Integer 16bit */
	SIGNED_INTEGER_16(0x0B, 2),

	/** Repetitions And Interval */
	REPETITIONS_AND_INTERVAL(0x0C, 1),

	/** Text Block */
	TEXT_BLOCK(0x0D, 20),

	/** Output List With Repetitions */
	OUTPUT_LIST_WITH_REPETITIONS(0x0E, 13),

	/** Level 16bit */
	LEVEL_16BIT(0x0F, 2),

	/** WP Options */
	WP_OPTIONS(0x10, 1),

	/** Two 4-Bit Enumeration */
	TWO_4_BIT_ENUMERATION(0x11, 1),

	/** Flag Register, 8bit */
	FLAG_REGISTER_8(0x12, 1),

	;

	private final byte value;
	private final int length;

	DirectExecutionDataType(int value, int length) {
		// The cast keeps only the low 8 bits. An id above 0x7F would be stored as negative (0x80
		// becomes -128), and getByValue could then never match it against the non-negative int.
		this.value = (byte) value;
		this.length = length;
	}

	/**
	 * Get the type by the given value.
	 *
	 * @param value Internal id of the type
	 * @return The type
	 * @throws InvalidEnumValueException Thrown if an unknown id is used
	 */
	public static DirectExecutionDataType getByValue(int value) throws InvalidEnumValueException {
		// This is a linear scan. An unknown id throws instead of returning null.
		for (DirectExecutionDataType dataType : DirectExecutionDataType.values()) {
			if (dataType.getValue() == value) {
				return dataType;
			}
		}
		throw new InvalidEnumValueException("Unknown Direct Execution Data Type");
	}

	public byte getValue() {
		return value;
	}

	public int getLength() {
		return length;
	}
}
