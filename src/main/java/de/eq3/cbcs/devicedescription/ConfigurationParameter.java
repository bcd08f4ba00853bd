package de.eq3.cbcs.devicedescription;

import de.eq3.cbcs.devicedescription.typeconversion.ITypeConverter;
import de.eq3.cbcs.devicedescription.typeconversion.NoSuchTypeConverterException;

/**
 * Description of one configuration parameter of a device: its types, where it is stored and its
 * logical default, min and max values.
 */
public class ConfigurationParameter {

	/** Passes values through unchanged, for INTEGER parameters stored as INTEGER. */
	private static final ITypeConverter INTEGER_TO_INTEGER = new ITypeConverter() {
		@Override
		public Object toPhysical(Object logicalValue) {
			return logicalValue;
		}

		@Override
		public Object toLogical(Object physicalValue) {
			return physicalValue;
		}
	};

	private final String name;
	private final LogicalType logicalType;
	private final PhysicalType physicalType;
	private final IOOperations operations;
	private final ITypeConverter converter;
	private final int flags;
	private final int listNumber;
	private final int index;
	private final int sizeBytes;
	private final int sizeBits;
	private final Object defaultValue;
	private final Object minValue;
	private final Object maxValue;

	/**
	 * @param converter The type converter, or null for the one of the logical and physical types
	 * @throws NoSuchTypeConverterException Thrown if converter is null and the types have none
	 */
	public ConfigurationParameter(String name, LogicalType logicalType, PhysicalType physicalType,
		IOOperations operations, ITypeConverter converter, int flags, int listNumber, int index, int sizeBytes,
		int sizeBits, Object defaultValue, Object minValue, Object maxValue) throws NoSuchTypeConverterException {
		this.name = name;
		this.logicalType = logicalType;
		this.physicalType = physicalType;
		this.operations = operations;
		this.converter = converter != null ? converter : getConverter(logicalType, physicalType);
		this.flags = flags;
		this.listNumber = listNumber;
		this.index = index;
		this.sizeBytes = sizeBytes;
		this.sizeBits = sizeBits;
		this.defaultValue = defaultValue;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	private static ITypeConverter getConverter(LogicalType logicalType, PhysicalType physicalType) throws NoSuchTypeConverterException {
		if (logicalType == LogicalType.INTEGER && physicalType == PhysicalType.INTEGER) {
			return INTEGER_TO_INTEGER;
		}
		throw new NoSuchTypeConverterException("No type converter from " + logicalType + " to " + physicalType);
	}

	public String getName() {
		return name;
	}

	public LogicalType getLogicalType() {
		return logicalType;
	}

	public PhysicalType getPhysicalType() {
		return physicalType;
	}

	public IOOperations getOperations() {
		return operations;
	}

	public ITypeConverter getConverter() {
		return converter;
	}

	public int getFlags() {
		return flags;
	}

	public int getListNumber() {
		return listNumber;
	}

	public int getIndex() {
		return index;
	}

	public int getSizeBytes() {
		return sizeBytes;
	}

	public int getSizeBits() {
		return sizeBits;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Object getMinValue() {
		return minValue;
	}

	public Object getMaxValue() {
		return maxValue;
	}
}
