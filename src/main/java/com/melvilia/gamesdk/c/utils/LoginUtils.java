package com.melvilia.gamesdk.c.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import org.xutils.common.Callback;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import org.json.JSONObject;

public class LoginUtils {

    private Runnable runnable;
    private Handler handler = new Handler();
    private Dialog loadingDialog;
    private boolean isCanSwitchBtnClick = true;
    private Callback.Cancelable cancelable;

    public void loginAuto(final Context context) {
        isCanSwitchBtnClick = true;
        final RecentAccount recentAccount = AccountDbHelper.newInstance(context).findLastOne();
        loadingDialog = DialogUtils.showAutoLoginDialog(context, "欢迎您," + recentAccount.getUsername(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCanSwitchBtnClick) {
                    loadingDialog.dismiss();
                    if (runnable != null) {
                        handler.removeCallbacks(runnable);
                    }
                    if(cancelable != null){
                        cancelable.cancel();
                    }
                    OpenApiManager.getIntance().onLogOutCallback(null);
                }
            }
        });
        runnable = new Runnable() {
            @Override
            public void run() {
                isCanSwitchBtnClick =false;
                final DyApi dyApi = new DyApi();
                if (!TextUtils.isEmpty(recentAccount.getPassword())) {//用户名密码登录
                    cancelable = dyApi.reqLoginWithAccount(recentAccount.getUsername(), recentAccount.getPassword(), new RequestCallback<String>() {
                        @Override
                        public void onSuccess(final String result) {
                            if(context == null){
                                return;
                            }
                            DialogUtils.dismissDialogSafely(context, loadingDialog);
                            if (JSONUtils.isResponseOK(result)) {
                                DyUserInfo.getUserInfo().updateUserInfoWithJson(result);
                                DyUserInfo.getUserInfo().setUsername(recentAccount.getUsername());
                                DyUserInfo.getUserInfo().setPassword(recentAccount.getPassword());
                                AccountDbHelper.newInstance(context).saveOrUpdate(DyUserInfo.getUserInfo());
                                SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, true);
                                final Dialog autoSuccessDialog = DialogUtils.showAutoLoginSuccessDialog(context, "Hi，<font color='#31d6f7'>" + recentAccount.getUsername() + "</font> 欢迎回来！");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.dismissDialogSafely(context,autoSuccessDialog);
                                        OpenApiManager.getIntance().onLoginCallback(result);
                                    }
                                }, 500);
                            } else {
                                SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
                                ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                                OpenApiManager.getIntance().onLoginCallback(result);
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
                            DialogUtils.dismissDialogSafely(context, loadingDialog);
                            OpenApiManager.getIntance().onLoginCallback(HttpExceptionUtils.exceptionToJson(ex));
                        }
                    });
                } else if (!TextUtils.isEmpty(recentAccount.getAccess_token())) {//token登录
                    dyApi.reqMemberInfo(new RequestCallback<String>() {
                        @Override
                        public void onSuccess(final String result) {
                            if(context == null){
                                return;
                            }
                            DialogUtils.dismissDialogSafely(context, loadingDialog);
                            if (JSONUtils.isResponseOK(result)) {
                                DyUserInfo.getUserInfo().updateUserInfoWithJson(result);
                                DyUserInfo.getUserInfo().setUsername(recentAccount.getUsername());
                                DyUserInfo.getUserInfo().setAccessToken(recentAccount.getAccess_token());
                                AccountDbHelper.newInstance(context).saveOrUpdate(DyUserInfo.getUserInfo());
                                SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, true);
                                final Dialog autoSuccessDialog = DialogUtils.showAutoLoginSuccessDialog(context, "Hi，<font color='#31d6f7'>" + recentAccount.getUsername() + "</font> 欢迎回来！");
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.dismissDialogSafely(context,autoSuccessDialog);
                                        try {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("userId", DyUserInfo.getUserInfo().getUserId());
                                            jsonObject.put("access_token", DyUserInfo.getUserInfo().getAccessToken());
                                            JSONObject resultJson = new JSONObject();
                                            resultJson.put("data", jsonObject);
                                            OpenApiManager.getIntance().onLoginCallback(resultJson.toString());
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);
                            } else {
                                SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
                                ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                                OpenApiManager.getIntance().onLoginCallback(result);
                            }
                        }
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
                            DialogUtils.dismissDialogSafely(context, loadingDialog);
                            OpenApiManager.getIntance().onLoginCallback(HttpExceptionUtils.exceptionToJson(ex));
                        }
                    });
                } else {
                    DialogUtils.dismissDialogSafely(context, loadingDialog);
                    SPManager.saveValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
                }
            }
        };
        handler.postDelayed(runnable, 700);
    }

    public boolean canAutoLogin(Context context){
        final RecentAccount recentAccount = AccountDbHelper.newInstance(context).findLastOne();
        boolean isAutoLoginSuccess = SPManager.getValue(context, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
        return recentAccount != null && isAutoLoginSuccess;
    }
}
