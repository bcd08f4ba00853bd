/*
 * Fills a parameter map through TileConfigurationParameterFactory and checks the entries by name
 * with the "default" variant. The first test checks types, list number, index, size and value
 * ranges. The second test checks the rules the converters enforce, and that ConfigurationParameter
 * refuses an ENUM to INTEGER pair when no converter is given.
 */
package de.eq3.cbcs.devicedescription.channelspecification.configparameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.IOOperations;
import de.eq3.cbcs.devicedescription.LogicalType;
import de.eq3.cbcs.devicedescription.PhysicalType;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

import java.util.HashMap;

import org.junit.Test;

public class TileConfigurationParameterFactoryTest {

	@Test
	public void fillsTheTileParameters() throws NoSuchTypeConverterException {
		HashMap<ParameterMapKey, ConfigurationParameter> parameters = new HashMap<>();
		TileConfigurationParameterFactory.fillParameterList(parameters);

		ConfigurationParameter interpretation = parameters.get(new ParameterMapKey("CONTROL_INTERPRETATION", "default"));
		assertEquals(LogicalType.ENUM, interpretation.getLogicalType());
		assertEquals(PhysicalType.INTEGER, interpretation.getPhysicalType());
		// Both flags must be set, so the operations value must hold READ | WRITE.
		assertTrue(interpretation.getOperations().isReadable() && interpretation.getOperations().isWritable());
		assertEquals(3, interpretation.getListNumber());
		assertEquals(4, interpretation.getIndex());
		// The size is split into bytes and bits, so this parameter takes a single bit of list 3 at
		// index 4.
		assertEquals(0, interpretation.getSizeBytes());
		assertEquals(1, interpretation.getSizeBits());
		assertEquals("CLOUD_LOGIC", interpretation.getDefaultValue());
		assertEquals("CLOUD_LOGIC", interpretation.getMinValue());
		assertEquals("CCU_LOGIC", interpretation.getMaxValue());
		// These two checks fix the enum mapping: CCU_LOGIC goes to 1, and 0 comes back as
		// CLOUD_LOGIC, the parameter's default and minimum.
		assertEquals(1, interpretation.getConverter().toPhysical("CCU_LOGIC"));
		assertEquals("CLOUD_LOGIC", interpretation.getConverter().toLogical(0));

		ConfigurationParameter mainText = parameters.get(new ParameterMapKey("MAIN_TEXT", "default"));
		assertEquals(4, mainText.getListNumber());
		assertEquals(16, mainText.getSizeBytes());
		ConfigurationParameter subText = parameters.get(new ParameterMapKey("SUB_TEXT", "default"));
		assertEquals(20, subText.getListNumber());
		assertEquals(16, subText.getSizeBytes());
		ConfigurationParameter baseImage = parameters.get(new ParameterMapKey("BASE_IMAGE", "default"));
		assertEquals(1, baseImage.getListNumber());
		assertEquals(2, baseImage.getSizeBytes());
		// A range of 0 to 65535 is 2^16 - 1, the full unsigned range of the parameter's 2 bytes.
		assertEquals(0, baseImage.getMinValue());
		assertEquals(65535, baseImage.getMaxValue());
	}

	@Test
	public void convertersKeepTheirRules() throws NoSuchTypeConverterException {
		HashMap<ParameterMapKey, ConfigurationParameter> parameters = new HashMap<>();
		TileConfigurationParameterFactory.fillParameterList(parameters);
		ITypeConverter text = parameters.get(new ParameterMapKey("MAIN_TEXT", "default")).getConverter();
		ITypeConverter interpretation = parameters.get(new ParameterMapKey("CONTROL_INTERPRETATION", "default")).getConverter();

		// "Küche" takes 6 UTF-8 bytes (ü takes two), which fits in the 16 bytes. The round trip
		// must also drop the zero fill to give back the same text.
		assertEquals("Küche", text.toLogical(text.toPhysical("Küche")));
		// "seventeen bytes!!" is 17 ASCII bytes, one more than MAIN_TEXT's 16, so toPhysical must
		// throw.
		assertThrows(IllegalArgumentException.class, () -> text.toPhysical("seventeen bytes!!"));
		// HYBRID_LOGIC is not one of the enumeration strings, so the lookup finds no match and
		// throws.
		assertThrows(IllegalArgumentException.class, () -> interpretation.toPhysical("HYBRID_LOGIC"));
		// With a null converter, ConfigurationParameter only supplies one for INTEGER to INTEGER,
		// so an ENUM logical type must raise NoSuchTypeConverterException.
		assertThrows(NoSuchTypeConverterException.class, () -> new ConfigurationParameter("MODE", LogicalType.ENUM,
			PhysicalType.INTEGER, new IOOperations(IOOperations.READ), null, 0x24, 1, 0, 1, 0, "A", "A", "B"));
	}
}
