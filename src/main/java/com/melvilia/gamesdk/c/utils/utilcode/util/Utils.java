package com.melvilia.gamesdk.c.utils.utilcode.util;

import android.app.Application;

/**
 * Holds the application for the utils that need a context.
 */
public class Utils {

    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        // Null until init has run.
        return sApp;
    }
}
