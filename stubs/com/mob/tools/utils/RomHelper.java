/*
 * Stand-in for MobTech's com.mob.tools.utils.RomHelper (not served by any registry): the ROM's version is the build's
 * display id.
 */
package com.mob.tools.utils;

import android.os.Build;

public class RomHelper {
    private static final RomHelper INSTANCE = new RomHelper();

    public static RomHelper getInstance() {
        return INSTANCE;
    }

    public String getRomVersion() {
        return Build.DISPLAY;
    }
}
