/*
 * Enumerates the sections that property documentation is grouped under; each constant carries a
 * readable heading that value() returns.
 */
package de.eq3.cbcs.util.core.documentation;

/**
 * Holds property document sections.
 */
public enum PropertyDocumentationSection {

	PERSISTENCE("Persistence"),
	MONGO_DB("MongoDB"),
	ACCESSPOINT("Home Control Access Point"),
	CLIENT_API("Client API"),
	OAUTH("OAuth"),
	WEB_SERVICES("Web Services"),
	HAP_FIRMWARE("Access Point Firmware Update"),
	DEVICE_FIRMWARE("Device Firmware Update"),
	ADAPTER("Adapter"),
	MONITORING("Monitoring"),
	ADMINISTRATION("Administration"),
	LEGACY("Legacy"),
	COMMON("Common"),
	RULE_ENGINE("Rule Engine"),
	MEASURING_DATA("Measuring Data"),
	OEM("OEM"),
	DEVELOPMENT("Development"),
	LOGGING("Logging"),
	POINT_SOLUTION("Point Solution"),
	DISTRIBUTED_EVENT_BUS("Distributed Event Bus"),
	PROXY("Proxy"),
	KEY_SERVER("Key Server"),
	PUSH_NOTIFICATION("Push Notification Service"),
	C2C("Cloud to Cloud Adapter"),
	USER_RIGHTS_MANAGEMENT("User Rights Management");

	/**
	 * Heading is set once by the constructor and can differ from the constant name, e.g. C2C holds
	 * "Cloud to Cloud Adapter".
	 */
	private final String section;

	private PropertyDocumentationSection(final String section) {
		this.section = section;
	}

	/**
	 * Returns the heading rather than name(), so HAP_FIRMWARE yields "Access Point Firmware
	 * Update".
	 */
	public String value() {
		return section;
	}
}
