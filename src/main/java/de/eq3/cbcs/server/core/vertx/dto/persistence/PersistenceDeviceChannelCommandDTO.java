package de.eq3.cbcs.server.core.vertx.dto.persistence;

import io.vertx.core.json.JsonObject;

/**
 * A persistence command on one channel of a device, sent on the event bus as JSON.
 */
public class PersistenceDeviceChannelCommandDTO {

	/** The keys of the JSON */
	public static final String COMMAND_TYPE = "commandType";
	public static final String DEVICE_ID = "deviceID";
	public static final String CHANNEL_INDEX = "channelIndex";

	private final PersistenceCommandType commandType;
	private final String deviceID;
	private final int channelIndex;

	public PersistenceDeviceChannelCommandDTO(PersistenceCommandType commandType, String deviceID, int channelIndex) {
		this.commandType = commandType;
		this.deviceID = deviceID;
		this.channelIndex = channelIndex;
	}

	public JsonObject toJson() {
		return new JsonObject().put(COMMAND_TYPE, commandType.name()).put(DEVICE_ID, deviceID)
			.put(CHANNEL_INDEX, channelIndex);
	}
}
