/*
 * Converts between Date and the fixed date-time text, building a new SimpleDateFormat in the
 * default locale on each call.
 */
package com.caltezo.view.wheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date-time text as "yyyy-MM-dd HH:mm:ss"; null stands for no time on either side.
 */
public class Common {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static Date dateTimeFromStr(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A fresh formatter per call avoids sharing SimpleDateFormat, which is not
            // thread-safe.
            return new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            // Unparsable text yields null, the same as null input.
            return null;
        }
    }

    public static String dateTimeToStr(Date date) {
        return date == null ? null : new SimpleDateFormat(FORMAT, Locale.getDefault()).format(date);
    }
}
