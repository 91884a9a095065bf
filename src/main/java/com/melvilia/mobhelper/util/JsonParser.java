package com.melvilia.mobhelper.util;

import org.json.JSONObject;

/**
 * Reads the mobhelper replies: {"code":0,"message":"...","data":{...}}.
 */
public class JsonParser {

    /**
     * True when the reply is JSON with code 0.
     */
    public static boolean isValid(String json) {
        try {
            // A missing or non-numeric code reads as -1, so only code 0 passes. Null or non-JSON
            // input gives false.
            return new JSONObject(json).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The reply's data object, or an empty object.
     */
    public static JSONObject parse(String json) {
        try {
            // A missing or non-object data gives an empty object, never null.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static int getCode(String json) {
        try {
            return new JSONObject(json).optInt("code", -1);
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getMessage(String json) {
        try {
            return new JSONObject(json).optString("message");
        } catch (Exception e) {
            // Unparsable input is returned as its own message. A missing message gives "".
            return json;
        }
    }
}
