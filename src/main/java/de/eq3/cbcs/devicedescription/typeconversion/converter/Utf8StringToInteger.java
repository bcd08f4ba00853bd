package de.eq3.cbcs.devicedescription.typeconversion.converter;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Converts a text to its UTF-8 bytes, zero-filled to a fixed size and read as one unsigned
 * big-endian integer.
 */
public class Utf8StringToInteger implements ITypeConverter {

	private final int size;

	public Utf8StringToInteger(int size) {
		this.size = size;
	}

	@Override
	public Object toPhysical(Object logicalValue) {
		byte[] text = ((String) logicalValue).getBytes(StandardCharsets.UTF_8);
		if (text.length > size) {
			throw new IllegalArgumentException("Text is longer than " + size + " bytes: " + logicalValue);
		}
		return new BigInteger(1, Arrays.copyOf(text, size));
	}

	@Override
	public Object toLogical(Object physicalValue) {
		BigInteger value = (BigInteger) physicalValue;
		if (value.signum() < 0 || value.bitLength() > size * 8) {
			throw new IllegalArgumentException("Value does not fit into " + size + " bytes: " + value);
		}
		// toByteArray may add a leading sign byte or leave out leading zero bytes.
		byte[] raw = value.toByteArray();
		int length = Math.min(raw.length, size);
		byte[] bytes = new byte[size];
		System.arraycopy(raw, raw.length - length, bytes, size - length, length);
		int end = size;
		while (end > 0 && bytes[end - 1] == 0) {
			end--;
		}
		return new String(bytes, 0, end, StandardCharsets.UTF_8);
	}
}
