package stubs;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustTestOptions;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * STAND-IN for Adjust's backend, an ad service that can't be had here: HTTPS on 127.0.0.1 with a
 * self-signed certificate of its own, made once with the JDK's keytool in target/. The Adjust SDK
 * reaches it through its own test options (the base URL). Its test connection options pin the
 * certificate of Adjust's own test server, so they are left off: the stand-in's certificate is
 * made the one that HTTPS connections trust instead, as on a device that has it installed. It answers every
 * package with the device's adid, and a session or attribution request with an attribution made
 * from the request: the app token is the tracker token, the environment the network, the package
 * name the campaign, the OS the ad group and the session count the creative. It keeps each
 * package that the SDK sent (its path and parameters), so that runs can show them.
 */
public class AdjustBackend {

    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final File KEY_STORE = new File("target/adjust-backend.p12");

    public final List<Map<String, String>> packages = Collections.synchronizedList(new ArrayList<>());
    private final HttpsServer server;

    public AdjustBackend() throws IOException, GeneralSecurityException, InterruptedException {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        KeyStore keyStore = keyStore();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trust.getTrustManagers(), null);
        // From here on every HttpsURLConnection in the JVM trusts only this certificate, not the
        // usual certificate authorities.
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
        server.createContext("/", this::answer);
        server.start();
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Points the Adjust SDK at this backend through its test options, tearing down any earlier
     * start so that the next AdjustConfig starts afresh.
     */
    public void connect(Context context) {
        AdjustTestOptions options = new AdjustTestOptions();
        options.context = context.getApplicationContext();
        options.baseUrl = baseUrl();
        options.gdprUrl = baseUrl();
        options.tryInstallReferrer = false;
        options.teardown = true;
        Adjust.setTestOptions(options);
    }

    public void stop() {
        server.stop(0);
    }

    /** The packages sent to that path ("/session", "/event", ...). */
    public List<Map<String, String>> sentTo(String path) {
        List<Map<String, String>> sent = new ArrayList<>();
        synchronized (packages) {
            for (Map<String, String> sentPackage : packages) {
                if (path.equals(sentPackage.get("path"))) {
                    sent.add(sentPackage);
                }
            }
        }
        return sent;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        request.put("path", exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getRawQuery();
        try (InputStream body = exchange.getRequestBody()) {
            String form = new String(body.readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    request.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        packages.add(request);

        JsonObject answer = new JsonObject();
        answer.addProperty("adid", "adid-" + request.get("android_uuid"));
        if (request.get("path").equals("/session") || request.get("path").equals("/attribution")) {
            JsonObject attribution = new JsonObject();
            // Adjust's backend attributes by the tracker that brought the install; this
            // attribution is built from the request's own fields.
            attribution.addProperty("tracker_token", request.get("app_token"));
            attribution.addProperty("tracker_name", "Stand-in " + request.get("environment"));
            attribution.addProperty("network", request.get("environment"));
            attribution.addProperty("campaign", request.get("package_name"));
            attribution.addProperty("adgroup", request.get("os_name"));
            attribution.addProperty("creative", "session " + request.get("session_count"));
            answer.add("attribution", attribution);
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException, InterruptedException {
        if (!KEY_STORE.exists()) {
            KEY_STORE.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048",
                    "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", KEY_STORE.getPath(),
                    "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make the certificate");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            keyStore.load(in, PASSWORD);
        }
        return keyStore;
    }
}
