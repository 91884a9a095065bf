/*
 * Stand-in for MobTech's com.mob.tools.MobLog (not served by any registry): writes debug and warning lines, messages
 * or throwables, to android.util.Log.
 */
package com.mob.tools;

import android.util.Log;

public class MobLog {
    private static final String TAG = "MobLog";
    private static final MobLog INSTANCE = new MobLog();

    public static MobLog getInstance() {
        return INSTANCE;
    }

    public void d(Throwable t) {
        Log.d(TAG, "", t);
    }

    public void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void w(Throwable t) {
        Log.w(TAG, "", t);
    }

    public void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }
}
