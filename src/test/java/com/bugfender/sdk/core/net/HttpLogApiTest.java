package com.bugfender.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bugfender.sdk.api.error.ApiException;
import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.model.ApplicationVersion;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.IssueEntry;
import com.bugfender.sdk.core.model.LogBatch;
import com.bugfender.sdk.core.model.LogEntry;
import com.bugfender.sdk.core.model.SendResult;
import com.bugfender.sdk.core.model.Tag;
import com.bugfender.sdk.core.task.worker.DeviceStatusTask;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.Date;

import stubs.LogServer;

public class HttpLogApiTest {

    private static final String KEY = "app-key";
    private static final DeviceInfo DEVICE = new DeviceInfo("device-1", "Pixel", "Android", KEY);

    private LogServer server;
    private LogApi api;

    @Before
    public void startServer() throws Exception {
        server = new LogServer(0);
        System.setProperty(ServiceFactory.API_ADDRESS_PROPERTY, server.address());
        api = new HttpLogApi(new ServiceFactory());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceFactory.API_ADDRESS_PROPERTY);
    }

    @Test
    public void deviceStatusTellsWhetherLoggingIsEnabledAndTheLatestVersion() throws Exception {
        server.setLatestSdkVersion(20170101);
        server.setLoggingEnabled("other-key", false);

        SendResult enabled = api.fetchDeviceStatus(KEY, DEVICE);
        SendResult disabled = api.fetchDeviceStatus("other-key", DEVICE);

        assertTrue(enabled.isEnabled());
        assertEquals(20170101, enabled.getLatestVersion());
        assertFalse(disabled.isEnabled());
        JsonObject request = server.deviceStatusRequests.get(0);
        assertEquals(KEY, request.get("app_token").getAsString());
        assertEquals("device-1", request.getAsJsonObject("device").get("udid").getAsString());
    }

    @Test
    public void aBatchOpensASessionThatItsLogsAndIssuesGoTo() throws Exception {
        LogBatch batch = new LogBatch.Builder()
                .setHeader(new ApplicationVersion(new Tag(KEY), "Game", "1.2"))
                .setDeviceInfo(DEVICE)
                .setLocale("en_US")
                .setDate(new Date())
                .build();
        long sessionId = api.uploadBatch(batch);
        LogEntry entry = new LogEntry.Builder().setDate(new Date()).setTag("tag").setMessage("hello").setLevel(1).setLine(7).build();
        api.sendLogs(sessionId, Collections.singletonList(entry));
        IssueEntry issue = new IssueEntry();
        issue.setTitle("crash");
        issue.setDescription("at start");
        issue.setBatchId(sessionId);
        issue.setTag(new Tag(KEY));

        assertTrue(api.sendIssue(issue));

        JsonObject session = server.sessions.get(0);
        assertEquals("1.2", session.getAsJsonObject("app_version").get("build").getAsString());
        assertEquals("en_US", session.get("language").getAsString());
        JsonObject log = server.logs.get(sessionId).get(0);
        assertEquals("hello", log.get("m").getAsString());
        assertEquals(7, log.get("ll").getAsInt());
        assertEquals(Thread.currentThread().getName(), log.get("t").getAsString());
        JsonObject sentIssue = server.issues.get(0);
        assertEquals("at start", sentIssue.get("text").getAsString());
        assertEquals(sessionId, sentIssue.get("session_id").getAsLong());
        assertEquals(KEY, sentIssue.getAsJsonObject("app").get("key").getAsString());
    }

    @Test
    public void aKeyValueIsKeptAndANullValueRemovesIt() throws Exception {
        assertTrue(api.setKeyValue(KEY, "device-1", "level", "3"));
        assertEquals("3", server.keyValues.get("device-1").get("level"));

        api.setKeyValue(KEY, "device-1", "level", null);
        assertFalse(server.keyValues.get("device-1").containsKey("level"));
    }

    @Test
    public void aRefusingOrUnreachableServerIsARequestException() throws Exception {
        server.setStatus(503);
        assertRequestFails(ApiException.CODE_IO_ERROR);

        server.stop();
        assertRequestFails(ApiException.CODE_IO_ERROR);
    }

    @Test
    public void aBodyThatIsNotTheModelIsABadResponseAndTheTaskFails() throws Exception {
        server.setBody("[\"not\", \"a\", \"status\"]");
        assertRequestFails(ApiException.CODE_BAD_RESPONSE);

        assertSame(SendResult.FAILURE, new DeviceStatusTask(api, DEVICE).call());
    }

    private void assertRequestFails(int code) {
        try {
            api.fetchDeviceStatus(KEY, DEVICE);
            fail("no RequestException");
        } catch (RequestException e) {
            assertEquals(code, ((ApiException) e.getCause()).getCode());
        }
    }
}
