package com.melvilia.dyid.sdk.openapi;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.melvilia.dyid.pro.core.AppConfig;
import com.melvilia.dyid.pro.core.BindTask;
import com.melvilia.dyid.pro.core.DyIdTask;
import com.melvilia.dyid.pro.core.LogCallback;
import com.melvilia.dyid.pro.core.RiskControlSessionListener;
import com.melvilia.dyid.pro.core.SdkUtil;
import com.melvilia.dyid.pro.core.TokenSaveListener;
import com.melvilia.dyid.pro.core.UtdidHelper;

import java.util.HashMap;

/**
 * Facade of the device-id and risk SDK.
 */
public class DyIdApi {
    /**
     * Host of the dyid and risk endpoints; a run or a test may point it elsewhere.
     */
    public static String HOST = "https://api.service.example";
    /**
     * The manifest meta-data holding the app's id, the same one gamesdk reads.
     */
    public static final String APP_ID_NAME = "DY_APP_ID";

    private static DyIdApi api;

    /**
     * Created on first use, then the same instance is returned.
     */
    public static DyIdApi getApi() {
        if (api == null) {
            api = new DyIdApi();
        }
        return api;
    }

    /**
     * Keeps the application and its id, caches a risk session token, reports the start and asks for the dyid.
     */
    public void init(Application application) {
        final AppConfig config = AppConfig.getInstance();
        // Set first, because the session listener and the tasks below read the application and
        // appId from config.
        config.application = application;
        config.appId = readAppId(application);
        // The session key is appId followed by this install's utdid.
        YunCeng.getSession(config.appId + UtdidHelper.getUtdid(application), new TokenSaveListener(config, application));
        // The start report and the dyid request run on separate threads. Their replies may arrive
        // in either order.
        SdkUtil.postForm(HOST + "/api/active", deviceParams(application), new LogCallback(config));
        // The params are built now, so the dyid sent is the stored one, empty until one has been
        // saved.
        SdkUtil.postForm(HOST + "/api/dyid", deviceParams(application), new DyIdTask(config, new OnDyIdCallback() {
            @Override
            public void onDyIdCallback(int code, String dyId) {
                if (!TextUtils.isEmpty(dyId)) {
                    // An empty dyid leaves the value already in config unchanged.
                    config.dyId = dyId;
                }
            }
        }));
    }

    public void setMediaId(String mediaId) {
        AppConfig.getInstance().mediaId = mediaId;
    }

    /**
     * Asks the risk SDK for a session token, then posts it to the risk endpoint; the result reaches the callback
     * on the main thread.
     */
    public void checkRisk(OnRiskCallback callback) {
        AppConfig config = AppConfig.getInstance();
        // Kept on the shared config, so a second call replaces the callback of one still pending.
        config.riskCallback = callback;
        // Needs init first, since it reads appId and the application from config.
        YunCeng.getSession(config.appId + UtdidHelper.getUtdid(config.application), new RiskControlSessionListener(config));
    }

    /**
     * Binds the game's user id to this device; the reply is only logged.
     */
    public void bindGame(Context context, String uid) {
        HashMap<String, String> params = deviceParams(context);
        // uid is not among the device params, so it is added without replacing any of them.
        params.put("uid", uid);
        SdkUtil.postForm(HOST + "/api/bind", params, new BindTask(AppConfig.getInstance(), null));
    }

    /**
     * The dyid the server gave, or this install's utdid until there is one.
     */
    public String getDeviceId(Context context) {
        String dyId = SdkUtil.getDyId(context);
        // Falls back to the utdid while no dyid is stored, so the value can change once the server
        // replies.
        return TextUtils.isEmpty(dyId) ? UtdidHelper.getUtdid(context) : dyId;
    }

    private HashMap<String, String> deviceParams(Context context) {
        AppConfig config = AppConfig.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", config.appId);
        // mediaId stays null until setMediaId. postForm sends it as "".
        params.put("media_id", config.mediaId);
        params.put("utdid", UtdidHelper.getUtdid(context));
        params.put("dyid", SdkUtil.getDyId(context));
        params.put("package_name", context.getPackageName());
        return params;
    }

    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // toString covers both text and numeric meta-data values.
            if (info.metaData != null && info.metaData.get(APP_ID_NAME) != null) {
                return info.metaData.get(APP_ID_NAME).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empty when the meta-data is absent or cannot be read.
        return "";
    }
}
