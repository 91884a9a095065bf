package com.melvilia.mobhelper.net;

/**
 * Callback types shared by the mobhelper requests.
 */
public class HttpBase {

    /**
     * Result of one request, delivered on the main thread: the reply body, or the HTTP status
     * (-100 when no connection could be made) with the error text.
     */
    public interface HttpCallback {
        /**
         * The raw body; MobReporter's handlers decode it themselves.
         */
        void onResponse(String response);

        void onFailure(int svrCode, String desc);
    }
}
