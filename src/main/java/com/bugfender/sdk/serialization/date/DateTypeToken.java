/*
 * Captures the java.util.Date type for DateTypeAdapter.DATE_TYPE to read.
 */
package com.bugfender.sdk.serialization.date;

import com.google.gson.reflect.TypeToken;

import java.util.Date;

final class DateTypeToken extends TypeToken<Date> {

}
