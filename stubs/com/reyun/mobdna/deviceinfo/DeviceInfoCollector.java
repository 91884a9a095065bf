/*
 * Stand-in for Reyun's com.reyun.mobdna.deviceinfo.DeviceInfoCollector (not served by any registry): holds the
 * context IdentifierTask works in. Its strings stay hidden: decodeString hands its argument back unchanged.
 */
package com.reyun.mobdna.deviceinfo;

import android.content.Context;

public class DeviceInfoCollector {
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    public static String decodeString(String encoded) {
        return encoded;
    }
}
