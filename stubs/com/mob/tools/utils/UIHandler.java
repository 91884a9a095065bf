/*
 * Stand-in for MobTech's com.mob.tools.utils.UIHandler (not served by any registry): has a message handled on the
 * main thread by the given callback.
 */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

    public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
        return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
    }
}
