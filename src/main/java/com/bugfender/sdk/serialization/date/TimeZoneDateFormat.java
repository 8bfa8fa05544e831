package com.bugfender.sdk.serialization.date;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ISO-8601 with milliseconds and offset, in the given zone when localized, else in UTC.
 */
class TimeZoneDateFormat extends SimpleDateFormat {

    TimeZoneDateFormat(TimeZone timeZone, boolean localized) {
        // XXX writes the offset as "+02:00", or "Z" in UTC. Locale.US keeps the digits ASCII
        // whatever the device locale is.
        super("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        setTimeZone(localized ? timeZone : TimeZone.getTimeZone("UTC"));
    }
}
