package com.melvilia.gamesdk.c.view.floatwindow;

import android.util.Log;

/*
 * Log tool, quick access to LogCat.
 */

class LogUtil {

    /**
     * Every message from this helper goes under this one tag, so filter LogCat by "FloatWindow".
     */
    private static final String TAG = "FloatWindow";

    static void e(String msg) {
        Log.e(TAG, msg);
    }

    static void d(String msg) {
        Log.d(TAG, msg);
    }

}
