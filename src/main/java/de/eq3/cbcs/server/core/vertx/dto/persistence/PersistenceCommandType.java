package de.eq3.cbcs.server.core.vertx.dto.persistence;

/**
 * The commands of the persistence service.
 */
public enum PersistenceCommandType {
	PERSISTENCE_COMMAND_LOAD_DEVICE_CONFIGURATION
}
