package de.eq3.cbcs.devicemanagement;

/**
 * A device, kept in the local map "devicemanagement.hmip.devices" under its device ID.
 */
public class Device implements IDevice {

	private final String deviceID;
	/** Set on a Vert.x thread and read on others */
	private volatile long cyclicTimeoutInterval;

	public Device(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public long getCyclicTimeoutInterval() {
		return cyclicTimeoutInterval;
	}

	@Override
	public void setCyclicTimeoutInterval(long cyclicTimeoutInterval) {
		this.cyclicTimeoutInterval = cyclicTimeoutInterval;
	}
}
