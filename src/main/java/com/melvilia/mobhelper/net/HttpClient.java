package com.melvilia.mobhelper.net;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.pro.http.HttpRequest;

import java.util.Map;

/**
 * Sends the mobhelper requests as form POSTs on a worker thread; the callback runs on the main
 * thread.
 */
public class HttpClient {

    /**
     * Returns at once. A null callback is allowed, and the reply or failure is then dropped.
     */
    public static void post(String url, Map<String, String> params, final HttpBase.HttpCallback callback) {
        HttpRequest request = new HttpRequest("POST", url, params, null, new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(String response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            // Status code and message reach the caller exactly as the request layer reported them.
            @Override
            public void onFailure(int statusCode, String message) {
                if (callback != null) {
                    callback.onFailure(statusCode, message);
                }
            }
        });
        request.worker.start();
    }
}
