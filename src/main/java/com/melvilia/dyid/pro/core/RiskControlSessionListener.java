/*
 * Once the security SDK delivers a device token, gathers the app id, utdid, saved dyid, package
 * name, an MD5 secret and the media id into a form. It posts that form to the risk-control
 * endpoint, and RiskTask handles the reply. Values are read from the shared AppConfig at the
 * moment the session finishes, so appId and mediaId should already be set by then.
 */
package com.melvilia.dyid.pro.core;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;
import com.melvilia.dyid.sdk.openapi.DyIdApi;

import java.util.HashMap;

public class RiskControlSessionListener implements YunCengGetSessionListener {

    public final AppConfig config;

    public RiskControlSessionListener(AppConfig config) {
        this.config = config;
    }

    @Override
    public void OnGetSessionFinished(String deviceToken) {
        String appId = config.appId;
        String utdid = UtdidHelper.getUtdid(config.application);
        String dyId = SdkUtil.getDyId(config.application);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("app_id", appId);
        hashMap.put("utdid", utdid);
        hashMap.put("dyid", dyId);
        hashMap.put("deviceToken", deviceToken);
        hashMap.put("package_name", config.application.getApplicationInfo().packageName);
        hashMap.put("md5secret", SdkUtil.getMd5Secret(config.application));
        hashMap.put("media_id", config.mediaId);
        SdkUtil.postForm(DyIdApi.HOST + "/api/risk_control", hashMap, new RiskTask(config));

    }
}
