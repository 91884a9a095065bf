/*
 * Handles the response of the id request. On success it stores the returned dyid, records the
 * parsed status code and then notifies the caller; on failure it reports the status with an empty
 * id. Storage only happens when a callback was given, because all success work sits inside the
 * null check.
 */
package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.sdk.openapi.OnDyIdCallback;

import org.json.JSONObject;

public class DyIdTask extends HttpCallback.StringCallback {
    public final OnDyIdCallback dyIdCallback;
    public final AppConfig config;

    public DyIdTask(AppConfig config, OnDyIdCallback callback) {
        this.config = config;
        dyIdCallback = callback;
    }


    @Override
    public void onSuccess(String result) {
        Log.i("json", "dysdk" + result);
        if (dyIdCallback != null) {
            JSONObject extras = SdkUtil.parseJson(result);
            int statusCode = SdkUtil.parseCode(result);
            // optString yields an empty string when the key is absent; the stored id is kept then.
            String dyid = extras.optString("dyid");
            if (!TextUtils.isEmpty(dyid)) {
                SdkUtil.saveString(config.application, "dyid", dyid);
            }
            // commit writes synchronously, so result_status is on disk before the callback runs;
            // it is saved even when dyid is empty.
            config.application.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).edit().putInt("result_status", statusCode).commit();
            dyIdCallback.onDyIdCallback(statusCode, dyid);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        if (dyIdCallback != null) {
            // The failure path touches no stored value, so a previously saved dyid and
            // result_status stay as they were.
            dyIdCallback.onDyIdCallback(statusCode, "");
        }
    }
}
