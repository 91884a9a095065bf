package com.melvilia.gamesdk.floating;

import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.JSONUtils;

import java.util.HashMap;

/**
 * Requests of the user-centre panel.
 */
public class FloatingApi {

    /**
     * The logged-in user's unread count, for the float icon's red dot; 0 on any error. The callback
     * runs on the main thread.
     */
    public void reqFloatingRed(final OnShowRedCallback callback) {
        // Sends no parameters; the callback must not be null. A reply that isn't OK, or has no
        // count, gives 0, the same as an error.
        Request.post("/floating/red", new HashMap<String, String>(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int count = JSONUtils.isResponseOK(result) ? JSONUtils.formatJSONObjectWithData(result).optInt("count") : 0;
                callback.onShowRedCallback(count);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onShowRedCallback(0);
            }
        });
    }

    public interface OnShowRedCallback {
        void onShowRedCallback(int count);
    }
}
