/*
 * Declares the SDK's public entry points: lifecycle hooks taking the current Activity, login,
 * payment, role upload, exit and logout, plus setters for orientation, game id, host, OAID and Mob
 * keys. DyApiImpl implements it by delegating each method to OpenApiManager.
 */
package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Api命令类
 * 主要对外提供的api
 */
public interface IDyApi {

    /**
     * DYSDK初始化
     */
    void init(Application application);

    /**
     * The lifecycle hooks here and below take the Activity whose lifecycle event is being
     * reported.
     */
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onFinish(Activity activity);

    /**
     * 登录游戏
     */
    void login(Activity activity, boolean isAutoLogin);

    /**
     * 支付
     */
    void pay(final Activity activity, DyPayInfo orderInfo, OnPayCallback onPayCallback);

    /**
     * 角色信息上传
     */
    void uploadRoleInfo(final Context context, DyRoleInfo dyRoleInfo);

    /**
     * 设置登录回调
     */

    void setLoginCallback(OnLoginCallback dyLoginCallback);

    /**
     * 获取SDK版本
     */

    String getSdkVersion();

    /**
     * 退出游戏
     */

    void exist(Activity activity, OnExitCallback onExitCallback);


    /**
     * sdk退出登录
     */
    void loginOut();

    void onDestroy(Activity activity);


    /**
     * 设置游戏横竖屏
     * @param screenOrientation 传入 ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE / ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
     */
    void setScreenOrientation(int screenOrientation);

    /**
     * 获取游戏的横竖屏
     */
    int getScreenOrientation();

    /**
     * Takes the same parameter type as setLoginCallback; DyApiImpl sends both to one manager
     * method.
     */
    void setOnLoginCallback(OnLoginCallback onLoginCallback);

    /**
     * 设置游戏ID
     */

    void setGameId(String gameId);

    /**
     * 切换服务器地址
     */

    void changeHost(String host);


    /**
     * 设置OAID
     */
    void setOAID(String oaid);

    /**
     * 设置Mob配置
     */
    void setMobConfig(String appKey, String appSecret);
}
