package com.melvilia.dyhelper.sdk.http;

/**
 * 请求回调，在主线程回调
 */
public interface HttpCallback {

    void onSuccess(String result);

    /**
     * code is the HTTP status, "-1" for errors without one, or the reply's own code.
     */
    void onFailure(String code, String msg);
}
