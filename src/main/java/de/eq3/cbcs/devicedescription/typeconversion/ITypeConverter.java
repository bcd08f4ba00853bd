package de.eq3.cbcs.devicedescription.typeconversion;

/**
 * Converts a parameter's value between its logical and its physical form.
 */
public interface ITypeConverter {

	Object toPhysical(Object logicalValue);

	Object toLogical(Object physicalValue);
}
