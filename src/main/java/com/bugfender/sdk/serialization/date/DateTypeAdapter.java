package com.bugfender.sdk.serialization.date;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

/**
 * Adapter for the date type
 */
public final class DateTypeAdapter extends TypeAdapter<Date> {

    /**
     * Built once per class load from the Date token and used as the registration key for this
     * adapter.
     */
    public static final Type DATE_TYPE = new DateTypeToken().getType();

    /**
     * One format per thread, because DateFormat keeps mutable parse state and one instance must
     * not be shared across threads.
     */
    private final ThreadLocal<DateFormat> formatCache = new ThreadLocal<>();
    private final TimeZone timeZone;
    private final boolean localized;

    @Override
    public void write(JsonWriter jsonWriter, Date value) throws IOException {
        writeDate(jsonWriter, value);
    }

    @Override
    public Date read(JsonReader jsonReader) throws IOException {
        return readDate(jsonReader);
    }

    /**
     * The time zone and the localized flag are fixed for every format this adapter creates.
     */
    public DateTypeAdapter(TimeZone timeZone, boolean localized) {
        this.timeZone = timeZone;
        this.localized = localized;
    }

    /**
     * Takes the JVM default zone at construction time; later changes to the default do not reach
     * this adapter.
     */
    public DateTypeAdapter(boolean localized) {
        this(TimeZone.getDefault(), localized);
    }

    /**
     * Retrieve a date format from cache or create a new instance.
     * @return
     * The DateFormat object
     */
    private DateFormat getDateFormat() {
        // Each thread creates its format on first use and reuses it afterwards.
        DateFormat format = formatCache.get();
        if (format == null) {
            format = new TimeZoneDateFormat(timeZone, localized);
            formatCache.set(format);
        }
        return format;
    }

    /**
     * Write the given date in a JSON format
     * @param out
     *  JSON serializer
     * @param date
     *  Date to format
     * @throws IOException
     */
    public void writeDate(JsonWriter out, Date date) throws IOException {
        // A null date is passed straight to the format call.
        String dateFormatAsString = getDateFormat().format(date);
        out.value(dateFormatAsString);
    }

    /**
     * Read a date from a
     * reader
     * @param in
     * JSON de-serializer
     * @return
     * The date in a Date object
     * @throws IOException
     */
    public Date readDate(JsonReader in) throws IOException {
        // The value is read as a string, so the JSON token must be a string.
        String date = in.nextString();
        try {
            DateFormat dateFormat = getDateFormat();
            return dateFormat.parse(date);
        } catch(ParseException e) {
            // A ParseException becomes an IOException that carries the raw input text.
            throw new IOException("Could not parse date " + date);
        }
    }
}
