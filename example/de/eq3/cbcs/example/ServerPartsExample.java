/*
 * Runs four checks in order and prints the results: it lists the tile parameters, looks up
 * direct-execution data types, lists the documentation sections, and runs two cyclic timeout
 * updates on a new Vert.x instance before closing it. The timeout part needs a fixed setup order.
 * PersistenceServiceStub is deployed with a stored channel-0 configuration, and the Device is put
 * into the local map, before either task runs. The Device object is then shared between this
 * thread and the Vert.x threads.
 */
package de.eq3.cbcs.example;

import de.eq3.cbcs.devicedescription.ConfigurationParameter;
import de.eq3.cbcs.devicedescription.channelspecification.ParameterMapKey;
import de.eq3.cbcs.devicedescription.channelspecification.configparameter.TileConfigurationParameterFactory;
import de.eq3.cbcs.devicemanagement.Device;
import de.eq3.cbcs.protocol.hmip.InvalidEnumValueException;
import de.eq3.cbcs.protocol.hmip.application.DirectExecutionDataType;
import de.eq3.cbcs.server.core.task.objectmodel.CyclicTimeoutUpdateTask;
import de.eq3.cbcs.stubs.persistence.PersistenceServiceStub;
import de.eq3.cbcs.util.core.documentation.PropertyDocumentationSection;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Does the host server's part for the jobs of this code: builds the tile parameters, looks up
 * direct-execution data types, lists the documentation sections and runs the cyclic timeout task
 * on Vert.x against the persistence stand-in.
 */
public class ServerPartsExample {

	public static void main(String[] args) throws Exception {
		// The map is keyed by parameter name and variant, and fillParameterList fills it in place.
		// HashMap gives no iteration order, so the printed order may differ between runs.
		HashMap<ParameterMapKey, ConfigurationParameter> parameters = new HashMap<>();
		TileConfigurationParameterFactory.fillParameterList(parameters);
		for (ConfigurationParameter parameter : parameters.values()) {
			// Size is printed as bytes.bits, so CONTROL_INTERPRETATION prints as 0.1 according to
			// its test.
			System.out.printf("%s: list %d, index %d, size %d.%d, default '%s', min '%s', max '%s'%n",
				parameter.getName(), parameter.getListNumber(), parameter.getIndex(), parameter.getSizeBytes(),
				parameter.getSizeBits(), parameter.getDefaultValue(), parameter.getMinValue(), parameter.getMaxValue());
		}

		// Per DirectExecutionDataTypeTest, 0x0D resolves to TEXT_BLOCK with 20 bytes and 0x13 is
		// refused. Each ID prints one line either way, from the result or from the exception
		// message.
		for (int id : new int[] { 0x00, 0x03, 0x0D, 0x12, 0x13 }) {
			try {
				DirectExecutionDataType type = DirectExecutionDataType.getByValue(id);
				System.out.printf("Data type 0x%02X: %s, %d bytes%n", id, type, type.getLength());
			} catch (InvalidEnumValueException e) {
				System.out.printf("Data type 0x%02X: %s%n", id, e.getMessage());
			}
		}

		for (PropertyDocumentationSection section : PropertyDocumentationSection.values()) {
			System.out.println(section + ": " + section.value());
		}

		Vertx vertx = Vertx.vertx();
		// The stored channel "0" values (1, 3, 4, 0) differ from the first change set, so the
		// second update can only show them if they really come from persistence.
		JsonObject storedConfigurations = new JsonObject().put("3014F711A0000000000001", new JsonObject()
			.put("0", new JsonObject().put("CYCLIC_INFO_MSG", 1).put("CYCLIC_INFO_MSG_DIS", 3)
				.put("CYCLIC_INFO_MSG_DIS_UNCHANGED", 4).put("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", 0)));
		CompletableFuture<String> deployed = new CompletableFuture<>();
		vertx.deployVerticle(new PersistenceServiceStub(), new DeploymentOptions().setConfig(storedConfigurations),
			result -> deployed.complete(result.result()));
		// Blocks without a timeout until the deployment handler runs, so the "persistence.hmip"
		// consumer is registered before the partial update sends its load request.
		deployed.get();
		Device device = new Device("3014F711A0000000000001");
		// Each task gets only the device ID. The example and the task test both register the
		// device in this map first.
		vertx.sharedData().<String, Device> getLocalMap("devicemanagement.hmip.devices").put(device.getDeviceID(), device);

		Map<String, Object> changeSet = new HashMap<>();
		changeSet.put("CYCLIC_INFO_MSG", 1);
		changeSet.put("CYCLIC_INFO_MSG_DIS", 1);
		changeSet.put("CYCLIC_INFO_MSG_DIS_UNCHANGED", 2);
		changeSet.put("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", 1);
		// This change set matches cyclicInfo(1, 1, 2, 1) in the task test. That test reads 2208000
		// ms right after executeCommand returns, so the next line already sees the new value.
		runTask(vertx, new CyclicTimeoutUpdateTask(device.getDeviceID(), 0, changeSet));
		System.out.println("Cyclic timeout interval from the change set: " + device.getCyclicTimeoutInterval() + " ms");

		long before = device.getCyclicTimeoutInterval();
		Map<String, Object> oneKey = new HashMap<>();
		oneKey.put("CYCLIC_INFO_MSG_DIS", 3);
		// With only one key, the remaining values come from an event bus reply handled on a Vert.x
		// thread, which is why the interval is polled.
		runTask(vertx, new CyclicTimeoutUpdateTask(device.getDeviceID(), 0, oneKey));
		// Polls every 50 ms, at most 100 times (about 5 s), until the interval differs from
		// before. If the stored values give the same interval, the loop waits the full time.
		for (int i = 0; i < 100 && device.getCyclicTimeoutInterval() == before; i++) {
			Thread.sleep(50);
		}
		System.out.println("Cyclic timeout interval from persistence: " + device.getCyclicTimeoutInterval() + " ms");

		CompletableFuture<Void> closed = new CompletableFuture<>();
		// The close handler completes the future, and get blocks until Vert.x and its threads have
		// shut down.
		vertx.close(result -> closed.complete(null));
		closed.get();
	}

	private static void runTask(Vertx vertx, CyclicTimeoutUpdateTask task) {
		// setVertx must come before executeCommand, because ObjectModelTask expects the runner to
		// hand over the Vertx first. The boolean result of executeCommand is ignored.
		task.setVertx(vertx);
		task.executeCommand();
	}
}
