/*
 * Logs the response of a bind request and forwards it to the caller's OnBindCallback on the main
 * thread. On success, the code passed on comes from SdkUtil.parseCode on the body. On failure, the
 * HTTP status (or -100 from HttpRequest) and the error text go through unchanged.
 */
package com.melvilia.dyid.pro.core;

import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.sdk.openapi.OnBindCallback;

public class BindTask extends HttpCallback.StringCallback {
    public final OnBindCallback bindCallback;

    public BindTask(AppConfig config, OnBindCallback callback) {
        bindCallback = callback;
    }


    @Override
    public void onSuccess(String result) {
        Log.i("json", "dysdk" + result);
        if (bindCallback != null) {
            bindCallback.onBindCallback(SdkUtil.parseCode(result), result);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        Log.i("json", "dysdk" + message);
        if (bindCallback != null) {
            bindCallback.onBindCallback(statusCode, message);
        }
    }
}
