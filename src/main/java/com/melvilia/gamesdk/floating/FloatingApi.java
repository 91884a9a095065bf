package com.melvilia.gamesdk.floating;

import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Requests of the user-centre panel.
 */
public class FloatingApi {

    /**
     * The unread count of the logged-in user's panel, for the float icon's red dot; 0 on any error.
     * The callback runs on the main thread.
     */
    public void reqFloatingRed(final OnShowRedCallback callback) {
        RequestParams params = new RequestParams(HttpUrl.getUrlWithHost("/floating/red"));
        String token = DyUserInfo.getUserInfo().getAccessToken();
        params.addBodyParameter("access_token", token == null ? "" : token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                int count = JSONUtils.isResponseOK(result) ? JSONUtils.formatJSONObjectWithData(result).optInt("count") : 0;
                callback.onShowRedCallback(count);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callback.onShowRedCallback(0);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public interface OnShowRedCallback {
        void onShowRedCallback(int count);
    }
}
