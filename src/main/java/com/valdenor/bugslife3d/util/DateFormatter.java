package com.valdenor.bugslife3d.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
    public static final String format(Date date, String format) {
        // A new formatter on every call means no SimpleDateFormat instance is shared between
        // threads. It uses the default locale, so pattern "HH:mm" at 9:05 gives "09:05".
        return new SimpleDateFormat(format).format(date);
    }

    // Uses the default pattern when bit 0 of the mask is set.
    public static String formatDefault(Date date, String format, int mask, Object obj) {
        // When bit 0 is set, the format argument is ignored. Without it, a null format makes the
        // SimpleDateFormat constructor throw NullPointerException.
        if ((mask & 1) != 0) {
            format = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        return format(date, format);
    }
}
