package com.melvilia.gamesdk.c.http;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Turns a failed request into the SDK's reply form.
 */
public class HttpExceptionUtils {

    /** Code of a request that got no HTTP reply (no network, refused, timeout). */
    private static final String CODE_NETWORK = "-100";

    private static String getCode(Throwable ex) {
        if (ex instanceof HttpException) {
            // An HTTP status such as "404" or "500".
            return String.valueOf(((HttpException) ex).getCode());
        }
        return CODE_NETWORK;
    }

    private static String getMessage(Throwable ex) {
        if (ex instanceof HttpException) {
            return "网络请求失败";
        }
        return "网络连接失败，请检查网络";
    }

    /**
     * {"code": ..., "message": ...}, the code never "0".
     */
    public static String exceptionToJson(Throwable ex) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", getCode(ex));
            jsonObject.put("message", getMessage(ex));
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON fails, and it carries no message.
        return "{\"code\":\"" + CODE_NETWORK + "\"}";
    }

    /**
     * "(code)message".
     */
    public static String getExMessageWithCode(Throwable ex) {
        // For example, an HTTP 500 gives "(500)网络请求失败".
        return "(" + getCode(ex) + ")" + getMessage(ex);
    }
}
