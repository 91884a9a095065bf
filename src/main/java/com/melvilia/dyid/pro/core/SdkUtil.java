package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.pro.http.HttpRequest;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Reply parsing, the SDK's stored values and the POST helper shared by the tasks.
 */
public class SdkUtil {
    private static final String PREFS_NAME = "dy_sdk_config";

    /**
     * The reply's "code", or -1 when the reply is not JSON.
     */
    public static int parseCode(String result) {
        // A JSON reply without a code also gives -1.
        return parseJson(result).optInt("code", -1);
    }

    /**
     * The reply as a JSON object; empty when the reply is null or not JSON.
     */
    public static JSONObject parseJson(String result) {
        try {
            // A null reply is parsed as "", which is not JSON, so it also returns the empty
            // object.
            return new JSONObject(result == null ? "" : result);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getDyId(Context context) {
        // Returns an empty string until a dyid has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString("dyid", "");
    }

    /**
     * The MD5 of the app's signing certificate in lower-case hex; "" when it can't be read.
     */
    public static String getMd5Secret(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer's certificate is hashed.
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Two hex digits per byte, so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Posts the parameters form-encoded on a worker thread; null values are sent as "".
     */
    public static void postForm(String url, HashMap<String, String> params, HttpCallback callback) {
        // The values are copied, so the caller's map is not changed.
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            values.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        new HttpRequest("POST", url, values, null, callback).worker.start();
    }
}
