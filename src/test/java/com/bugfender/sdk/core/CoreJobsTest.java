/*
 * End-to-end tests start the SDK against a stub log server and wait up to 30 seconds for logs,
 * issues, sessions and key values to reach it. Other tests drive FileLogStorage,
 * RemoteTaskExecutor and FileBackedQueue directly. Each test gets a fresh server, and its address
 * goes into a system property that is set before the SDK starts and cleared after. The log helper
 * finds sent entries by message, so each test uses messages of its own.
 */
package com.bugfender.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static stubs.LogServer.waitFor;

import android.app.Application;

import com.bugfender.build.BuildConfig;
import com.bugfender.sdk.Sdk;
import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.model.ApplicationVersion;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.KeyValue;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.LogEntry.LogLevel;
import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.core.net.HttpLogApi;
import com.bugfender.sdk.core.task.QueuedTask;
import com.bugfender.sdk.internal.core.scheduler.DefaultScheduler;
import com.bugfender.sdk.internal.core.task.executor.RemoteTaskExecutor;
import com.bugfender.sdk.internal.core.util.Converter;
import com.bugfender.sdk.logcat.LogcatForwarder;
import com.bugfender.sdk.logcat.LogcatProcess;
import com.bugfender.sdk.storage.FileBackedQueue;
import com.bugfender.sdk.storage.FileLogStorage;
import com.bugfender.sdk.storage.LogStorage;
import com.bugfender.sdk.storage.LogStorage.EntryType;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubs.LogServer;

@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {

    private static final String KEY = "app-key";
    private static final int SECONDS = 30;

    private LogServer server;
    private Application application;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed here; the tests later read the server's address and port from it rather
        // than assuming one.
        server = new LogServer(0);
        // Set before each test's Sdk.start, pointing the SDK's API address at this server.
        System.setProperty(ServiceFactory.API_ADDRESS_PROPERTY, server.address());
        application = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared so a later test doesn't point at a stopped server.
        System.clearProperty(ServiceFactory.API_ADDRESS_PROPERTY);
    }

    @Test
    public void logsReachTheServerAsTheirSessionsBatch() throws Exception {
        BugfenderCore core = Sdk.start(application, KEY);
        core.logWarning("Game", "careful");
        core.addLogEntry(12, "run", "Game.java", LogLevel.E, "Game", "added");

        // Both messages must arrive before the checks; the session id is then read from the first
        // session the server got.
        assertTrue(waitFor(() -> log("careful") != null && log("added") != null, SECONDS));
        long session = server.sessions.get(0).get("id").getAsLong();
        assertTrue(server.logs.get(session).contains(log("added")));
        // The level field "l" carries the level's value; "ll" and "f" carry the line number and
        // file name passed to addLogEntry.
        assertEquals(LogLevel.W.getValue(), log("careful").get("l").getAsInt());
        assertEquals(12, log("added").get("ll").getAsInt());
        assertEquals("Game.java", log("added").get("f").getAsString());
        assertEquals(KEY, server.sessions.get(0).getAsJsonObject("app_version")
                .getAsJsonObject("app").get("key").getAsString());
        assertTrue(server.sessions.get(0).get("ram_total").getAsLong() > 0);
    }

    @Test
    public void anIssueReachesTheServer() throws Exception {
        BugfenderCore core = Sdk.start(application, KEY);
        core.logIssue("crash", "at start");

        assertTrue(waitFor(() -> !server.issues.isEmpty(), SECONDS));
        JsonObject issue = server.issues.get(0);
        assertEquals("at start", issue.get("text").getAsString());
        // The issue is tied to the first session by the session id it carries.
        assertEquals(server.sessions.get(0).get("id"), issue.get("session_id"));
        assertEquals(KEY, issue.getAsJsonObject("app").get("key").getAsString());
    }

    @Test
    public void keyValuesSetAndRemovedReachTheServer() throws Exception {
        BugfenderCore core = Sdk.start(application, KEY);
        core.setDeviceKeyValue(new KeyValue<>("level", 3));
        core.setDeviceKeyValue(new KeyValue<>("name", "ada"));

        // Waits until both keys are present for this device; the integer 3 is then read back as
        // the string "3".
        assertTrue(waitFor(() -> server.keyValues.containsKey(core.getDeviceId())
                && server.keyValues.get(core.getDeviceId()).size() == 2, SECONDS));
        assertEquals("3", server.keyValues.get(core.getDeviceId()).get("level"));

        core.removeDeviceKeyValue("name");
        // Removal is checked on the same device's map, after the set has been seen.
        assertTrue(waitFor(() -> !server.keyValues.get(core.getDeviceId()).containsKey("name"), SECONDS));
    }

    @Test
    public void atStartTheStatusIsAskedANewerVersionToldAndAnEarlierSessionSent() throws Exception {
        // Writes an earlier session with one log line into the sdk-logs folder under the files
        // dir, where the test expects the SDK to find it at start.
        LogStorage earlier = new FileLogStorage(new File(application.getFilesDir(), "sdk-logs"));
        LogBatch batch = new LogBatch.Builder()
                .setHeader(new ApplicationVersion(new Tag(KEY), "Game", null))
                .setDeviceInfo(new DeviceInfo("device-1", "Pixel", "Android", KEY))
                .setDate(new Date())
                .build();
        earlier.save(batch);
        earlier.store(EntryType.LOG_ENTRY, new LogEntry.Builder().setMessage("before the restart").setDate(new Date()).build());
        // The server reports an SDK version one above this build's, so start should log a notice
        // about a new version.
        server.setLatestSdkVersion(BuildConfig.VERSION_CODE + 1);

        Sdk.start(application, KEY);

        assertTrue(waitFor(() -> log("before the restart") != null, SECONDS));
        assertEquals(KEY, server.deviceStatusRequests.get(0).get("app_token").getAsString());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("new")
                && item.msg.contains("SDK version")));
        // Once sent, the earlier session's folder, named by its storage id, is expected to
        // disappear.
        assertTrue(waitFor(() -> !new File(application.getFilesDir(), "sdk-logs/" + batch.getStorageId()).exists(), SECONDS));
    }

    @Test
    public void debugModeSendsWhileLoggingIsDisabled() throws Exception {
        server.setLoggingEnabled(KEY, false);
        BugfenderCore core = Sdk.start(application, KEY);
        // Waits for initialization before logging, so the line is logged while sending is off.
        assertTrue(waitFor(() -> core.initialized, SECONDS));
        core.logDebug("Game", "debug line");

        // Debug mode is expected to send the already stored line even though logging is disabled.
        core.setDebugMode(true);

        assertTrue(waitFor(() -> log("debug line") != null, SECONDS));
    }

    @Test
    public void logcatLinesAreForwardedAtTheirLevels() throws Exception {
        // Writes three brief-format lines, at info, warning and error, to the file named by the
        // LOGCAT_BUFFER environment variable.
        try (FileWriter buffer = new FileWriter(System.getenv("LOGCAT_BUFFER"))) {
            buffer.write("I/Game( 12): info line\nW/Game( 12): warning line\nE/Game( 12): error line\n");
        }
        BugfenderCore core = Sdk.start(application, KEY);
        LogcatForwarder forwarder = new LogcatForwarder(new LogcatProcess(), core);

        forwarder.start();

        assertTrue(waitFor(() -> log("info line") != null && log("warning line") != null
                && log("error line") != null, SECONDS));
        forwarder.stop();
        // Info lines arrive at debug level, while warning and error keep their levels and the tag
        // is kept.
        assertEquals(LogLevel.D.getValue(), log("info line").get("l").getAsInt());
        assertEquals(LogLevel.W.getValue(), log("warning line").get("l").getAsInt());
        assertEquals(LogLevel.E.getValue(), log("error line").get("l").getAsInt());
        assertEquals("Game", log("error line").get("tg").getAsString());
    }

    @Test
    public void theSizeCheckAnswersForALimitAboveAndBelowTheStoredSize() throws Exception {
        LogStorage storage = new FileLogStorage(new File(application.getFilesDir(), "sized"));
        storage.save(new LogBatch.Builder().setDate(new Date()).build());
        storage.store(EntryType.LOG_ENTRY, new LogEntry.Builder().setMessage("kept").setDate(new Date()).build());
        // The size check needs only the storage, so the api and key-value store are null.
        RemoteTaskExecutor executor = new RemoteTaskExecutor(null, storage, null);

        // A limit one byte over the stored size answers true and half of it answers false, e.g.
        // 300 stored bytes give limits of 301 and 150.
        Boolean above = executor.<Boolean>execute(sizeCheck(storage.size() + 1)).get();
        Boolean below = executor.<Boolean>execute(sizeCheck(storage.size() / 2)).get();

        assertTrue(above);
        assertFalse(below);
    }

    @Test
    public void logsAreKeptWhileTheServerIsUnreachableAndSentOnceItAnswers() throws Exception {
        BugfenderCore core = Sdk.start(application, KEY);
        assertTrue(waitFor(() -> core.initialized, SECONDS));
        int port = server.port();
        server.stop();
        core.logDebug("Game", "offline line");
        // Two scheduler periods plus half a second gives the scheduler time to try, and fail, to
        // send while the server is down.
        Thread.sleep(2 * DefaultScheduler.PERIOD_SECONDS * 1000 + 500);

        // The new server listens on the same port, so the SDK's address stays valid.
        server = new LogServer(port);

        assertTrue(waitFor(() -> log("offline line") != null, SECONDS));
    }

    @Test
    public void nothingIsSentWhileLoggingIsDisabledAndDebugIsOff() throws Exception {
        server.setLoggingEnabled(KEY, false);
        BugfenderCore core = Sdk.start(application, KEY);
        core.logDebug("Game", "quiet line");

        Thread.sleep(2 * DefaultScheduler.PERIOD_SECONDS * 1000 + 500);

        assertTrue(core.initialized);
        // After two periods with logging disabled and debug off, the server has seen no logs at
        // all.
        assertTrue(server.allLogs().isEmpty());
    }

    @Test
    public void issuesAndAnEarlierSessionsLogsThatFailToSendAreKept() throws Exception {
        LogStorage storage = new FileLogStorage(new File(application.getFilesDir(), "unsent"));
        LogBatch earlier = new LogBatch.Builder().setDate(new Date()).build();
        // The first batch saved becomes an earlier session once the second save makes another
        // batch current; its line is stored before that second save.
        storage.save(earlier);
        storage.setBatchId(1);
        storage.store(EntryType.LOG_ENTRY, new LogEntry.Builder().setMessage("earlier line").setDate(new Date()).build());
        storage.save(new LogBatch.Builder().setDate(new Date()).build());
        storage.setBatchId(2);
        for (String title : Arrays.asList("first", "second")) {
            IssueEntry issue = new IssueEntry();
            issue.setTitle(title);
            issue.setDescription("unsent");
            storage.store(EntryType.ISSUE, issue);
        }
        // hasPending rotates the issue queue before the send task reads the issues.
        storage.hasPending(EntryType.ISSUE);
        HttpLogApi firstIssueFails = new HttpLogApi(new ServiceFactory()) {
            private boolean failed;

            @Override
            public boolean sendIssue(IssueEntry entry) throws RequestException {
                // Only the first sendIssue call fails; later calls go to the real server.
                if (!failed) {
                    failed = true;
                    throw new RequestException("first issue", null);
                }
                return super.sendIssue(entry);
            }
        };
        RemoteTaskExecutor executor = new RemoteTaskExecutor(firstIssueFails, storage, null);

        Boolean issuesSent = executor.<Boolean>execute(
                new QueuedTask<>(QueuedTask.TaskType.SEND_ISSUES, new QueuedTask.Payload<>(KEY))).get();
        // Stopping the server before the earlier session is sent makes that send fail.
        server.stop();
        Boolean earlierSent = executor.<Boolean>execute(
                new QueuedTask<>(QueuedTask.TaskType.SEND_OLD_INFORMATION, new QueuedTask.Payload<>(KEY))).get();

        // One failed issue makes the task report false while both issues stay stored, and the
        // failed earlier send keeps its one line.
        assertFalse(issuesSent);
        assertEquals(2, storage.readAll(EntryType.ISSUE).size());
        assertFalse(earlierSent);
        assertEquals(1, storage.readEntries(EntryType.LOG_ENTRY, earlier).size());
    }

    @Test
    public void aQueueOpenedAgainAfterARestartAppendsToItsCurrentFile() {
        File folder = new File(application.getFilesDir(), "queue");
        folder.mkdirs();
        // The queue's reader here returns the file's raw lines, and its writer passes each string
        // through unchanged.
        Converter<File, List<String>> lines = file -> {
            try {
                return Files.readAllLines(file.toPath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
        FileBackedQueue<String> beforeRestart = new FileBackedQueue<>(line -> line, lines);
        beforeRestart.setLocation(folder, "log_entry");
        beforeRestart.append("before the restart");
        FileBackedQueue<String> afterRestart = new FileBackedQueue<>(line -> line, lines);
        // A second queue on the same folder and name plays the role of the queue reopened after a
        // restart.
        afterRestart.setLocation(folder, "log_entry");

        afterRestart.append("after the restart");

        // The new queue appends to the existing current file, so both lines are read back in
        // order.
        assertEquals(Arrays.asList("before the restart", "after the restart"), afterRestart.readCurrent());
    }

    private static QueuedTask<Long> sizeCheck(long limit) {
        return new QueuedTask<>(QueuedTask.TaskType.CHECK_MAX_STORAGE_SIZE, new QueuedTask.Payload<>(limit));
    }

    private JsonObject log(String message) {
        // Returns the first sent entry whose message field "m" matches exactly, or null when none
        // has arrived yet.
        for (JsonObject log : server.allLogs()) {
            if (message.equals(log.get("m").getAsString())) {
                return log;
            }
        }
        return null;
    }
}
