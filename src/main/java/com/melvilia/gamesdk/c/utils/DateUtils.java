/*
 * Turns dates into Chinese display text. Strings in "yyyy-MM-dd hh:mm:ss" are parsed and rendered
 * again as month-day, a Chinese month numeral or a year, and epoch millis become a
 * year-month-day-hour label. format(Date) gives a relative "… ago" label. Each formatter creates
 * its own SimpleDateFormat on every call, so no formatter state is shared, and a parse failure in
 * the string formatters returns "".
 */
package com.melvilia.gamesdk.c.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 时间转换工具类
 */
public class DateUtils {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 3600 * 1000L;
    private static final long ONE_DAY = 24 * ONE_HOUR;
    private static final long ONE_WEEK = 7 * ONE_DAY;
    private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";
    private static final String ONE_HOUR_AGO = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

    /**
     * Maps the two-digit month produced by the "MM" pattern to its Chinese numeral; the
     * double-brace initializer creates an anonymous HashMap subclass.
     */
    private static Map<String, String> map = new HashMap<String, String>() {
        {
            put("01", "一");
            put("02", "二");
            put("03", "三");
            put("04", "四");
            put("05", "五");
            put("06", "六");
            put("07", "七");
            put("08", "八");
            put("09", "九");
            put("10", "十");
            put("11", "十一");
            put("12", "十二");
        }
    };

    public static String formatDateMMdd(String dateString) {
        String date = "";
        try {
            // Parsing and formatting both use the default time zone and locale, so the month and
            // day fields come through unchanged; a string whose month and day are 03 and 05 gives
            // "03-05".
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dateTemp = df.parse(dateString);
            SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
            date = sf.format(dateTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDateMM(String dateString) {
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dateTemp = df.parse(dateString);
            SimpleDateFormat sf = new SimpleDateFormat("MM");
            date = sf.format(dateTemp);
            // A month of 03 becomes "三月"; the plain-digit fallback runs only for a key the map
            // does not hold.
            if (map.containsKey(date)) {
                date = map.get(date) + "月";
            } else {
                date = date + "月";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatDateYyyy(String dateString) {
        String date = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date dateTemp = df.parse(dateString);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年");
            date = sf.format(dateTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化年月日
     *
     * @param time
     * @return
     */
    public static String formatDateYearMonthDayHour(long time) {
        String date = "";
        try {
            Date dateTemp = new Date(time);
            // HH is the 0-23 hour in the default time zone, so a time whose local hour is 9 ends
            // in "09点".
            SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日HH点");
            date = sf.format(dateTemp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 获取当前时间与目标时间间隔
     *
     * @param date
     * @return
     */
    public static String format(Date date) {
        Date current = new Date();
        long diff = current.getTime() - date.getTime();
        // diff is now minus date, in milliseconds. A future date gives a negative diff, lands in
        // this branch and prints "1秒前", because a count that is not positive is raised to 1.
        if (diff < ONE_MINUTE) {
            long seconds = toSeconds(diff);
            return (seconds > 0 ? seconds : 1) + ONE_SECOND_AGO;
        } else if (diff < 45 * ONE_MINUTE) {//45分钟以内按分钟算
            // At 45 minutes the next branch is taken; toHours then gives 0, which is raised to 1,
            // so 45 minutes shows "1小时前".
            long minutes = toMinutes(diff);
            return (minutes > 0 ? minutes : 1) + ONE_MINUTE_AGO;
        } else if (diff < ONE_DAY) {
            long hours = toHours(diff);
            return (hours > 0 ? hours : 1) + ONE_HOUR_AGO;
        } else if (diff < 2 * ONE_DAY) {
            // Any age from 24 to under 48 hours gives "昨天", whatever the calendar day.
            return "昨天";
        } else if (diff < 30 * ONE_DAY) {
            long days = toDays(diff);
            return (days > 0 ? days : 1) + ONE_DAY_AGO;
        } else if (diff < 12 * 4 * ONE_WEEK) {
            long month = toMonths(diff);
            return (month > 0 ? month : 1) + ONE_MONTH_AGO;
        } else {
            // Years are 12 of those 30-day months. So 336 to 359 days give 0, which is raised to
            // "1年前", and 720 days gives "2年前".
            long year = toYears(diff);
            return (year > 0 ? year : 1) + ONE_YEAR_AGO;
        }
    }

    /**
     * Each converter divides the result of the previous one, so the integer division truncates at
     * every step.
     */
    private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }

    private static long toMonths(long date) {
        return toDays(date) / 30L;
    }

    private static long toYears(long date) {
        return toMonths(date) / 12L;
    }

}
