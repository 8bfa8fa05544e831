/*
 * Tells the core whether the device is online right now.
 */
package com.bugfender.sdk.internal.core.platform.connectivity;

public interface Connectivity {

    boolean isConnected();
}
