package com.melvilia.dyhelper.sdk.api;

import android.content.Context;

import com.melvilia.dyhelper.sdk.http.Request;

import java.util.Map;

/**
 * 事件上报
 */
public class EventApi {

    public static void onEvent(Context context, String event) {
        onEvent(context, event, null);
    }

    public static void onEvent(Context context, String event, Map<String, String> data) {
        // Any exception while building or sending the event is only printed. The caller never sees
        // it.
        try {
            Map<String, String> params = AllApi.baseParams(context);
            if (data != null) {
                params.putAll(data);
            }
            // Put last, so an "event" key inside data is overwritten.
            params.put("event", event);
            // Sent without a callback, so the result is never reported.
            Request.post(AllApi.HOST + "/helper/event", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
