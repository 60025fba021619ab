package app.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date texts as the screens show them and the server reads them. A pattern with a literal 'Z'
 * (the server's "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") is UTC; every other pattern is the device's time
 * zone, so a server time converted with format(in, out, value) shows as local time.
 */
public class DateFormatter {

    public static String format(Date date, String pattern) {
        return formatter(pattern).format(date);
    }

    /**
     * Null, empty or unparseable text gives null.
     */
    public static Date parse(String pattern, String value) {
        if (TextUtils.isEmpty(value)) return null;
        try {
            return formatter(pattern).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Re-writes a date text from one pattern into another. Null, empty or unparseable text
     * gives "".
     */
    public static String format(String inPattern, String outPattern, String value) {
        Date date = parse(inPattern, value);
        return date == null ? "" : format(date, outPattern);
    }

    private static SimpleDateFormat formatter(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (pattern.contains("'Z'")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }
}
