package com.melvilia.mobhelper.core;

import android.util.Log;

/**
 * Logs the outcome of the mobhelper requests. It holds no anonymous classes: its two reply
 * handlers are the classes MobReporter$1 (upload) and MobReporter$2 (phone list).
 */
public class MobReporter {

    private static final String TAG = "MobReporter";

    public void report(String request, String outcome) {
        Log.i(TAG, request + ": " + outcome);
    }
}
