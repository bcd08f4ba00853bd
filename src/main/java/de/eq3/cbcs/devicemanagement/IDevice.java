package de.eq3.cbcs.devicemanagement;

import io.vertx.core.shareddata.Shareable;

/**
 * A device of the device management. It is shareable, so that it can be kept in a Vert.x local map.
 */
public interface IDevice extends Shareable {

	/**
	 * @param cyclicTimeoutInterval The time in ms after which a device that sent no cyclic info is overdue
	 */
	void setCyclicTimeoutInterval(long cyclicTimeoutInterval);
}
