/*
 * Exposes the SDK's public API as a lazily created single instance and forwards every call,
 * argument for argument, to the object returned by OpenApiManager.getIntance(). It holds no state
 * of its own beyond the cached instance. All login, payment, lifecycle and configuration state
 * therefore lives behind that manager, and any rules about call order are whatever the manager
 * enforces.
 */
package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.melvilia.gamesdk.m.OpenApiManager;

public final class DyApiImpl implements IDyApi {

    /**
     * Cached instance, created on the first getDyApi call and returned unchanged afterwards.
     */
    private static IDyApi dyApi;
    private DyApiImpl() {
    }

    /**
     * Creates the instance only while the field is still null; the private constructor makes this
     * the sole way to obtain one.
     */
    public static IDyApi getDyApi(){
        if (dyApi == null) dyApi = new DyApiImpl();
        return dyApi;
    }

    @Override
    public void init(Application application) {
        OpenApiManager.getIntance().init(application);
    }

    @Override
    public void onCreate(Activity activity) {
        OpenApiManager.getIntance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        OpenApiManager.getIntance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        OpenApiManager.getIntance().onPause(activity);
    }

    @Override
    public void onFinish(Activity activity) {
        OpenApiManager.getIntance().onFinish(activity);
    }


    @Override
    public void login(Activity activity, boolean isAutoLogin) {
        OpenApiManager.getIntance().login(activity, isAutoLogin);
    }

    @Override
    public void pay(Activity activity, DyPayInfo dyPayInfo, OnPayCallback onPayCallback) {
        OpenApiManager.getIntance().pay(activity, dyPayInfo, onPayCallback);
    }

    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo dyRoleInfo) {
        OpenApiManager.getIntance().uploadRoleInfo(context, dyRoleInfo);
    }

    @Override
    public void setLoginCallback(OnLoginCallback dyLoginCallback) {
        // Goes to the same manager method as setOnLoginCallback, so the two interface methods
        // behave the same here.
        OpenApiManager.getIntance().setOnLoginCallback(dyLoginCallback);
    }

    @Override
    public String getSdkVersion() {
        return OpenApiManager.getIntance().getSdkVersion();
    }

    @Override
    public void exist(Activity activity, OnExitCallback onExitCallback) {
        // Passes the exit callback straight through; whether and when it fires is decided by the
        // manager, not here.
        OpenApiManager.getIntance().exist(activity, onExitCallback);
    }

    @Override
    public void loginOut() {
        OpenApiManager.getIntance().loginOut();
    }

    @Override
    public void onDestroy(Activity activity) {
        OpenApiManager.getIntance().onDestroy(activity);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        OpenApiManager.getIntance().setScreenOrientation(screenOrientation);
    }

    @Override
    public int getScreenOrientation() {
        return OpenApiManager.getIntance().getScreenOrientation();
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        OpenApiManager.getIntance().setOnLoginCallback(onLoginCallback);
    }

    @Override
    public void setGameId(String gameId) {
        OpenApiManager.getIntance().setGameId(gameId);
    }

    @Override
    public void changeHost(String host) {
        OpenApiManager.getIntance().changeHost(host);
    }

    @Override
    public void setOAID(String oaid) {OpenApiManager.getIntance().setOAID(oaid);}

    @Override
    public void setMobConfig(String appKey, String appSecret){OpenApiManager.getIntance().setMobConfig(appKey, appSecret);}
}
