package com.kass.commons.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Time helpers: the stored time string is yyyy-MM-dd HH:mm:ss in the server zone. */
public class KTimeTools {

    public static final String STORED = "yyyy-MM-dd HH:mm:ss";

    public static String Long2String(long ms) {
        return Long2String(ms, STORED);
    }

    public static String Long2String(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(ms));
    }

    /** Parses the stored form, yyyyMMddHHmmss, yyyy-MM-dd or millisecond digits; 0 when none fits. */
    public static long String2Long(String s) {
        if (s == null) return 0L;
        s = s.trim();
        if (s.length() == 0) return 0L;
        if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}")) return String2Long(s, STORED);
        if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}")) return String2Long(s, "yyyy-MM-dd HH:mm");
        if (s.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return String2Long(s, "yyyy-MM-dd");
        if (s.matches("\\d{14}")) return String2Long(s, "yyyyMMddHHmmss");
        if (s.matches("\\d{8}")) return String2Long(s, "yyyyMMdd");
        if (s.matches("-?\\d+")) return KStringTools.toLong(s);
        return 0L;
    }

    public static long String2Long(String s, String pattern) {
        if (s == null || pattern == null) return 0L;
        try {
            SimpleDateFormat f = new SimpleDateFormat(pattern);
            f.setLenient(false);
            return f.parse(s.trim()).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /** The display form yyyy-MM-dd HH:mm:ss; a text that is no time comes back unchanged. */
    public static String parseTime(String stored) {
        if (stored == null || stored.trim().length() == 0) return "";
        String s = stored.trim();
        if (!s.matches("\\d{4}-\\d{1,2}-\\d{1,2}( .*)?|\\d{8}|\\d{14}|\\d{10,13}")) return stored;
        long ms = String2Long(s);
        if (ms == 0L && !s.equals("0")) return stored;
        return Long2String(ms);
    }

    public static String parseDate(String stored) {
        String t = parseTime(stored);
        return t.length() >= 10 && t.charAt(4) == '-' ? t.substring(0, 10) : t;
    }

    public static String getTimeString() {
        return Long2String(getTimeLong());
    }

    public static long getTimeLong() {
        return System.currentTimeMillis();
    }
}
