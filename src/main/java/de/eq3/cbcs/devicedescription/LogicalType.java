package de.eq3.cbcs.devicedescription;

/**
 * The type of a parameter's value as the server and its clients see it.
 */
public enum LogicalType {
	INTEGER,
	ENUM,
	STRING
}
