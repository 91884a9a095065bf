package com.melvilia.gamesdk.c.api;

import android.text.TextUtils;

import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import org.xutils.common.Callback;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK server's calls. Each reply (JSON with code, message and data) comes to the callback on
 * the main thread; the logged-in user's token goes along in the headers.
 */
public class DyApi {

    /**
     * Goes through login() so a LoginCallbackImpl gets the username and password before the reply
     * arrives.
     */
    public Callback.Cancelable reqLoginWithAccount(String username, String password, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        return login("/user/login", params, username, password, null, callback);
    }

    /**
     * The member's info and balances, for the logged-in account or else the last stored one.
     */
    public void reqMemberInfo(RequestCallback<String> callback) {
        // Falls back to the last stored account when nobody is logged in. The token stays null
        // when there is no app or no stored account, and Request.post then sends it as "".
        String token = DyUserInfo.getUserInfo().getAccessToken();
        if (TextUtils.isEmpty(token) && Utils.getApp() != null) {
            RecentAccount account = AccountDbHelper.newInstance(Utils.getApp()).findLastOne();
            token = account == null ? null : account.getAccess_token();
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_token", token);
        Request.post("/user/info", params, callback);
    }

    public void reqUpdateRoleInfo(Map<String, String> roleInfo) {
        // roleInfo must not be null, because the HashMap copy throws on null. The null callback
        // means the reply is dropped.
        Request.post("/user/role", new HashMap<>(roleInfo), null);
    }

    public void reqPopupRecommend(RequestCallback<String> callback) {
        Request.post("/popup/recommend", new HashMap<String, String>(), callback);
    }

    public void reqCreateOrder(DyPayInfo payInfo, RequestCallback<String> callback) {
        // Starts from the extra map, so any key in it named like a field below is overwritten.
        // getExtralMap() must not return null.
        Map<String, String> params = new HashMap<>(payInfo.getExtralMap());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("game_order_id", payInfo.getGameOrderId());
        params.put("product_id", payInfo.getProductId());
        params.put("product_intro", payInfo.getProductIntroWithAppName());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("role_level", String.valueOf(payInfo.getRoleLevel()));
        params.put("zone_id", payInfo.getZoneId());
        params.put("zone_name", payInfo.getZoneName());
        params.put("power", String.valueOf(payInfo.getPower()));
        params.put("vip", String.valueOf(payInfo.getVip()));
        params.put("turn", String.valueOf(payInfo.getTurn()));
        params.put("extra", payInfo.getExtra());
        Request.post("/order/create", params, callback);
    }

    /**
     * Pays an order: data.content is the page (wx) or the order string (ali); coins pay at once.
     *
     * @param couponIds comma-separated coupon ids, or null
     */
    public void pay(String orderId, PAY_TYPE payType, String channel, String couponIds, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        // payType must not be null; its toString() is what the server receives.
        params.put("pay_type", payType.toString());
        params.put("channel", channel);
        // A null couponIds is sent as an empty value, because Request.post turns null into "".
        params.put("coupon_ids", couponIds);
        Request.post("/order/pay", params, callback);
    }

    public void reqCheckOrder(String orderId, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        Request.post("/order/check", params, callback);
    }

    /**
     * The member's coupons, as a data array, for a payment of amountFen.
     */
    public void couponList(long amountFen, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        // Whole fen, e.g. 1234 for 12.34 yuan.
        params.put("amount", String.valueOf(amountFen));
        Request.post("/coupon/list", params, callback);
    }

    /**
     * Login with the number the one-tap check gave.
     */
    public void reqMobPhoneLogin(String phoneNum, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        // The username is null here, so login() takes it from the reply.
        login("/user/mob_login", params, null, null, phoneNum, callback);
    }

    public void verifyRealName(String realName, String idNum, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", idNum);
        Request.post("/user/real_name", params, callback);
    }

    public void reqQuickRegister(String account, String password, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("username", account);
        params.put("password", password);
        // The account name is known before sending, so the callback is used without wrapping.
        login("/user/quick_register", params, account, password, null, callback);
    }

    /**
     * Sends an SMS code; type is "register", "resetPass" or "smsLogin".
     */
    public void reqPhoneCode(String type, String phoneNum, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("phone", phoneNum);
        Request.post("/sms/send", params, callback);
    }

    public void reqRegisterPhone(String phoneNum, String code, String password, String type, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code", code);
        params.put("password", password);
        params.put("type", type);
        // The password is passed along while the username is null, so login() reads the name from
        // the reply.
        login("/user/phone_register", params, null, password, phoneNum, callback);
    }

    public void reqFindPwd(String phoneNum, String code, String newPassword, String type, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code", code);
        params.put("password", newPassword);
        params.put("type", type);
        // Sent directly rather than through login(), so no account is handed to a login callback.
        Request.post("/user/reset_password", params, callback);
    }

    public void reqLoginWithPhone(String phoneNum, String code, String type, RequestCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("code", code);
        params.put("type", type);
        login("/user/phone_login", params, null, null, phoneNum, callback);
    }

    /**
     * Hands the account to a login callback before sending. A phone login knows no username until
     * the reply: it takes data.username (or the number) then.
     */
    private Callback.Cancelable login(String path, Map<String, String> params, final String username,
                                      String password, final String phoneNum, final RequestCallback<String> callback) {
        // Any other callback type, including null, gets a plain request with nothing recorded.
        if (!(callback instanceof LoginCallbackImpl)) {
            return Request.post(path, params, callback);
        }
        final LoginCallbackImpl loginCallback = (LoginCallbackImpl) callback;
        // These are set before sending so they are already in place when the reply comes on the
        // main thread.
        loginCallback.setUsername(username);
        loginCallback.setPassword(password);
        loginCallback.setPhoneNum(phoneNum);
        // Only a null username gets the wrapper. Any non-null value, even "", goes straight to the
        // callback.
        return Request.post(path, params, username != null ? callback : new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String name = JSONUtils.formatJSONObjectWithData(result).optString("username");
                loginCallback.setUsername(TextUtils.isEmpty(name) ? phoneNum : name);
                callback.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors pass straight through, and the username stays null.
                callback.onError(ex, isOnCallback);
            }
        });
    }
}
