package com.melvilia.mobhelper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The mobhelper preferences file.
 */
public class MobPrefs {

    static final String PREFS_NAME = "dy_mob_helper";

    public static void put(Context context, String key, String value) {
        // commit() writes synchronously, so the calling thread waits until the value is on disk.
        prefs(context).edit().putString(key, value).commit();
    }

    static String get(Context context, String key) {
        // Absent keys read as "", never null.
        return prefs(context).getString(key, "");
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
