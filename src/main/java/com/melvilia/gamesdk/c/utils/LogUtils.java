/*
 * Sends log messages through one method, with the single-argument form using the fixed tag
 * "dyhelper".
 */
package com.melvilia.gamesdk.c.utils;

public class LogUtils {

    private static boolean isDebug = true;

    public static void i(String key, String msg) {
    }

    public static void i(String msg) {
        i("dyhelper", msg);
    }
}
