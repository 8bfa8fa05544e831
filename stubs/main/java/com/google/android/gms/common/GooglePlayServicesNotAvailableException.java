/* STAND-IN for Google Play services' exception (see AdvertisingIdClient). */
package com.google.android.gms.common;

/**
 * Carries no error code, unlike Play services' exception with its errorCode field.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
