/*
 * Exercises HttpLogApi against a LogServer whose address is published through the ServiceFactory
 * system property before each test, and the api under test is built after that. Each failure case
 * calls fetchDeviceStatus and checks the ApiException code carried as the cause of the
 * RequestException it throws. One case also runs DeviceStatusTask on the same api, and another
 * builds a client directly from RequestBuilder with only an address set.
 */
package com.bugfender.sdk.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bugfender.sdk.api.error.ApiException;
import com.bugfender.sdk.api.request.AppRegistration;
import com.bugfender.sdk.core.exception.network.RequestException;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.model.DeviceInfo;
import com.bugfender.sdk.core.model.SendResult;
import com.bugfender.sdk.core.task.worker.DeviceStatusTask;
import com.bugfender.sdk.mapper.DeviceMapper;
import com.bugfender.sdk.net.builder.RequestBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.LogServer;

public class HttpLogApiTest {

    private static final String KEY = "app-key";
    private static final DeviceInfo DEVICE = new DeviceInfo("device-1", "Pixel", "Android", KEY);

    private LogServer server;
    private LogApi api;

    @Before
    public void startServer() throws Exception {
        server = new LogServer(0);
        // Points ServiceFactory at this test's server; stopServer clears the property again so
        // later tests don't inherit the address.
        System.setProperty(ServiceFactory.API_ADDRESS_PROPERTY, server.address());
        api = new HttpLogApi(new ServiceFactory());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServiceFactory.API_ADDRESS_PROPERTY);
    }

    @Test
    public void aRefusingOrUnreachableServerIsARequestException() throws Exception {
        server.setStatus(503);
        assertRequestFails(ApiException.CODE_IO_ERROR);

        // Once the server is stopped the same address no longer answers, and that is reported with
        // the same IO error code as the 503.
        server.stop();
        assertRequestFails(ApiException.CODE_IO_ERROR);
    }

    @Test
    public void aBodyThatIsNotTheModelIsABadResponseAndTheTaskFails() throws Exception {
        server.setBody("[\"not\", \"a\", \"status\"]");
        assertRequestFails(ApiException.CODE_BAD_RESPONSE);

        // With the same unparseable body, the task returns FAILURE rather than throwing.
        assertSame(SendResult.FAILURE, new DeviceStatusTask(api, DEVICE).call());
    }

    @Test
    public void aClientBuiltWithoutAGsonUsesTheDefaultOne() throws Exception {
        assertTrue(new RequestBuilder().setAddress(server.address()).build()
                .getDeviceStatus(AppRegistration.create(KEY, new DeviceMapper().transform(DEVICE))).getLoggerEnabled());
    }

    private void assertRequestFails(int code) {
        try {
            api.fetchDeviceStatus(KEY, DEVICE);
            fail("no RequestException");
        } catch (RequestException e) {
            // The cast assumes every RequestException thrown here wraps an ApiException carrying
            // the code.
            assertEquals(code, ((ApiException) e.getCause()).getCode());
        }
    }
}
