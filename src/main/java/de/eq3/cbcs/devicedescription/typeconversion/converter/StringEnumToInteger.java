/*
 * Maps enumeration strings to integers through two parallel arrays, searching them linearly in
 * both directions. With duplicate entries, the lowest index wins. Any string or value not in the
 * arrays throws IllegalArgumentException.
 */
package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

/**
 * Converts enumeration strings to integers. The string and the value at the same index pair up.
 */
public class StringEnumToInteger implements ITypeConverter {

	private final String[] strings;
	private final int[] values;

	public StringEnumToInteger(String[] strings, int[] values) {
		this.strings = strings;
		this.values = values;
	}

	@Override
	public Object toPhysical(Object logicalValue) {
		for (int i = 0; i < strings.length; i++) {
			if (strings[i].equals(logicalValue)) {
				return values[i];
			}
		}
		throw new IllegalArgumentException("Unknown enumeration string: " + logicalValue);
	}

	@Override
	public Object toLogical(Object physicalValue) {
		// Any Number is accepted and cut to an int with intValue, so a long or a double is
		// compared by its int part.
		int value = ((Number) physicalValue).intValue();
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				return strings[i];
			}
		}
		throw new IllegalArgumentException("Unknown enumeration value: " + physicalValue);
	}
}
