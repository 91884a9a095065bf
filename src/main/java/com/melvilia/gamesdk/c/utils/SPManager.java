/*
 * Stores SDK settings in one private SharedPreferences file under the key names defined here.
 * Overloads of saveValue and getValue pick the stored type from the value or default passed:
 * String, int or boolean. The put*, remove and long helpers wrap the same file. Writes use commit,
 * so each call saves to disk before it returns.
 */
package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {

    /** 文件名称 */
    private static final String PREFERENCES_NAME = "dy_sdk_config";

    public static final String OAID = "oaid";
    /** 刷新时间 */
    public static final String REFRESH_TIME = "refresh_time";
    /** 是否第一次使用SDK */
    public static final String IS_FIRST_USE = "is_first_use";
    /** 是否同意了用户协议 */
    public static final String AGREE_USER_PROTOCOL = "agree_user_protocol";
    /** 是否自动登录成功 */
    public static final String IS_AUTO_LOGIN_SUCCESS = "is_auto_login_success";
    /** 手机号码列表 */
    public static final String MOB_PHONE_NUMBER_LIST = "mob_phone_number_list";


    /**
     * No null check on context, unlike the getters, so a null context throws here.
     */
    public static void saveValue(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        settings.edit().putString(key, value).commit();
    }

    /**
     * A null context returns the default instead of reading.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    // dyhelper

    public static void putValue(Context context, String key, String value) {
        saveValue(context, key, value);
    }

    /** The stored text, or "" when unset. */
    public static String getValue(Context context, String key) {
        return getValue(context, key, "");
    }

    /**
     * Removes one key with a synchronous commit; other keys are left as they are.
     */
    public static void removeKey(Context context, String key) {
        context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE).edit().remove(key).commit();
    }

    /**
     * Reads a long; unlike the type-checked getValue overloads it has no null-context guard.
     */
    public static long getValueLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putValueLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /** Reads a value stored as int or as long. */
    public static int getValueInt(Context context, String key, int defaultValue) {
        Object value = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE).getAll().get(key);
        // Reads the raw map value, so a stored long also works: 5L gives 5, while 4294967297L
        // narrows to 1. A stored string such as "5" is not a Number and gives the default.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public static void putValueInt(Context context, String key, int value) {
        // Resolves to the int overload of saveValue, so the value is stored as an int.
        saveValue(context, key, value);
    }

    public static void saveValue(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        settings.edit().putInt(key, value).commit();
    }

    public static int getValue(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        // getInt throws ClassCastException if the key holds another type, such as a long;
        // getValueInt avoids that.
        return settings.getInt(key, defaultValue);
    }

    public static void saveValue(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        settings.edit().putBoolean(key, value).commit();
    }

    public static boolean getValue(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFERENCES_NAME, Activity.MODE_PRIVATE);
        // Used for the automatic-login success flag; a null context reads as the default, false at
        // that call site.
        return settings.getBoolean(key, defaultValue);
    }
}
