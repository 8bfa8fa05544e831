/*
 * Assembles a BugfenderCore from file storage, the HTTP log API, SharedPreferences key-values,
 * Android connectivity and session info, all built on the application context.
 */
package com.bugfender.sdk;

import android.content.Context;

import com.bugfender.sdk.core.BugfenderCore;
import com.bugfender.sdk.core.factory.ServiceFactory;
import com.bugfender.sdk.core.keyvalue.SharedPreferencesKeyValueStore;
import com.bugfender.sdk.core.net.HttpLogApi;
import com.bugfender.sdk.internal.core.platform.connectivity.AndroidConnectivity;
import com.bugfender.sdk.session.AndroidSessionInfo;
import com.bugfender.sdk.storage.FileLogStorage;

import java.io.File;

/**
 * The SDK's start: builds the core on the device's storage, the log server's API and the
 * platform's connectivity and session.
 */
public final class Sdk {

    /**
     * Folder under the app's files directory that is handed to FileLogStorage.
     */
    private static final String STORAGE_FOLDER = "sdk-logs";

    private Sdk() {
    }

    public static BugfenderCore start(Context context, String appKey) {
        // The application context is used so that none of the parts holds on to the caller, which
        // may be an activity.
        Context application = context.getApplicationContext();
        return new BugfenderCore(appKey,
                new FileLogStorage(new File(application.getFilesDir(), STORAGE_FOLDER)),
                new HttpLogApi(new ServiceFactory()),
                new SharedPreferencesKeyValueStore(application),
                new AndroidConnectivity(application),
                new AndroidSessionInfo(application, appKey));
    }
}
