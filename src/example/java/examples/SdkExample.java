/*
 * Exercises the SDK end to end under Robolectric against a LogServer. It points the API address at
 * the server, starts the core with Sdk.start, and writes logs, an issue and key-values of each
 * supported type. It then feeds three lines through LogcatForwarder from the file named by
 * LOGCAT_BUFFER. Each assertion waits on what the server recorded, so every later step relies on
 * the server having seen the earlier ones.
 */
package examples;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bugfender.sdk.Sdk;
import com.bugfender.sdk.core.BugfenderCore;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.model.KeyValue;
import com.bugfender.sdk.core.model.LogEntry.LogLevel;
import com.bugfender.sdk.logcat.LogcatForwarder;
import com.bugfender.sdk.logcat.LogcatProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileWriter;
import java.util.Arrays;

import stubs.LogServer;

/**
 * The SDK's example: an app's part, under Robolectric, against the stand-in log server. It starts
 * the SDK, uses each of its jobs once and prints what the server received.
 * Run: mvn -B test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    private static final String APP_KEY = "example-app-key";

    @Test
    public void run() throws Exception {
        // The address goes into the system property before Sdk.start, which builds the API client.
        LogServer server = new LogServer(0);
        System.setProperty(ServiceFactory.API_ADDRESS_PROPERTY, server.address());
        Application application = RuntimeEnvironment.getApplication();

        BugfenderCore core = Sdk.start(application, APP_KEY);
        System.out.println("Device id: " + core.getDeviceId());
        core.logDebug("Example", "a debug line");
        core.logWarning("Example", "a warning line");
        core.logError("Example", "an error line");
        core.addLogEntry(42, "run", "SdkExample.java", LogLevel.W, "Example", "an entry with its caller");
        core.logIssue("An issue", "what went wrong");
        // One value each of Float, Integer, String and Boolean, the four types KeyValueStore can
        // hold, plus a key removed later.
        core.setDeviceKeyValue(new KeyValue<>("volume", 0.75f));
        core.setDeviceKeyValue(new KeyValue<>("level", 7));
        core.setDeviceKeyValue(new KeyValue<>("nickname", "ada"));
        core.setDeviceKeyValue(new KeyValue<>("premium", true));
        core.setDeviceKeyValue(new KeyValue<>("temporary", "gone soon"));
        // 10 × 1024 × 1024 = 10,485,760.
        core.setMaxStorageSize(10 * 1024 * 1024);

        // LOGCAT_BUFFER must name a writable file; if it is unset, getenv returns null and
        // FileWriter throws NullPointerException.
        try (FileWriter buffer = new FileWriter(System.getenv("LOGCAT_BUFFER"))) {
            buffer.write("I/ActivityManager( 310): Start proc org.torbezo\nW/Game( 1234): texture missing\n"
                    + "E/Game( 1234): could not load level\n");
        }
        LogcatForwarder forwarder = new LogcatForwarder(new LogcatProcess(), core);
        forwarder.start();

        String device = core.getDeviceId();
        assertTrue("waited for the key-values volume, level, nickname, premium and temporary",
                LogServer.waitFor(() -> server.keyValues.containsKey(device) && server.keyValues.get(device).keySet()
                        .containsAll(Arrays.asList("volume", "level", "nickname", "premium", "temporary")), 30));
        // The removal is asserted only after all five keys are on the server, so the server must
        // first hold temporary and then lose it.
        core.removeDeviceKeyValue("temporary");
        assertTrue("waited for the removal of temporary",
                LogServer.waitFor(() -> !server.keyValues.get(device).containsKey("temporary"), 30));
        core.setDebugMode(true);
        core.flushIfConnected();
        // Seven is the four entries logged through the core plus the three buffer lines; debug
        // mode and the flush come before the wait.
        assertTrue("waited for seven logs and the issue",
                LogServer.waitFor(() -> server.allLogs().size() >= 7 && !server.issues.isEmpty(), 30));
        forwarder.stop();

        System.out.println("What the stand-in log server received:\n" + server);
        server.stop();
    }
}
