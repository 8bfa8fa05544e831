package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * STAND-IN for the SDK's log server, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) that answers the five endpoints the SDK's HttpApiClient posts
 * to, under PATH, with the shapes of the response models in api/model. Its own settings: whether
 * logging is enabled per app token (on unless set), the latest SDK version it reports, and, for
 * error paths, a status or a body that replaces every answer. It keeps what it received.
 */
public class LogServer {

    public static final String PATH = "/api/";

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Boolean> loggingEnabled = new ConcurrentHashMap<>();
    private volatile int latestSdkVersion;
    private volatile int status = 200;
    private volatile String body;

    public final List<JsonObject> deviceStatusRequests = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> sessions = Collections.synchronizedList(new ArrayList<>());
    public final Map<Long, List<JsonObject>> logs = new ConcurrentHashMap<>();
    public final List<JsonObject> issues = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, Map<String, String>> keyValues = new ConcurrentHashMap<>();

    /** Listens on 127.0.0.1 at the port, or at a free one for 0. */
    public LogServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        answer("app/device-status", request -> {
            deviceStatusRequests.add(request);
            JsonObject versions = new JsonObject();
            versions.addProperty("android", latestSdkVersion);
            JsonObject answer = new JsonObject();
            String appToken = request.get("app_token").getAsString();
            answer.addProperty("logger_enabled", loggingEnabled.getOrDefault(appToken, true));
            answer.add("latest_sdk_version", versions);
            return answer;
        });
        answer("session", request -> withNewId(request, sessions));
        answer("log/batch", request -> {
            List<JsonObject> sessionLogs = logs.computeIfAbsent(request.get("session_id").getAsLong(),
                    id -> Collections.synchronizedList(new ArrayList<>()));
            for (JsonElement log : request.getAsJsonArray("logs")) {
                sessionLogs.add(log.getAsJsonObject());
            }
            return new JsonObject();
        });
        answer("issue", request -> withNewId(request, issues));
        answer("device/keyvalue", request -> {
            Map<String, String> device = keyValues.computeIfAbsent(request.get("device_id").getAsString(),
                    id -> new ConcurrentHashMap<>());
            JsonElement value = request.get("value");
            if (value == null || value.isJsonNull()) {
                device.remove(request.get("key").getAsString());
            } else {
                device.put(request.get("key").getAsString(), value.getAsString());
            }
            return request;
        });
        server.start();
    }

    public String address() {
        return "http://127.0.0.1:" + port() + PATH;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void setLoggingEnabled(String appToken, boolean enabled) {
        loggingEnabled.put(appToken, enabled);
    }

    public void setLatestSdkVersion(int version) {
        latestSdkVersion = version;
    }

    /** Every later answer has this status (200 again to end it). */
    public void setStatus(int status) {
        this.status = status;
    }

    /** Every later answer has this body in place of the model (null to end it). */
    public void setBody(String body) {
        this.body = body;
    }

    /** The log lines received for every session, in the order they came. */
    public List<JsonObject> allLogs() {
        List<JsonObject> all = new ArrayList<>();
        for (List<JsonObject> sessionLogs : logs.values()) {
            all.addAll(sessionLogs);
        }
        return all;
    }

    /** Waits up to the given seconds for the condition; answers whether it came true. */
    public static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    @Override
    public String toString() {
        return "device status requests: " + deviceStatusRequests + "\nsessions: " + sessions
                + "\nlogs by session: " + logs + "\nissues: " + issues + "\nkey-values by device: " + keyValues;
    }

    private JsonObject withNewId(JsonObject request, List<JsonObject> kept) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", ids.incrementAndGet());
        request.addProperty("id", answer.get("id").getAsLong());
        kept.add(request);
        return answer;
    }

    private void answer(String endpoint, Function<JsonObject, JsonObject> handler) {
        server.createContext(PATH + endpoint, exchange -> {
            try {
                JsonObject request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(),
                        StandardCharsets.UTF_8), JsonObject.class);
                String answer = body != null ? body : gson.toJson(handler.apply(request));
                respond(exchange, status, answer);
            } catch (RuntimeException e) {
                respond(exchange, 400, e.toString());
            }
        });
    }

    private static void respond(HttpExchange exchange, int status, String answer) throws IOException {
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
