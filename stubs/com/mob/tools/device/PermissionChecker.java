/*
 * Stand-in for MobTech's com.mob.tools.device.PermissionChecker (not served by any registry): whether this app holds
 * a permission, from Context.checkSelfPermission.
 */
package com.mob.tools.device;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionChecker {
    private final Context context;

    private PermissionChecker(Context context) {
        this.context = context;
    }

    public static PermissionChecker getInstance(Context context) {
        return new PermissionChecker(context);
    }

    /** The object that does the check: this checker itself. */
    public PermissionChecker getDelegate() {
        return this;
    }

    public boolean checkPermission(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
