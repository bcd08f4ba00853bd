package de.eq3.cbcs.server.core.task.objectmodel;

import de.eq3.cbcs.devicemanagement.IDevice;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceCommandType;
import de.eq3.cbcs.server.core.vertx.dto.persistence.PersistenceDeviceChannelCommandDTO;
import de.eq3.cbcs.util.EQ3LoggerFactory;
import de.eq3.cbcs.util.IEQ3Logger;

import io.vertx.core.AsyncResult;
import io.vertx.core.Handler;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.JsonObject;
import io.vertx.core.shareddata.LocalMap;

import java.util.Map;

/**
 * Recomputes a device's cyclic timeout interval after cyclic info config changes. It tries the
 * changed values first and falls back to loading the stored configuration from persistence.
 */
public class CyclicTimeoutUpdateTask extends ObjectModelTask {

	private static IEQ3Logger log = EQ3LoggerFactory.getLogger(CyclicTimeoutUpdateTask.class);
	protected final String deviceID;
	private final int channelIndex;
	/** Map with all configuration keys that have been changed and should trigger a cyclic timeout update */
	private final Map<String, Object> changedConfigParams;

	/** Flag indicating if Persistence has already been tried to be asked for config data */
	private boolean persistenceRequestRetried = false;

	public CyclicTimeoutUpdateTask(String deviceID, int channelIndex, Map<String, Object> changedConfigParams) {
		this.deviceID = deviceID;
		this.channelIndex = channelIndex;
		this.changedConfigParams = changedConfigParams;
	}

	/**
	 * Recalculates Cyclic TimeOutInterval on device
	 *
	 * @return ExecuteCommand true for success and false for failed execution
	 */
	@Override
	public boolean executeCommand() {
		LocalMap<String, IDevice> devMap = getVertx().sharedData().getLocalMap("devicemanagement.hmip.devices");
		// Only channel 0 is handled. Other channels end the task as a success with no action.
		if (channelIndex != 0) {
			return true; // success
		}

		IDevice dev = devMap.get(deviceID);
		if (dev == null) {
			return true;
		}

		// The bidi discard keys trigger an update, but tryImmediateTimerUpdate does not read them.
		// A change to only those keys therefore always goes through persistence.
		if (!(changedConfigParams.containsKey("CYCLIC_INFO_MSG")
			|| changedConfigParams.containsKey("CYCLIC_INFO_MSG_DIS")
			|| changedConfigParams.containsKey("CYCLIC_INFO_MSG_DIS_UNCHANGED")
			|| changedConfigParams.containsKey("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD")
			|| changedConfigParams.containsKey("CYCLIC_BIDI_INFO_MSG_DISCARD_FACTOR")
			|| changedConfigParams.containsKey("CYCLIC_BIDI_INFO_MSG_DISCARD_VALUE"))) {
			return true;
		}

		// Try timer update directly
		boolean updatePerformed = tryImmediateTimerUpdate(changedConfigParams, deviceID);

		// The reply is handled asynchronously. executeCommand returns true whether or not the
		// interval has been set yet.
		if (!updatePerformed) {
			sendConfigurationDataRequest(deviceID);
		}

		return true;
	}

	private boolean tryImmediateTimerUpdate(Map<String, Object> params, String deviceID) {

		// A value that is not a Number throws ClassCastException. The catch below turns it into
		// the persistence fallback.
		try {

			// Set all needed parameters
			Number active = (Number) params.get("CYCLIC_INFO_MSG");
			Number dis = (Number) params.get("CYCLIC_INFO_MSG_DIS");
			Number disUnchanged = (Number) params.get("CYCLIC_INFO_MSG_DIS_UNCHANGED");
			Number overdueThreshold = (Number) params.get("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD");

			// All four values must be in the change set. A partial change needs the full
			// configuration from persistence.
			if (active == null || dis == null || disUnchanged == null || overdueThreshold == null) {
				return false;
			}

			IDevice device = getVertx().sharedData().<String, IDevice> getLocalMap("devicemanagement.hmip.devices").get(deviceID);

			if (device == null) {
				log.trace("CyclicTimeoutUpdateTask: Device {} unknown for imediate update", deviceID);
				return false;
			}

			long timeout = calculateTimeout(active.intValue(), dis.intValue(), disUnchanged.intValue(),
				overdueThreshold.intValue());
			// A 0 is stored first and then replaced once persistence supplies the bidi discard
			// values.
			device.setCyclicTimeoutInterval(timeout);

			if (timeout == 0) {
				// Try via CyclicBidiInfoPeriod
				return false;
			}

			return true;

		} catch (Exception e) {
			// If something goes wrong here just switch to Plan-B and request the configuration from the persistence
			log.debug("Caught exception on timer update. Switching to Plan-B");
			return false;
		}
	}

	protected void sendConfigurationDataRequest(String deviceID) {
		// Loads the configuration of channel 0, the only channel this task acts on.
		PersistenceDeviceChannelCommandDTO commandDTO = new PersistenceDeviceChannelCommandDTO(PersistenceCommandType.PERSISTENCE_COMMAND_LOAD_DEVICE_CONFIGURATION, deviceID, 0);
		getVertx().eventBus().send("persistence.hmip", commandDTO.toJson(),
			new GetConfigurationResponseHandler(deviceID));
	}

	/**
	 * Calculates the timeout interval for the given parameters
	 *
	 * @param active CYCLIC_INFO_MSG
	 * @param dis CYCLIC_INFO_MSG_DIS
	 * @param disUnchanged CYCLIC_INFO_MSG_DIS_UNCHANGED
	 * @param overdueThreshold CYCLIC_INFO_MSG_OVERDUE_THRESHOLD
	 * @return timeout interval
	 */
	private long calculateTimeout(int active, int dis, int disUnchanged, int overdueThreshold) {
		long timeout = 0;
		if (active != 0) {
			// The result is in ms, since the trace divides by 1000 for seconds. Example: dis 1,
			// disUnchanged 2, threshold 1 gives 2*3*2 = 12, then 12*46*4000 = 2,208,000 ms = 2208
			// s. It is 0 when active is 0.
			timeout = (dis + 1) * (disUnchanged + 1) * (overdueThreshold + 1);
			timeout = timeout * 46 * 4000;
		}
		if (log.isTraceEnabled()) {
			log.trace("CyclicTimeoutUpdateTask: Device {} Calculated timeout is [s]: {}", deviceID, timeout / 1000);
		}
		return timeout;
	}

	/**
	 * Calculates the timeout interval for the given parameters
	 *
	 * @param factor CYCLIC_BIDI_INFO_MSG_DISCARD_FACTOR
	 * @param value CYCLIC_BIDI_INFO_MSG_DISCARD_VALUE
	 * @param overdueThreshold CYCLIC_INFO_MSG_OVERDUE_THRESHOLD
	 * @return timeout interval
	 */
	private long calculateBidiTimeout(int factor, int value, int overdueThreshold) {
		// factor is a power of ten. Example: factor 1, value 5, threshold 0 gives 5*10*1*184000 =
		// 9,200,000 ms = 9200 s. A value of 0 gives 0.
		long timeout = value * ((int) Math.pow(10, factor)) * (overdueThreshold + 1);
		timeout = timeout * 46 * 4000;
		if (log.isTraceEnabled()) {
			log.trace("CyclicTimeoutUpdateTask: Calculated bidi timeout is [s]:" + timeout / 1000);
		}
		return timeout;
	}

	private void scheduleConfigurationDataRequestRetry() {
		// Only one retry per task. The flag is never reset, so a second failure ends the attempt.
		if (persistenceRequestRetried) {
			if (log.isTraceEnabled()) {
				log.trace("Requesting configuration data from persistence failed again. Aborting.");
			}
			return;
		}
		persistenceRequestRetried = true;
		// Arms a single 60000 ms timer that resends the request. Its reply passes through the same
		// one-retry rule.
		new Thread() {
			@Override
			public void run() {
				getVertx().setTimer(60000, (timerId) -> {
					sendConfigurationDataRequest(deviceID);
				});
			}
		}.start();
	}

	protected class GetConfigurationResponseHandler implements Handler<AsyncResult<Message<JsonObject>>> {

		private final String deviceID;

		public GetConfigurationResponseHandler(String deviceID) {
			this.deviceID = deviceID;
		}

		@Override
		public void handle(AsyncResult<Message<JsonObject>> ev) {
			try {
				// A failed reply has no result, so a null result or body is only logged and not
				// retried.
				if (ev != null && ev.result() != null && ev.result().body() != null) {
					Map<String, Object> configValuesMap = ev.result().body().getMap();

					handleEvent(configValuesMap);
				} else if (log.isDebugEnabled()) {
					log.debug("Received null event or body from persistence.");
				}

			} catch (Exception e) { // catch the most generic exception here so the handler never throws
				if (log.isDebugEnabled()) {
					log.debug("Caught exception on timer update.", e);
				}
				// Any exception while reading the reply, such as a value that is not a Number,
				// uses the single retry.
				scheduleConfigurationDataRequestRetry();
			}
		}

		protected void handleEvent(Map<String, Object> configValuesMap) {
			// Set all needed parameters
			Number temp = (Number) configValuesMap.get("CYCLIC_INFO_MSG");
			if (temp == null) {
				if (log.isTraceEnabled()) {
					log.trace("No value for parameter CYCLIC_INFO_MSG. Skipping cyclic timeout calculation.");
				}

				// Request config data from persistence service again in 60s (retried only once)
				scheduleConfigurationDataRequestRetry();

				return;
			}
			int active = temp.intValue();
			temp = (Number) configValuesMap.get("CYCLIC_INFO_MSG_DIS");
			if (temp == null) {
				if (log.isTraceEnabled()) {
					log.trace("No value for parameter CYCLIC_INFO_MSG_DIS. Skipping cyclic timeout calculation.");
				}

				// Request config data from persistence service again in 60s (retried only once)
				scheduleConfigurationDataRequestRetry();

				return;
			}
			int dis = temp.intValue();
			temp = (Number) configValuesMap.get("CYCLIC_INFO_MSG_DIS_UNCHANGED");
			if (temp == null) {
				if (log.isTraceEnabled()) {
					log.trace("No value for parameter CYCLIC_INFO_MSG_DIS_UNCHANGED. Skipping cyclic timeout calculation.");
				}

				// Request config data from persistence service again in 60s (retried only once)
				scheduleConfigurationDataRequestRetry();

				return;
			}
			int disUnchanged = temp.intValue();
			temp = (Number) configValuesMap.get("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD");
			if (temp == null) {
				if (log.isTraceEnabled()) {
					log.trace("No value for parameter CYCLIC_INFO_MSG_OVERDUE_THRESHOLD. Skipping cyclic timeout calculation.");
				}

				// Request config data from persistence service again in 60s (retried only once)
				scheduleConfigurationDataRequestRetry();

				return;
			}
			int overdueThreshold = temp.intValue();
			// Fall back to the bidi discard values if the cyclic info timeout is 0
			long timeout = calculateTimeout(active, dis, disUnchanged, overdueThreshold);
			// The bidi timeout replaces 0 only when both discard keys are present. Otherwise 0 is
			// stored. It reuses overdueThreshold.
			if (timeout == 0 && configValuesMap.get("CYCLIC_BIDI_INFO_MSG_DISCARD_FACTOR") != null
				&& configValuesMap.get("CYCLIC_BIDI_INFO_MSG_DISCARD_VALUE") != null) {
				temp = (Number) configValuesMap.get("CYCLIC_BIDI_INFO_MSG_DISCARD_FACTOR");
				int factor = temp.intValue();
				temp = (Number) configValuesMap.get("CYCLIC_BIDI_INFO_MSG_DISCARD_VALUE");
				int value = temp.intValue();
				timeout = calculateBidiTimeout(factor, value, overdueThreshold);
			}

			// The device is looked up again at reply time because it may have been removed after
			// the request was sent.
			IDevice dev = getVertx().sharedData().<String, IDevice> getLocalMap("devicemanagement.hmip.devices").get(deviceID);
			if (dev != null) {
				// Save the new calculated timeout interval
				dev.setCyclicTimeoutInterval(timeout);
			} else {
				log.trace("CyclicTimeoutUpdateTask: Device {} unknown for handle event", deviceID);
			}

		}

	}

}
