/*
 * Stand-in for MobTech's com.mob.tools.device.SystemAccess (not served by any registry): hands out the device proxy
 * DeviceInfo reads through, a DeviceInfoProvider on the application context.
 */
package com.mob.tools.device;

import android.content.Context;

public class SystemAccess {
    private static SystemAccess instance;
    private final DeviceInfoProvider proxy;

    private SystemAccess(Context context) {
        proxy = new DeviceInfoProvider(context.getApplicationContext());
    }

    public static synchronized SystemAccess getInstance(Context context) {
        if (instance == null) {
            instance = new SystemAccess(context);
        }
        return instance;
    }

    public DeviceInfoProvider getProxy() {
        return proxy;
    }
}
