/*
 * Gathers device identifiers and packs them into one JSON string. getDeviceIds calls the
 * slot-specific and default telephony getters, drops empty results and duplicates, and numbers the
 * remaining IDs from "1". It then adds the derived unique ID under "5", the Android ID under "6"
 * and the OAID stored through SPManager under "7". The telephony and settings getters catch their
 * own failures, so a missing permission or API only leaves entries out.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gamesdk.c.utils.encrypt.SignUtil;

import java.lang.reflect.Method;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Deviceid util.
 */
public class DeviceIdUtils {

    public static String getDeviceId(Context context, int slotId) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reflection means a release without this overload throws NoSuchMethodException here.
            // Exceptions from the call itself arrive wrapped in InvocationTargetException; both
            // are caught and leave "".
            Method method = telephonyManager.getClass().getMethod("getDeviceId", int.class);
            deviceId = (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getImei(Context context, int slotId) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephonyManager.getClass().getMethod("getImei", int.class);
            deviceId = (String) method.invoke(telephonyManager, slotId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On failure the result stays "". The API can also return null, which getDeviceIds
            // filters out with TextUtils.isEmpty.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getImei(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Method method = telephonyManager.getClass().getMethod("getImei");
            deviceId = (String) method.invoke(telephonyManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public static String getDeviceIds(Context context) {
        String result = "";
        try {
            String deviceIdDual0 = getDeviceId(context, 0);
            String deviceIdDual1 = getDeviceId(context, 1);
            String imeiDual0 = getImei(context, 0);
            String imeiDual1 = getImei(context, 1);
            String deviceId = getDeviceId(context);
            String imei = getImei(context);

            // The set removes duplicates, since the slot-specific and default getters can return
            // the same value.
            HashSet<String> idSet = new HashSet<>();
            if (!TextUtils.isEmpty(deviceIdDual0)) {
                idSet.add(deviceIdDual0);
            }
            if (!TextUtils.isEmpty(deviceIdDual1)) {
                idSet.add(deviceIdDual1);
            }
            if (!TextUtils.isEmpty(imeiDual0)) {
                idSet.add(imeiDual0);
            }
            if (!TextUtils.isEmpty(imeiDual1)) {
                idSet.add(imeiDual1);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                idSet.add(deviceId);
            }
            if (!TextUtils.isEmpty(imei)) {
                idSet.add(imei);
            }

            JSONObject jsonObject = new JSONObject();
            int index = 0;
            // HashSet iteration order is unspecified, so which ID gets key "1" can differ between
            // runs.
            for (String id : idSet) {
                index++;
                jsonObject.put(String.valueOf(index), id);
            }
            String uniqueId = getUnionUniqueId(context);
            if (!TextUtils.isEmpty(uniqueId)) {
                jsonObject.put("5", uniqueId);
            }
            String androidId = getAndroidId(context);
            if (!TextUtils.isEmpty(androidId)) {
                jsonObject.put("6", androidId);
            }
            // The OAID is only read from preferences; an empty stored value leaves key "7" out.
            String oaid = SPManager.getValue(context, SPManager.OAID, "");
            if (!TextUtils.isEmpty(oaid)) {
                jsonObject.put("7", oaid);
            }
            result = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static String getUnionUniqueId(Context context) {
        String result = null;
        // The ID from DyIdApi is passed through SignUtil.MD5_16, then "1" is inserted after the
        // ninth character, so "abcdefghijk" would become "abcdefghi1jk". Results of nine
        // characters or fewer, including empty, are returned unchanged.
        String uniqueId = DyIdApi.getApi().getDeviceId(context);
        String md5 = SignUtil.MD5_16(uniqueId);
        if (!TextUtils.isEmpty(md5) && md5.length() > 9) {
            result = md5.substring(0, 9) + "1" + md5.substring(9);
        } else {
            result = md5;
        }
        return result;
    }

    public static String getSerial() {
        String result = "";
        try {
            // Build.getSerial exists from API 26 and throws SecurityException when the app lacks
            // permission; that is caught and "" is returned. Older releases read the Build.SERIAL
            // field instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                result = Build.getSerial();
            } else {
                result = Build.SERIAL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
