package de.eq3.cbcs.stubs.persistence;

import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceChannelCommandDTO;

import io.vertx.core.AbstractVerticle;
import io.vertx.core.json.JsonObject;

/**
 * STAND-IN for the server's persistence service, a separate database-backed service that is not
 * part of this code. It answers on "persistence.hmip" from device configurations held in memory,
 * given as the deployment config: device ID, then channel index, then parameter name to value.
 */
public class PersistenceServiceStub extends AbstractVerticle {

	@Override
	public void start() {
		vertx.eventBus().<JsonObject> consumer("persistence.hmip", message -> {
			JsonObject command = message.body();
			String commandType = command.getString(PersistenceDeviceChannelCommandDTO.COMMAND_TYPE);
			if (!PersistenceCommandType.PERSISTENCE_COMMAND_LOAD_DEVICE_CONFIGURATION.name().equals(commandType)) {
				message.fail(1, "Unsupported persistence command: " + commandType);
				return;
			}
			JsonObject device = config().getJsonObject(command.getString(PersistenceDeviceChannelCommandDTO.DEVICE_ID), new JsonObject());
			String channel = String.valueOf(command.getInteger(PersistenceDeviceChannelCommandDTO.CHANNEL_INDEX));
			message.reply(device.getJsonObject(channel, new JsonObject()));
		});
	}
}
