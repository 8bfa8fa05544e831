/*
 * Implements the API calls as HTTP POSTs with JSON bodies. Each public method serializes its
 * request with the shared Gson instance and passes it to post(), which resolves a path against the
 * base URL, sends the body and returns the response text. The method then parses that text into
 * its response type. Transport failures and unaccepted status codes become ApiException with
 * CODE_IO_ERROR. Unparsable bodies become CODE_BAD_RESPONSE carrying the raw text. Every
 * connection is opened and disconnected within a single call.
 */
package com.bugfender.sdk.api.client;

import com.bugfender.sdk.api.error.ApiException;
import com.bugfender.sdk.api.model.ConfigResponse;
import com.bugfender.sdk.api.model.IssueResponse;
import com.bugfender.sdk.api.model.KeyValueResponse;
import com.bugfender.sdk.api.model.LogBatchResponse;
import com.bugfender.sdk.api.model.SessionResponse;
import com.bugfender.sdk.api.request.AppRegistration;
import com.bugfender.sdk.api.request.DeviceKeyValue;
import com.bugfender.sdk.api.request.DeviceStatus;
import com.bugfender.sdk.api.request.NotificationData;
import com.bugfender.sdk.api.request.SessionLogBatch;
import com.google.gson.JsonSyntaxException;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpApiClient implements ApiClient {

    private String sdkVersion;
    /**
     * Endpoints are resolved relative to this URL, so its trailing slash matters. A base path of
     * /api/ plus "session" gives /api/session, while /api without the slash gives /session.
     */
    private URL baseUrl;
    private Gson serializer;

    public HttpApiClient(URL baseUrl, Gson serializer, String sdkVersion) {
        this.baseUrl = baseUrl;
        this.serializer = serializer;
        this.sdkVersion = sdkVersion;
    }

    @Override
    public ConfigResponse getDeviceStatus(AppRegistration appRegistration) throws ApiException {
        // An ApiException thrown by post() passes straight through. Only JSON syntax errors from
        // parsing are rewrapped below.
        String response = post("app/device-status", serializer.toJson(appRegistration));
        try {
            return serializer.fromJson(response, ConfigResponse.class);
        } catch (JsonSyntaxException e) {
            // The whole unparsed body is put into the message so the caller can see what the
            // server sent.
            throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Unexpected response body from server: " + response);
        }
    }

    @Override
    public IssueResponse sendIssue(NotificationData issueNotification) throws ApiException {
        String response = post("issue", serializer.toJson(issueNotification));
        try {
            return serializer.fromJson(response, IssueResponse.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Unexpected response body from server: " + response);
        }
    }

    @Override
    public SessionResponse openSession(DeviceStatus sessionNotification) throws ApiException {
        String response = post("session", serializer.toJson(sessionNotification));
        try {
            return serializer.fromJson(response, SessionResponse.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Unexpected response body from server: " + response);
        }
    }

    @Override
    public LogBatchResponse sendLogBatch(SessionLogBatch sessionLogBatch) throws ApiException {
        String response = post("log/batch", serializer.toJson(sessionLogBatch));
        try {
            return serializer.fromJson(response, LogBatchResponse.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Unexpected response body from server: " + response);
        }
    }

    @Override
    public KeyValueResponse sendKeyValue(DeviceKeyValue sessionKeyValue) throws ApiException {
        String response = post("device/keyvalue", serializer.toJson(sessionKeyValue));
        try {
            return serializer.fromJson(response, KeyValueResponse.class);
        } catch (JsonSyntaxException e) {
            throw new ApiException(ApiException.CODE_BAD_RESPONSE, "Unexpected response body from server: " + response);
        }
    }

    /**
     * Returns the response body as text for status 200 or 201. Every other outcome throws, except
     * a malformed URL.
     */
    private String post(String endpoint, String data) throws ApiException {
        HttpURLConnection con;
        URL url;
        try {
            url = new URL(baseUrl,endpoint);
        } catch (MalformedURLException e) {
            // A bad endpoint path surfaces as an unchecked exception, not as an ApiException, so
            // callers catching ApiException will not see it.
            throw new RuntimeException(e);
        }
        try {
            con = (HttpURLConnection) (url.openConnection());
        } catch (IOException e) {
            throw new ApiException(ApiException.CODE_IO_ERROR, "IO Exception: " + e.getMessage());
        }
        try {
            con.setRequestProperty("User-Agent", "bugfender-android/" + sdkVersion);
            con.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size. The body is then streamed
            // without a Content-Length header.
            con.setChunkedStreamingMode(0);
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            OutputStream outputStream = new BufferedOutputStream(con.getOutputStream());
            outputStream.write(data.getBytes());
            outputStream.flush();
            outputStream.close();

            // getOutputStream above has already opened the connection, so this connect() has no
            // further effect.
            con.connect();
            int responseCode = con.getResponseCode();

            // Only 200 and 201 count as success. Any other status throws without the error body
            // being read.
            switch (responseCode) {
                case 200:
                case 201:
                    BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    StringWriter result = new StringWriter();
                    char[] buffer = new char[4096];
                    for (; ; ) {
                        int read = r.read(buffer);
                        if (-1 == read) break;
                        result.write(buffer, 0, read);
                    }
                    r.close();
                    return result.toString();
                default:
                    // ApiException is an IOException, so the catch below rewraps this exception,
                    // and the final message carries the "IO Exception: " prefix twice.
                    throw new ApiException(ApiException.CODE_IO_ERROR, "IO Exception: Unexpected return code from server");
            }
        } catch (IOException e) {
            throw new ApiException(ApiException.CODE_IO_ERROR, "IO Exception: " + e.getMessage());
        } finally {
            // Runs on every path, including the successful return, so the connection is always
            // released.
            con.disconnect();
        }
    }
}
