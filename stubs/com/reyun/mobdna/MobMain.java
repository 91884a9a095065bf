/*
 * Stand-in for Reyun's com.reyun.mobdna.MobMain (not served by any registry). Reyun's event and attribution service
 * is an ad service and is not rebuilt: cc logs each event's type and JSON to android.util.Log and sends nothing.
 */
package com.reyun.mobdna;

import android.util.Log;

public class MobMain {
    private static final MobMain INSTANCE = new MobMain();

    public static MobMain getInstance() {
        return INSTANCE;
    }

    public void cc(int type, String json) {
        Log.i("MobMain", "event " + type + ": " + json);
    }
}
