package com.telnono.quanmin.app.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers. Server times are Unix seconds, as strings or numbers.
 */
public class DateUtil {

    /**
     * Now in Unix seconds, digits only (callers parse it as long), e.g. "1500000000".
     */
    public static String getNowTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * Relative display of a Unix time in seconds (13 digits are taken as milliseconds):
     * "刚刚" under a minute, "5分钟前", "3小时前", "2天前" under a week, then "yyyy-MM-dd".
     * A value that is not a number is returned as it is ("" for null).
     */
    public static String DatetimeDisplay(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis;
        try {
            millis = Long.parseLong(time.trim());
        } catch (NumberFormatException e) {
            return time;
        }
        if (time.trim().length() < 13) {
            millis = millis * 1000L;
        }
        long diff = (System.currentTimeMillis() - millis) / 1000L;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 86400) {
            return diff / 3600 + "小时前";
        } else if (diff < 7 * 86400) {
            return diff / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Whole days from startDate to endDate, both "yyyy-MM-dd". A start that is empty or not a
     * date (nothing saved yet) gives Integer.MAX_VALUE, so "at least N days" checks pass.
     */
    public static int getIntervalDays(String startDate, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Date start = format.parse(startDate);
            Date end = format.parse(endDate);
            return (int) ((end.getTime() - start.getTime()) / (24L * 3600 * 1000));
        } catch (ParseException | NullPointerException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Duration in seconds as "mm:ss", or "HH:mm:ss" from one hour on, e.g. 75 -> "01:15".
     */
    public static String getTime(int second) {
        if (second < 0) {
            second = 0;
        }
        int hours = second / 3600;
        int minutes = second % 3600 / 60;
        int seconds = second % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm:ss".
     */
    public static String stampToDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Milliseconds to "yyyy-MM-dd HH:mm".
     */
    public static String stampToDateTwo(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * Unix seconds (as a string) to a date in the given pattern, "yyyy-MM-dd HH:mm:ss" when the
     * pattern is empty. Empty, "null" or non-numeric seconds give "".
     */
    public static String timeStamp2Date(String seconds, String format) {
        if (TextUtils.isEmpty(seconds) || seconds.equals("null")) {
            return "";
        }
        if (TextUtils.isEmpty(format)) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        try {
            long millis = Long.parseLong(seconds.trim()) * 1000L;
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(millis));
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
