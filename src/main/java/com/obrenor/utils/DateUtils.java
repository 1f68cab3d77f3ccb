package com.obrenor.utils;

import androidx.annotation.Nullable;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the ISO-8601 timestamps the server sends (e.g. "2020-01-31T10:15:30.123Z").
 */
public class DateUtils {
    private static final String[] ISO_FORMATS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss"
    };

    private DateUtils() {
    }

    /**
     * @return the date of an ISO-8601 timestamp (UTC when it has no zone), or null when the string
     * is null or not such a timestamp.
     */
    @Nullable
    public static Date getDateFromString(@Nullable String timestamp) {
        if (timestamp == null) return null;
        // The fraction of a second is cut or padded to milliseconds ("SSS" would read
        // ".123456" as 123456 ms).
        final String value = normaliseFraction(timestamp.trim());
        for (String format : ISO_FORMATS) {
            // SimpleDateFormat is not thread safe, so each call makes its own.
            SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
            parser.setTimeZone(TimeZone.getTimeZone("UTC"));
            parser.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date date = parser.parse(value, position);
            if (date != null && position.getIndex() == value.length()) return date;
        }
        return null;
    }

    private static String normaliseFraction(String value) {
        final int dot = value.indexOf('.', value.indexOf('T') + 1);
        if (value.indexOf('T') < 0 || dot < 0) return value;
        int end = dot + 1;
        while (end < value.length() && Character.isDigit(value.charAt(end))) end++;
        final String digits = (value.substring(dot + 1, end) + "000").substring(0, 3);
        return value.substring(0, dot + 1) + digits + value.substring(end);
    }
}
