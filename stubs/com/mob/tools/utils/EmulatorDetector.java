/*
 * Stand-in for MobTech's com.mob.tools.utils.EmulatorDetector (not served by any registry): eight independent signs
 * of an emulator, each 1 when seen and 0 when not, read from Android's own build values, features, sensors and files.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mob.tools.device.SystemAccess;

import java.io.File;

public class EmulatorDetector {

    /** Build values of the SDK's emulator images. */
    public int firstCheck(Context context) {
        String all = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.PRODUCT).toLowerCase();
        return all.startsWith("generic") || all.contains("emulator") || all.contains("sdk_gphone")
                || all.contains("google_sdk") ? 1 : 0;
    }

    /** The emulator's virtual boards. */
    public int secondCheck(Context context) {
        return "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE) ? 1 : 0;
    }

    /** No telephony radio. */
    public int thirdCheck(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ? 1 : 0;
    }

    /** No sensors at all. */
    public int fourthCheck(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm == null || sm.getSensorList(Sensor.TYPE_ALL).isEmpty() ? 1 : 0;
    }

    /** The emulator's pipe and daemon files. */
    public int fifthCheck() {
        for (String path : new String[]{"/dev/qemu_pipe", "/dev/socket/qemud", "/system/bin/qemu-props"}) {
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /** No camera. */
    public int sixthCheck(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) ? 0 : 1;
    }

    /** The kernel's emulator property. */
    public int seventhCheck(Context context) {
        return "1".equals(SystemAccess.getInstance(context).getProxy().getSystemProperty("ro.kernel.qemu")) ? 1 : 0;
    }

    /** An x86 processor, which phones hardly have. */
    public int eighthCheck() {
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86") ? 1 : 0;
    }
}
