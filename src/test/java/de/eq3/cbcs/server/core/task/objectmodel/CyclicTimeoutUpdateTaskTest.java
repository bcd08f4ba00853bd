/*
 * Tests CyclicTimeoutUpdateTask on a new Vert.x instance per test. The device is registered in the
 * local map, and an outbound interceptor counts every message sent to "persistence.hmip". Tests
 * that need stored values first deploy PersistenceServiceStub with a channel-0 configuration. A
 * full change set is expected to set the interval synchronously. A partial one goes through
 * persistence, so the test polls for the result.
 */
package de.eq3.cbcs.server.core.task.objectmodel;

import static org.junit.Assert.assertEquals;

import de.eq3.cbcs.devicemanagement.Device;
import de.eq3.cbcs.stubs.persistence.PersistenceServiceStub;

import io.vertx.core.DeploymentOptions;
import io.vertx.core.Handler;
import io.vertx.core.Vertx;
import io.vertx.core.json.JsonObject;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CyclicTimeoutUpdateTaskTest {

	private static final String DEVICE_ID = "3014F711A0000000000001";

	private Vertx vertx;
	private final Device device = new Device(DEVICE_ID);
	/**
	 * An AtomicInteger, because the interceptor runs on the sending thread while the assertions
	 * read the count on the test thread.
	 */
	private final AtomicInteger persistenceRequests = new AtomicInteger();

	@Before
	public void startVertx() {
		vertx = Vertx.vertx();
		vertx.sharedData().<String, Device> getLocalMap("devicemanagement.hmip.devices").put(DEVICE_ID, device);
		vertx.eventBus().addOutboundInterceptor(context -> {
			if ("persistence.hmip".equals(context.message().address())) {
				persistenceRequests.incrementAndGet();
			}
			// next passes the message on. Without it, the request would never reach the consumer
			// and no reply would arrive.
			context.next();
		});
	}

	@After
	public void closeVertx() throws Exception {
		CompletableFuture<Void> closed = new CompletableFuture<>();
		vertx.close(result -> closed.complete(null));
		closed.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void fullChangeSetSetsIntervalAtOnce() {
		run(vertx, 0, cyclicInfo(1, 1, 2, 1).getMap());
		// The value is read immediately, so a full change set must set the interval before
		// executeCommand returns.
		assertEquals(2208000, device.getCyclicTimeoutInterval());
	}

	@Test
	public void partialChangeSetTakesIntervalFromPersistence() throws Exception {
		storeChannel0(cyclicInfo(1, 1, 2, 1));
		// oneKey holds only CYCLIC_INFO_MSG_DIS, so the other values must be loaded. The stored 1,
		// 1, 2, 1 must give the same 2208000 ms as the full set.
		run(vertx, 0, oneKey());
		assertEquals(2208000, awaitInterval(2208000));
	}

	@Test
	public void zeroIntervalFallsBackToBidiDiscardValues() throws Exception {
		// Both CYCLIC_INFO_MSG and the overdue threshold are 0, so the expected 9200000 ms depends
		// on the two bidi discard values added here.
		storeChannel0(cyclicInfo(0, 1, 2, 0).put("CYCLIC_BIDI_INFO_MSG_DISCARD_FACTOR", 1)
			.put("CYCLIC_BIDI_INFO_MSG_DISCARD_VALUE", 5));
		run(vertx, 0, oneKey());
		assertEquals(9200000, awaitInterval(9200000));
	}

	@Test
	public void otherChannelLeavesInterval() {
		device.setCyclicTimeoutInterval(1234);
		// The change set is for channel 1, so the preset 1234 must stay and the interceptor must
		// count no persistence request at all.
		run(vertx, 1, cyclicInfo(1, 1, 2, 1).getMap());
		assertEquals(1234, device.getCyclicTimeoutInterval());
		assertEquals(0, persistenceRequests.get());
	}

	@Test
	public void missingStoredValueIsRetriedOnce() throws Exception {
		JsonObject stored = cyclicInfo(1, 1, 2, 1);
		// Removing one key leaves the stored configuration incomplete, which triggers the retry
		// path.
		stored.remove("CYCLIC_INFO_MSG_DIS_UNCHANGED");
		storeChannel0(stored);
		// The retry timer of 60 s fires at once.
		Vertx timerFiresAtOnce = (Vertx) Proxy.newProxyInstance(Vertx.class.getClassLoader(), new Class<?>[] { Vertx.class },
			(proxy, method, args) -> {
				// Only setTimer is intercepted: it runs the handler synchronously with ID 0 and
				// returns 0. Every other call goes to the real vertx, so eventBus() is still the
				// bus the interceptor watches.
				if (method.getName().equals("setTimer")) {
					@SuppressWarnings("unchecked")
					Handler<Long> handler = (Handler<Long>) args[1];
					handler.handle(0L);
					return 0L;
				}
				return method.invoke(vertx, args);
			});
		run(timerFiresAtOnce, 0, oneKey());
		// Waits up to about 5 s for two requests, then 500 ms more so that a third request would
		// still be counted. Exactly two means the first load plus one retry, and the interval
		// keeps its default of 0.
		for (int i = 0; i < 100 && persistenceRequests.get() < 2; i++) {
			Thread.sleep(50);
		}
		Thread.sleep(500);
		assertEquals(2, persistenceRequests.get());
		assertEquals(0, device.getCyclicTimeoutInterval());
	}

	private void run(Vertx taskVertx, int channelIndex, Map<String, Object> changedConfigParams) {
		CyclicTimeoutUpdateTask task = new CyclicTimeoutUpdateTask(DEVICE_ID, channelIndex, changedConfigParams);
		// setVertx must come before executeCommand. The boolean result is not checked.
		task.setVertx(taskVertx);
		task.executeCommand();
	}

	private static JsonObject cyclicInfo(int active, int dis, int disUnchanged, int overdueThreshold) {
		return new JsonObject().put("CYCLIC_INFO_MSG", active).put("CYCLIC_INFO_MSG_DIS", dis)
			.put("CYCLIC_INFO_MSG_DIS_UNCHANGED", disUnchanged).put("CYCLIC_INFO_MSG_OVERDUE_THRESHOLD", overdueThreshold);
	}

	private static Map<String, Object> oneKey() {
		Map<String, Object> changedConfigParams = new HashMap<>();
		changedConfigParams.put("CYCLIC_INFO_MSG_DIS", 1);
		return changedConfigParams;
	}

	private void storeChannel0(JsonObject configuration) throws Exception {
		JsonObject stored = new JsonObject().put(DEVICE_ID, new JsonObject().put("0", configuration));
		CompletableFuture<String> deployed = new CompletableFuture<>();
		// The deployment finishes within 10 s before the task runs, so the consumer exists when
		// the task's load request is sent.
		vertx.deployVerticle(new PersistenceServiceStub(), new DeploymentOptions().setConfig(stored),
			result -> deployed.complete(result.result()));
		deployed.get(10, TimeUnit.SECONDS);
	}

	private long awaitInterval(long expected) throws InterruptedException {
		// Returns the last value read even when the wait runs out, so the assertion reports the
		// actual interval.
		for (int i = 0; i < 100 && device.getCyclicTimeoutInterval() != expected; i++) {
			Thread.sleep(50);
		}
		return device.getCyclicTimeoutInterval();
	}
}
