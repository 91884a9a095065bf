package com.melvilia.mobhelper.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The device's ids as a JSON object: the Android id and the OAID the game handed over.
 */
public class DeviceIds {

    public static String getDeviceIds(Context context) {
        JSONObject ids = new JSONObject();
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null or empty values are left out, so with neither id the result is "{}".
            if (!TextUtils.isEmpty(androidId)) {
                ids.put("android_id", androidId);
            }
            String oaid = MobPrefs.get(context, "oaid");
            if (!TextUtils.isEmpty(oaid)) {
                ids.put("oaid", oaid);
            }
        } catch (Exception e) {
            // Ids added before the failure are kept, and a JSON object is always returned.
            e.printStackTrace();
        }
        return ids.toString();
    }
}
