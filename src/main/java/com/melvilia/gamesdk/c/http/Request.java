package com.melvilia.gamesdk.c.http;

import android.app.Application;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Sends the SDK's requests through xUtils; replies come on the main thread.
 */
public class Request {

    public static void init(Application application) {
        // xUtils must be initialised before the first post.
        x.Ext.init(application);
    }

    /**
     * Form POST to HttpUrl.HOST + path with the common headers.
     */
    public static Callback.Cancelable post(String path, Map<String, String> params,
                                           final RequestCallback<String> callback) {
        RequestParams requestParams = new RequestParams(HttpUrl.getUrlWithHost(path));
        // Headers are fetched for each request so that the current token goes along.
        for (Map.Entry<String, String> header : HttpHeaderUtils.getHeaders().entrySet()) {
            requestParams.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value becomes "" so the key is still sent.
            requestParams.addBodyParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // A cancelled request reaches neither callback method, because onCancelled and onFinished
        // do nothing.
        return x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null callback is allowed, and the reply is then dropped.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError(ex, isOnCallback);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
