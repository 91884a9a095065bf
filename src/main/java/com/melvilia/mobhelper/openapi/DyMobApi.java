/*
 * Static calls to a phone-verification backend, each posting a map of string parameters through
 * HttpClient.post with the app key under "pb_app_id". The key comes from init when it is
 * non-empty, otherwise from the "Mob-AppKey" manifest metadata. init stores the key and secret and
 * then requests the phone list, but that request is skipped when HistoryStore reports saved
 * history or when no key is found. getPhoneNum sends a verify result's tokens and saves any
 * non-empty returned phone through HistoryStore, which also backs getHistoryPhoneList and
 * hasMobHistory.
 */
package com.melvilia.mobhelper.openapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.mobhelper.core.MobReporter;
import com.melvilia.mobhelper.net.ApiEndpoints;
import com.melvilia.mobhelper.net.HttpClient;
import com.melvilia.mobhelper.net.HttpBase.HttpCallback;
import com.melvilia.mobhelper.util.AppSignature;
import com.melvilia.mobhelper.util.DeviceIds;
import com.melvilia.mobhelper.util.DeviceInfo;
import com.melvilia.mobhelper.util.HistoryStore;
import com.melvilia.mobhelper.util.JsonParser;
import com.melvilia.mobhelper.util.MobPrefs;
import com.melvilia.mobhelper.util.ResponseDecoder;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DyMobApi {
    /**
     * Set by init; when it is empty, getMobAppKey falls back to manifest metadata.
     */
    public static String mobAppKey;
    public static String mobAppSecret;

    /**
     * Passes empty strings, so the getters read the key and secret from manifest metadata instead.
     */
    public static void init(Context context) {
        init(context, "", "");
    }

    public static void init(Context context, String appKey, String appSecret) {
        mobAppKey = appKey;
        mobAppSecret = appSecret;
        // Runs after both fields are assigned, because getPhoneList reads the key through
        // getMobAppKey.
        getPhoneList(context);
    }

    private static void getPhoneList(final Context context) {
        Log.i("json", "getPhoneList");
        MobReporter reporter = new MobReporter();
        // Both methods are empty, so any handling of the reply is left to PhoneListReplyHandler,
        // which is given this callback along with the reporter and context.
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onFailure(int svrCode, String desc) {
            }
        };
        // No request is made while HistoryStore reports saved history.
        if (hasMobHistory(context)) {
            return;
        }
        String mobAppKey = getMobAppKey(context);
        // Without a key from init or from metadata, nothing is posted.
        if (TextUtils.isEmpty(mobAppKey)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pb_app_id", mobAppKey);
        params.put("device_code", DeviceInfo.getDeviceCode(context));

        HttpClient.post(ApiEndpoints.PHONE_LIST_URL, params, new MobReporter.PhoneListReplyHandler(reporter, httpCallback, context));
    }


    /**
     * Checks whether mob verification can be used
     */
    public static void canUseMobVerify(Context context,
                                               final OnUseMobCallback onUseMobCallback) {
        // Turns the reply into an int for the caller: the decoded JSON's "mob_sec_verify" field
        // (optInt gives 0 if the field is absent), or 0 for invalid JSON or a failed request.
        // Nothing is called back when onUseMobCallback is null.
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onResponse(String response) {

                if (onUseMobCallback != null) {
                    String decoded = ResponseDecoder.decode(response);
                    if (JsonParser.isValid(decoded)) {
                        JSONObject jsonObject = JsonParser.parse(decoded);
                        onUseMobCallback.onUseCallback(jsonObject.optInt("mob_sec_verify"));
                    } else {
                        onUseMobCallback.onUseCallback(0);
                    }
                }

            }

            @Override
            public void onFailure(int svrCode, String desc) {

                if (onUseMobCallback != null) {
                    onUseMobCallback.onUseCallback(0);
                }
            }
        };

        // The key is not checked here, so an empty key is posted as it is.
        String mobAppKey = getMobAppKey(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pb_app_id", mobAppKey);
        HttpClient.post(ApiEndpoints.CAN_USE_URL, params, httpCallback);

    }

    /**
     * Returns the value set by init if it is non-empty, otherwise the "Mob-AppKey" metadata entry.
     */
    public static String getMobAppKey(Context context) {
        if (!TextUtils.isEmpty(DyMobApi.mobAppKey)) {
            return DyMobApi.mobAppKey;
        }
        return DeviceInfo.readMetaData(context, "Mob-AppKey");
    }

    public static String getMobAppSecret(Context context) {
        if (!TextUtils.isEmpty(DyMobApi.mobAppSecret)) {
            return DyMobApi.mobAppSecret;
        }
        return DeviceInfo.readMetaData(context, "Mob-AppSecret");
    }

    /*****
     * upload mob data
     * @param context
     * @param mobile
     */
    public static void uploadMobData(Context context, String mobile) {

        MobReporter reporter = new MobReporter();

        String mobAppKey = getMobAppKey(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("pb_app_id", mobAppKey);
        params.put("device_ids", DeviceIds.getDeviceIds(context));
        params.put("device_code", DeviceInfo.getDeviceCode(context));
        params.put("device_name", Build.BRAND);
        params.put("device_model", Build.MODEL);
        // Same constant "1" as in getPhoneNum.
        params.put("device_system", "1");
        params.put("system_version", Build.VERSION.RELEASE);
        params.put("operator", DeviceInfo.getOperator(context) + "");
        params.put("mobile", mobile);
        // The current mode is sent first and only then set to 2, so later uploads report 2 unless
        // other code changes it.
        params.put("verify_mode", HistoryStore.verifyMode + "");
        HttpClient.post(ApiEndpoints.UPLOAD_URL, params, new MobReporter.UploadReplyHandler(reporter));
        HistoryStore.verifyMode = 2;
    }

    /*****
     * Requests the phone number for a mob verify result
     * @param context
     */
    public static void getPhoneNum(
            final Context context, DyMobVerifyResult dyMobVerifyResult,
            final OnPhoneCallback onPhoneCallback) {

        // A valid decoded reply passes its "phone" field to onSuccess even when that field is
        // empty, and only a non-empty phone is saved to history. An invalid reply calls onFailure
        // with the code and message JsonParser takes from the decoded text. A transport failure
        // passes the server code and description through unchanged.
        HttpCallback httpCallback = new HttpCallback() {

            @Override
            public void onResponse(String response) {

                String decoded = ResponseDecoder.decode(response);
                if (JsonParser.isValid(decoded)) {
                    JSONObject jsonObject = JsonParser.parse(decoded);
                    String phone = jsonObject.optString("phone");

                    if (!TextUtils.isEmpty(phone)) {
                        HistoryStore.save(context, phone);
                    }

                    if (onPhoneCallback != null) {
                        onPhoneCallback.onSuccess(phone);
                    }
                } else if (onPhoneCallback != null) {
                    //fail
                    onPhoneCallback.onFailure(JsonParser.getCode(decoded), JsonParser.getMessage(decoded));
                }

            }

            @Override
            public void onFailure(int svrCode, String desc) {

                if (onPhoneCallback != null) {
                    onPhoneCallback.onFailure(svrCode, desc);

                }
            }
        };

        String mobAppKey = getMobAppKey(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("pb_app_id", mobAppKey);
        params.put("device_ids", DeviceIds.getDeviceIds(context));
        params.put("device_code", DeviceInfo.getDeviceCode(context));
        params.put("device_name", Build.BRAND);
        params.put("device_model", Build.MODEL);
        params.put("device_system", "1");
        params.put("system_version", Build.VERSION.RELEASE);
        String operator = dyMobVerifyResult.getOperator();
        // Matching ignores case: "cmcc" gives 1, "cucc" gives 2 and "ctcc" gives 3, while an
        // empty, null or other string gives 0. For example, "CUCC" is sent as "2".
        int operator_int = 0;
        if (!TextUtils.isEmpty(dyMobVerifyResult.getOperator())) {
            if (operator.equalsIgnoreCase("cmcc")) {
                operator_int = 1;
            } else if (operator.equalsIgnoreCase("cucc")) {
                operator_int = 2;
            } else if (operator.equalsIgnoreCase("ctcc")) {
                operator_int = 3;
            }
        }

        params.put("operator", operator_int + "");
        // Repeats the value already sent as pb_app_id.
        params.put("mob_app_key", mobAppKey);
        params.put("mob_md5", AppSignature.getMd5(context));
        params.put("mob_op_token", dyMobVerifyResult.getOpToken());
        // The raw operator string goes out twice, next to the numeric code sent under "operator".
        params.put("mob_operator", dyMobVerifyResult.getOperator());
        params.put("mob_phone_operator", dyMobVerifyResult.getOperator());
        params.put("mob_token", dyMobVerifyResult.getToken());

        HttpClient.post(ApiEndpoints.PHONE_NUM_URL, params, httpCallback);

    }


    public static List<String> getHistoryPhoneList(
            Context context) {

        return HistoryStore.getHistory(context);

    }

    public static boolean hasMobHistory(Context context) {
        return HistoryStore.hasHistory(context);
    }

    /***
     * Stores the OAID.
     * @param context
     * @param oaid
     */
    public static void setOAID(Context context, String oaid) {
        // Saved under the key "oaid" through MobPrefs.
        MobPrefs.put(context, "oaid", oaid);
    }

}
