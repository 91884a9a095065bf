/*
 * Stand-in for MobTech's com.mob.commons.looper.LooperProvider (not served by any registry): hands out the looper of
 * one background thread, started on first use, for callbacks that should not run on the main thread.
 */
package com.mob.commons.looper;

import android.os.HandlerThread;
import android.os.Looper;

public class LooperProvider {
    private static LooperProvider instance;
    private HandlerThread thread;

    public static synchronized LooperProvider getInstance() {
        if (instance == null) {
            instance = new LooperProvider();
        }
        return instance;
    }

    public synchronized Looper getLooper() {
        if (thread == null) {
            thread = new HandlerThread("LooperProvider");
            thread.start();
        }
        return thread.getLooper();
    }
}
