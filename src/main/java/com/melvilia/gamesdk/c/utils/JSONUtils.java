/*
 * Reads server response strings as JSON without ever throwing. Parse failures print the exception
 * and return empty JSON, false, -1, or the raw input string, depending on the method. A response
 * counts as successful when its "code" is "0" or its "status_code" is "200". The code and message
 * getters report those fields, and they are what the login flow uses for its toasts.
 */
package com.melvilia.gamesdk.c.utils;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONUtils {

    private static final String RES_CODE_SUCCESS = "0";

    /**
     * Any parse failure, null included, gives an empty object, so callers can use opt* getters
     * without null checks.
     */
    public static JSONObject formatJSONObject(String json){
        try {
            return new JSONObject(json);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Returns the "data" object, or an empty object when it is missing, is not an object, or the
     * text does not parse.
     */
    public static JSONObject formatJSONObjectWithData(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optJSONObject("data") == null ? new JSONObject() : jsonObject.optJSONObject("data");
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Same as the object form but for a "data" array; a missing or non-array value gives an empty
     * array.
     */
    public static JSONArray formatJSONArray(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.optJSONArray("data") == null ? new JSONArray() : jsonObject.optJSONArray("data");
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONArray();
    }

    /**
     * {"code":"0"} and {"status_code":"200"} both pass; {"code":0} also passes, since optString
     * turns the number into "0".
     */
    public static boolean isResponseOK(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            return RES_CODE_SUCCESS.equals(jsonObject.optString("code")) || "200".equals(jsonObject.optString("status_code"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static String getCode(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Prefers "status_code" when it is non-empty and otherwise reads "code"; with neither
            // present the result is "".
            return jsonObject.optString(TextUtils.isEmpty(jsonObject.optString("status_code")) ? "code" : "status_code");
        }catch (Exception e){
            e.printStackTrace();
        }
        // Text that isn't JSON is returned unchanged, so callers may get the raw body back as the
        // code.
        return result;
    }

    /** The code as a number (dyhelper); -1 when it is not one. */
    public static int getCodeInt(String result){
        try {
            // {"code":"1001"} gives 1001; a missing code gives "", which fails to parse and gives
            // -1.
            return Integer.parseInt(getCode(result));
        }catch (Exception e){
            return -1;
        }
    }

    public static String getMessage(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            return jsonObject.optString("message");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Prefixes the message with its code in brackets: {"code":"1001","message":"bad"} gives
     * "(1001)bad".
     */
    public static String getMessageWithCode(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            return "("+getCode(result)+")"+jsonObject.optString("message");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
