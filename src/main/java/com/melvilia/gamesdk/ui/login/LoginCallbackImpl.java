/*
 * Handles the server's reply to a login request. On an OK response it loads the returned JSON into
 * the shared DyUserInfo object, saves that object to the account database, records auto-login
 * success and the recent account, then closes the owning dialog. On a failed response it records
 * auto-login failure and shows the server message. Callers set username, password and phone number
 * before the request completes, because onSuccess copies these fields into the user info. The
 * reply then goes either to an optional registration callback or to
 * OpenApiManager.onLoginCallback.
 */
package com.melvilia.gamesdk.ui.login;

import android.app.Dialog;
import android.content.Context;

import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * 请求登录接口回调
 *
 */
public class LoginCallbackImpl extends RequestCallback<String> {
    private Context context;
    private Dialog dialog;
    /**
     * When set, this callback receives OK responses in place of OpenApiManager; failed responses
     * still go to OpenApiManager.
     */
    private RequestCallback<String> onQuickRegisterCallback;
    private String username;
    private String password;
    private String phoneNum;

    /**
     * 构造函数
     */
    public LoginCallbackImpl(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String json) {
        // The loading indicator is hidden before branching, so it is cleared on both the OK and
        // the failure path.
        LoadingUtil.hideLoading();
        if (JSONUtils.isResponseOK(json)) {
            // The JSON is applied before the credentials are overwritten, so the locally held
            // username, password and phone number are what gets saved, whatever the JSON set for
            // those fields.
            DyUserInfo.getUserInfo().updateUserInfoWithJson(json);
            DyUserInfo.getUserInfo().setUsername(username);
            DyUserInfo.getUserInfo().setPassword(password);
            DyUserInfo.getUserInfo().setPhoneNum(phoneNum);
            AccountDbHelper.newInstance(context).saveOrUpdate(DyUserInfo.getUserInfo());
            // This flag records the outcome of the last login; the failure branch sets it to
            // false.
            SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, true);
            ToastUtils.showShort("成功");
            DialogUtils.dismissDialogSafely(context, dialog);
            CommonUtils.writeRecentAccountString(context, username, password);
        } else {
            SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
            ToastUtils.showShort(JSONUtils.getMessageWithCode(json));
        }
        // A registration callback gets only OK responses. A failed response, or any response when
        // no callback is set, goes to OpenApiManager, so the SDK caller always hears of failures.
        if (onQuickRegisterCallback != null&& JSONUtils.isResponseOK(json)) {
            onQuickRegisterCallback.onSuccess(json);
        } else {
            OpenApiManager.getIntance().onLoginCallback(json);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LoadingUtil.hideLoading();
        ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(ex));
        // The exception is turned into JSON so that onLoginCallback receives the same string form
        // as on the onSuccess path.
        OpenApiManager.getIntance().onLoginCallback(HttpExceptionUtils.exceptionToJson(ex));
    }

    public void setOnRegisterCallback(RequestCallback<String> callback) {
        onQuickRegisterCallback = callback;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
