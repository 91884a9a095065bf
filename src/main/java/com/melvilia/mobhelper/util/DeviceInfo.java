package com.melvilia.mobhelper.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Device facts the mobhelper requests carry.
 */
public class DeviceInfo {

    /**
     * A stable code for this device: half an MD5 of the Android id and the model.
     */
    public static String getDeviceCode(Context context) {
        // Starts empty so that a failed lookup still yields a code, built from the model alone.
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null Android id joins as the text "null", so that case gives a different code from a
        // failed lookup.
        return Md5Utils.md5Half(androidId + Build.MODEL);
    }

    /**
     * A string value of the application's manifest meta-data, or "".
     */
    public static String readMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Non-string meta-data such as an integer 123 comes back as the text "123".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The SIM's carrier: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other.
     */
    public static int getOperator(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing manager, an absent SIM or an empty code all give 0.
            String operator = manager == null ? null : manager.getSimOperator();
            if (TextUtils.isEmpty(operator)) {
                return 0;
            }
            // Only exact matches count. Any code not listed falls through to 0.
            if (operator.equals("46000") || operator.equals("46002") || operator.equals("46004")
                    || operator.equals("46007") || operator.equals("46008")) {
                return 1;
            } else if (operator.equals("46001") || operator.equals("46006") || operator.equals("46009")) {
                return 2;
            } else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
                return 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
