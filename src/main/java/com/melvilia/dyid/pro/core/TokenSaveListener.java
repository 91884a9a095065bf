/*
 * When the security SDK finishes its session, stores the device token string under
 * dyid_device_token through SdkUtil, using the Context given at construction; it sends no request.
 */
package com.melvilia.dyid.pro.core;

import android.content.Context;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;

public class TokenSaveListener implements YunCengGetSessionListener {

    public final Context context;

    public TokenSaveListener(AppConfig config, Context context) {
        this.context = context;
    }

    @Override
    public void OnGetSessionFinished(String deviceToken) {
        SdkUtil.saveString(context, "dyid_device_token", deviceToken);
    }
}
