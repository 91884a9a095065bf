package com.melvilia.dyhelper.sdk.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtils {

    private static String formatDate(Date date) {
        // Eight digits, year then month then day, in the device's default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date);
    }

    public static String getTodayDate() {
        return formatDate(new Date());
    }

    public static String getYesterdayDate() {
        Calendar calendar = Calendar.getInstance();
        // Subtracting a day rolls back across month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return formatDate(calendar.getTime());
    }

    /** 字节数转成 B/KB/MB/GB 文本 */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            // Below 1024 there are no decimals: 512 gives "512B".
            return size + "B";
        } else if (size < 1024 * 1024) {
            // Two decimals: 1536 gives "1.50KB".
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
