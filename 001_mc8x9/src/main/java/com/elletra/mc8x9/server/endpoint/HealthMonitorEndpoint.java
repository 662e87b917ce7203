/*
 * Answers JSON requests sent over a WebSocket. Each text message must carry a requestId and a cmd,
 * plus an optional payload object. Only "getInfo" is recognised: it collects counters and logs
 * from the HealthMonitor singleton, moving averages from Profiler, and JVM memory figures into one
 * payload. That payload is serialized with Gson and sent back with the same requestId, so the
 * client can match replies to requests. Messages lacking requestId or cmd get no reply; an unknown
 * cmd still gets a reply, but with a null payload.
 */
package com.elletra.mc8x9.server.endpoint;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.elletra.mc8x9.monitor.HealthMonitor;
import com.elletra.mc8x9.profiling.Profiler;

import java.util.List;
import java.util.Map;

import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;

public class HealthMonitorEndpoint extends WebSocketAdapter {
	/**
	 * One Gson instance per endpoint, used only to serialize outgoing responses.
	 */
	private Gson gson;

	public HealthMonitorEndpoint() {
		super();
		gson = new Gson();
	}

	@Override
	public void onWebSocketConnect(Session sess) {
		super.onWebSocketConnect(sess);
	}

	@Override
	public void onWebSocketClose(int statusCode, String reason) {
		super.onWebSocketClose(statusCode, reason);
	}

	@Override
	public void onWebSocketText(String message) {
		// Messages that arrive after the session has closed are dropped without a reply.
		if (!this.isConnected()) {
			return;
		}

		// Malformed JSON, or JSON whose top level is not an object, makes Gson throw here, before
		// any reply is sent.
		JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();

		if (jsonObject.has("requestId")) {
			// The id is echoed back unchanged in the response so the client can pair it with this
			// request.
			long requestId = jsonObject.get("requestId").getAsLong();

			if (jsonObject.has("cmd")) {
				String cmd = jsonObject.get("cmd").getAsString();

				// Defaults to an empty object, so handleRequest never receives a null payload when
				// the client sends none.
				JsonObject payload = new JsonObject();

				if (jsonObject.has("payload")) {
					payload = jsonObject.getAsJsonObject("payload");
				}

				// Null for an unknown command; by default Gson leaves null fields out, so the
				// reply then contains only requestId.
				Object responsePayload = handleRequest(cmd, payload);

				RequestResponse response = new RequestResponse(requestId, responsePayload);
				String json = gson.toJson(response);
				// Sends asynchronously; the handler returns without waiting for delivery.
				getRemote().sendStringByFuture(json);
			} else {
				System.err.println("Ignoring request, no cmd present.");
			}
		} else {
			System.err.println("Ignoring request, no requestId present.");
		}

	}

	@Override
	public void onWebSocketError(Throwable cause) {
		super.onWebSocketError(cause);
		cause.printStackTrace(System.err);
	}

	/**
	 * Dispatches on the exact, case-sensitive command string.
	 */
	private Object handleRequest(String cmd, JsonObject payload) {
		if (cmd.equals("getInfo")) {
			return getInfo();
		} else {
			System.err.println("Ignoring request, unknown command: " + cmd + ".");
			return null;
		}
	}

	/**
	 * Takes a snapshot by reading each figure in turn, so the values are not captured atomically.
	 * Memory values are bytes from Runtime: with 512 MB allocated and 200 MB free, about 312 MB is
	 * in use, and maxMemory is the ceiling the heap may grow to.
	 */
	private GetInfoPayload getInfo() {
		HealthMonitor monitor = HealthMonitor.instance();

		Integer loadedChunks = monitor.getLoadedChunks();
		Integer hakkunsCount = monitor.getHakkunsCount();
		Integer runningPrograms = monitor.getRunningPrograms();
		Integer openConnections = monitor.getOpenConnections();
		Integer openRemoteViews = monitor.getOpenRemoteViews();
		Map<String, Map<String, Double>> profile = Profiler.getMovingAvg();
		List<HealthMonitor.SlowRunnableLogEntry> slowRunnableLog = monitor.getSlowRunnableOnServerThreadLog();
		List<HealthMonitor.ServerOverloadedLogEntry> serverOverloadedLog = monitor.getServerOverloadedLog();
		List<String> threadPools = monitor.getExecutorServicesState();

		Runtime runtime = Runtime.getRuntime();
		long maxMemory = runtime.maxMemory();
		long allocatedMemory = runtime.totalMemory();
		long freeMemory = runtime.freeMemory();

		GetInfoPayload getInfoPayload = new GetInfoPayload(loadedChunks, hakkunsCount, runningPrograms, openConnections,
				openRemoteViews, profile, maxMemory, allocatedMemory, freeMemory, slowRunnableLog, serverOverloadedLog,
				threadPools);
		return getInfoPayload;
	}

	/**
	 * Gson serializes these fields by reflection, so their names become the JSON keys "requestId"
	 * and "payload".
	 */
	static class RequestResponse {
		long requestId;
		Object payload;

		RequestResponse(long requestId, Object payload) {
			this.requestId = requestId;
			this.payload = payload;
		}
	}

	/**
	 * The field names are the JSON keys the client receives, so renaming a field changes the wire
	 * format. The boxed Integer fields can hold null, which Gson omits rather than writing as 0.
	 */
	private static class GetInfoPayload {
		private final Integer loadedChunks;
		private final Integer hakkunsCount;
		private final Integer runningPrograms;
		private final Integer openConnections;
		private final Integer openRemoteViews;
		private final Map<String, Map<String, Double>> profile;
		private final long maxMemory;
		private final long allocatedMemory;
		private final long freeMemory;
		private final List<HealthMonitor.SlowRunnableLogEntry> slowRunnableLog;
		private final List<HealthMonitor.ServerOverloadedLogEntry> serverOverloadedLog;
		private final List<String> threadPools;

		GetInfoPayload(Integer loadedChunks, Integer hakkunsCount, Integer runningPrograms, Integer openConnections,
				Integer openRemoteViews, Map<String, Map<String, Double>> profile, long maxMemory,
				long allocatedMemory, long freeMemory, List<HealthMonitor.SlowRunnableLogEntry> slowRunnableLog,
				List<HealthMonitor.ServerOverloadedLogEntry> serverOverloadedLog, List<String> threadPools) {
			this.loadedChunks = loadedChunks;
			this.hakkunsCount = hakkunsCount;
			this.runningPrograms = runningPrograms;
			this.openConnections = openConnections;
			this.openRemoteViews = openRemoteViews;
			this.profile = profile;
			this.maxMemory = maxMemory;
			this.allocatedMemory = allocatedMemory;
			this.freeMemory = freeMemory;
			this.slowRunnableLog = slowRunnableLog;
			this.serverOverloadedLog = serverOverloadedLog;
			this.threadPools = threadPools;
		}
	}
}
