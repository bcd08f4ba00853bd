package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;
import de.eq3.cbcs.devicedescription.typeconversion.converter.StringEnumToInteger;
import de.eq3.cbcs.devicedescription.typeconversion.converter.Utf8StringToInteger;

import java.util.HashMap;

/**
 * Factory for the tile configuration parameters.
 */
public class TileConfigurationParameterFactory {

	/**
	 * The enumeration strings for CONTROL_INTERPRETATION. Their position in the string array
	 * decides which integer each one maps to.
	 */
	public static final String CCU_LOGIC = "CCU_LOGIC";
	public static final String CLOUD_LOGIC = "CLOUD_LOGIC";

	/**
	 * Create all tile configuration parameters.
	 * These are: Basic Image, Control Interpretation, Control Representation and Texts.
	 *
	 * @param configurationParameterList The parameter list that needs to be extended by the new parameters
	 * @throws NoSuchTypeConverterException Thrown by type converters, if they are not found
	 */
	public static void fillParameterList(HashMap<ParameterMapKey, ConfigurationParameter> configurationParameterList) throws NoSuchTypeConverterException {
		// BASE_IMAGE
		configurationParameterList.put(new ParameterMapKey("BASE_IMAGE", "default"),
			TileConfigurationParameterFactory.create16bitInteger("BASE_IMAGE", 1, 0, 0, 65535));

		// CONTROL_INTERPRETATION
		String[] controlLogicEnumString = new String[] { CLOUD_LOGIC, CCU_LOGIC };
		// These values pair by index with the strings: CLOUD_LOGIC is 0 and CCU_LOGIC is 1.
		// Default index 0 makes CLOUD_LOGIC the default. Min and max are taken from the first and
		// last strings, so reordering the arrays changes all three.
		int[] controlLogicEnumValues = new int[] { 0, 1 };
		configurationParameterList.put(new ParameterMapKey("CONTROL_INTERPRETATION", "default"),
			TileConfigurationParameterFactory.createEnumeration("CONTROL_INTERPRETATION", 3, 4, 1,
				controlLogicEnumString, controlLogicEnumValues, 0));

		// CONTROL_REPRESENTATION
		String[] controlRepresentationEnumString = new String[] { "NONE", "DIMMER", "SHUTTER", "SWITCH" };
		// CONTROL_REPRESENTATION and CONTROL_INTERPRETATION are both in list 3. Representation
		// uses index 0 with 4 bits and interpretation uses index 4 with 1 bit. Keep the two ranges
		// from overlapping.
		int[] controlRepresentationEnumValues = new int[] { 0, 1, 2, 3 };
		configurationParameterList.put(new ParameterMapKey("CONTROL_REPRESENTATION", "default"),
			TileConfigurationParameterFactory.createEnumeration("CONTROL_REPRESENTATION", 3, 0, 4,
				controlRepresentationEnumString, controlRepresentationEnumValues, 0));

		// MAIN_TEXT
		configurationParameterList.put(new ParameterMapKey("MAIN_TEXT", "default"),
			TileConfigurationParameterFactory.createUTF8Text("MAIN_TEXT", 4, ""));

		// SUB_TEXT
		configurationParameterList.put(new ParameterMapKey("SUB_TEXT", "default"),
			TileConfigurationParameterFactory.createUTF8Text("SUB_TEXT", 20, ""));
	}

	/**
	 * Build a 16 bit readable and writable integer configuration parameter.
	 *
	 * @param name The name of the parameter
	 * @param listNumber The list number where this parameter is found
	 * @param defaultValue The default value
	 * @param minValue The lowest allowed value
	 * @param maxValue The highest allowed value
	 * @return The new parameter configuration
	 * @throws NoSuchTypeConverterException Thrown by type converters, if they are not found
	 */
	private static ConfigurationParameter create16bitInteger(String name, int listNumber, int defaultValue, int minValue, int maxValue) throws NoSuchTypeConverterException {
		// The compound |= keeps the result a byte without an explicit cast. The combined flags
		// mark the parameter as both readable and writable.
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// Sits at index 0 of the list with a size of 2 bytes and 0 bits. That matches the 0..65535
		// range that BASE_IMAGE passes in.
		return new ConfigurationParameter(name, LogicalType.INTEGER, PhysicalType.INTEGER,
			new IOOperations(ops), null, 0x24, listNumber, 0, 2, 0, defaultValue, minValue, maxValue);
	}

	/**
	 * Build an enumeration configuration parameter.
	 *
	 * @param parameterName The name of the parameter
	 * @param listNumber The listNumber of the parameter
	 * @param bitIndex Start of the parameter, per byte
	 * @param bitLength Length of the parameter in bits
	 * @param enumStrings List of possible strings
	 * @param enumValues List of possible values
	 * @param defaultValueIndex Index of the default enum for this parameter
	 * @return The parameter
	 * @throws NoSuchTypeConverterException Thrown by type converters, if they are not found
	 */
	private static ConfigurationParameter createEnumeration(String parameterName, int listNumber, int bitIndex, int bitLength, String[] enumStrings, int[] enumValues, int defaultValueIndex) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// bitLength is split into whole bytes and remaining bits: 4 gives 0 bytes + 4 bits, 1
		// gives 0 + 1, 16 gives 2 + 0. Default, min and max are passed as enum strings. An empty
		// enumStrings or an out-of-range defaultValueIndex throws ArrayIndexOutOfBoundsException.
		return new ConfigurationParameter(parameterName, LogicalType.ENUM, PhysicalType.INTEGER,
			new IOOperations(ops), new StringEnumToInteger(enumStrings, enumValues), 0x24, listNumber, bitIndex,
			bitLength / 8, bitLength % 8, enumStrings[defaultValueIndex], enumStrings[0], enumStrings[enumStrings.length - 1]);
	}

	/**
	 * Build a UTF-8 text configuration parameter.
	 *
	 * @param parameterName The name of the parameter
	 * @param listNumber The listNumber of the parameter
	 * @param defaultValue The default value
	 * @return The parameter
	 * @throws NoSuchTypeConverterException Thrown by type converters, if they are not found
	 */
	private static ConfigurationParameter createUTF8Text(String parameterName, int listNumber, String defaultValue) throws NoSuchTypeConverterException {
		byte ops = IOOperations.READ;
		ops |= IOOperations.WRITE;
		// The size of 16 bytes must match the 16 given to the converter. The max slot holds a
		// pattern string rather than a value. MAIN_TEXT is in list 4 and SUB_TEXT in list 20, and
		// each starts at index 0.
		return new ConfigurationParameter(parameterName, LogicalType.STRING, PhysicalType.INTEGER,
			new IOOperations(ops), new Utf8StringToInteger(16), 0x24, listNumber,
			0, 16, 0, defaultValue, "", "[U+00-U+FF]{16}");
	}
}
