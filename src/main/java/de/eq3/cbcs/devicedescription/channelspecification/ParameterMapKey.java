package de.eq3.cbcs.devicedescription.channelspecification;

import java.util.Objects;

/**
 * Key of a parameter map: the parameter's name and its variant, such as "default".
 */
public class ParameterMapKey {

	private final String name;
	private final String variant;

	public ParameterMapKey(String name, String variant) {
		this.name = name;
		this.variant = variant;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ParameterMapKey)) {
			return false;
		}
		ParameterMapKey key = (ParameterMapKey) other;
		return Objects.equals(name, key.name) && Objects.equals(variant, key.variant);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, variant);
	}
}
