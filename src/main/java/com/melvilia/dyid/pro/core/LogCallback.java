/*
 * Response callback that only logs: the body on success, or the status code followed by the
 * message on failure; it passes nothing on.
 */
package com.melvilia.dyid.pro.core;

import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;

public class LogCallback extends HttpCallback.StringCallback {

    public LogCallback(AppConfig config) {
    }

    @Override
    public void onSuccess(String result) {
        Log.i("json", "ck onResponse =" + result);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        Log.i("json", "ck onResponse =" + statusCode + message);
    }
}
