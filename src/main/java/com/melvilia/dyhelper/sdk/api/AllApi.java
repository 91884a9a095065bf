package com.melvilia.dyhelper.sdk.api;

import android.content.Context;

import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.entity.ConfigInfo;
import com.melvilia.dyhelper.sdk.http.HttpCallback;
import com.melvilia.dyhelper.sdk.http.Request;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.SPManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 助手接口
 */
public class AllApi {

    /** 助手接口域名，AllApi 与 EventApi 共用 */
    public static String HOST = "https://api.adsplatform.example";

    /**
     * Each saved value under these keys is sent with every helper request, along with
     * package_name.
     */
    private static final String[] TASK_KEYS = {"clip_Params", "task_id", "media_id", "cp_user_uid",
            "scheme_media_id", "scheme_uid"};

    /** 已保存的任务参数与包名 */
    static Map<String, String> baseParams(Context context) {
        // A new map is built on each call, so callers may add to it without touching shared state.
        Map<String, String> params = new HashMap<>();
        for (String key : TASK_KEYS) {
            params.put(key, SPManager.getValue(context, key));
        }
        params.put("package_name", CommonUtils.getPackageName(context));
        return params;
    }

    /**
     * Posts the base params plus extra to HOST + path. extra may be null.
     */
    private static void post(Context context, String path, Map<String, String> extra, HttpCallback callback) {
        Map<String, String> params = baseParams(context);
        // extra is applied after the base params, so a key present in both takes the extra value.
        if (extra != null) {
            params.putAll(extra);
        }
        Request.post(HOST + path, params, callback);
    }

    public static void getGamePopup(Context context, HttpCallback callback) {
        post(context, "/helper/popup", null, callback);
    }

    /** 获取配置，成功时先写入 OpenHelper 的 ConfigInfo */
    public static void getConfigs(Context context, final HttpCallback callback) {
        post(context, "/helper/config", null, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // A non-OK reply becomes a failure and leaves the existing ConfigInfo untouched.
                if (!JSONUtils.isResponseOK(result)) {
                    callback.onFailure(JSONUtils.getCode(result), JSONUtils.getMessage(result));
                    return;
                }
                JSONObject data = JSONUtils.formatJSONObjectWithData(result);
                // Fields are written into the shared ConfigInfo in place. A missing key becomes 0
                // or "".
                ConfigInfo info = OpenHelper.getInstance().getConfigInfo();
                info.gameLittleHelper = data.optInt("game_little_helper");
                info.scanInterval = data.optLong("scan_interval");
                info.scanNums = data.optInt("scan_nums");
                info.passiveNums = data.optInt("passive_nums");
                info.passiveInterval = data.optLong("passive_interval");
                info.currencyUnit = data.optString("currency_unit");
                // Replaced rather than cleared, so a map handed out earlier keeps the old rules.
                // Without rule_types the map ends up empty.
                info.ruleTypesMap = new HashMap<>();
                JSONObject types = data.optJSONObject("rule_types");
                if (types != null) {
                    for (Iterator<String> keys = types.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        info.ruleTypesMap.put(key, types.optString(key));
                    }
                }
                // Set only after every field has been written, just before the caller is told of
                // success.
                info.isAlreadyRequest = true;
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    public static void getRuleList(Context context, HttpCallback callback) {
        post(context, "/helper/rules", null, callback);
    }

    public static void getAward(Context context, HttpCallback callback) {
        post(context, "/helper/award", null, callback);
    }

    public static void getPlayScopeMessage(Context context, HttpCallback callback) {
        post(context, "/helper/scope", null, callback);
    }

    public static void getGameInfo(Context context, String advertId, HttpCallback callback) {
        Map<String, String> extra = new HashMap<>();
        extra.put("advert_id", advertId);
        // advert_id is sent on top of the base params.
        post(context, "/helper/game_info", extra, callback);
    }

    /** 深链进入后绑定媒体用户 */
    public static void bindMember(Context context) {
        // No callback is passed, so the reply and any failure are ignored.
        post(context, "/helper/bind", null, null);
    }
}
