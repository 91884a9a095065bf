package com.melvilia.dyhelper.sdk.http;

import android.app.Application;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * 网络请求：xUtils3 表单 POST，结果在主线程回调
 */
public class Request {

    public static void init(Application application) {
        // Must run before any post, since xUtils needs the application.
        x.Ext.init(application);
    }

    public static Callback.Cancelable post(String url, Map<String, String> params, final HttpCallback callback) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings.
                requestParams.addBodyParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // callback may be null for posts whose result is not needed.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors raised inside the callback itself are not reported back to it.
                if (callback == null || isOnCallback) {
                    return;
                }
                if (ex instanceof org.xutils.ex.HttpException) {
                    org.xutils.ex.HttpException httpEx = (org.xutils.ex.HttpException) ex;
                    callback.onFailure(String.valueOf(httpEx.getCode()), httpEx.getMessage());
                } else {
                    // Errors without an HTTP status use the code "-1".
                    callback.onFailure("-1", String.valueOf(ex.getMessage()));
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
