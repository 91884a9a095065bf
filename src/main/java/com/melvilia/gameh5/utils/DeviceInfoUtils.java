package com.melvilia.gameh5.utils;

import android.content.Context;
import android.os.Build;

import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's details for the game page, as JSON.
 */
public class DeviceInfoUtils {

    public static String getDeviceInfoJson() {
        // Uses the context from Utils.getApp(), so it can run without an activity.
        Context context = Utils.getApp().getApplicationContext();
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            // sdk_int goes in as a number; every other value is a String.
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("device_id", DeviceIdUtils.getDeviceId(context));
            json.put("android_id", DeviceIdUtils.getAndroidId(context));
            json.put("package_name", context.getPackageName());
            json.put("channel", ChannelUtil.getMelviLiaSdkChannel(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
