/*
 * Implements the game-facing SDK entry points as a lazily created singleton. Login, payment, role
 * upload, exit and the floating icon all run through one shared activity reference. init stores
 * the application context and starts the helper libraries, and onCreate records the activity that
 * later UI work posts to. Login and payment results come back through onLoginCallback and
 * onPayCallback, which move onto that activity's UI thread before notifying the callbacks the game
 * registered. A delayed handler message shows the floating icon and destroyFloatBall removes it,
 * while login-failure codes 50000 to 50009 open IndulgeDialog.
 */
package com.melvilia.gamesdk.m;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpHeaderUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoginUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.c.view.RecommendDialog;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.floating.FloatingApi;
import com.melvilia.gamesdk.indulge.IndulgeDialog;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.p.PA;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OpenApiManager implements IDyApi {
    private static OpenApiManager intance;
    /**
     * Set only by onCreate; until then, onLoginCallback and onPayCallback call the game's
     * callbacks on the calling thread instead of posting to the UI thread.
     */
    private Activity activity;
    private boolean isFullScreen;

    private int screenOrientation;

    private OnLoginCallback onLoginCallback;
    private OnPayCallback onPayCallback;

    /**
     * map.toString of the last role data that passed the login check, used to skip a request whose
     * content matches the previous call.
     */
    private String lastUploadRoleString;
    private String gameId;
    /**
     * Application context saved by init; setOAID writes through it, so init has to run before
     * setOAID.
     */
    private Context context;

    /**
     * Read by init when it starts MobHelper, so setMobConfig must be called before init for these
     * values to take effect.
     */
    private String mobAppKey;
    private String mobAppSecret;
    private String quickRegisterString;

    private OpenApiManager() {
    }

    public static OpenApiManager getIntance() {
        if (intance == null)
            intance = new OpenApiManager();
        return intance;
    }


    @Override
    public void init(Application application) {
        this.context = application;
        Utils.init(application);
        Request.init(application);
        ChannelUtil.getMelviLiaSdkChannel(application);
        PathUtils.initPathConfig(application);
        MobHelper.init(application, mobAppKey, mobAppSecret);
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // Copies accounts from the second database before the lookup below reads the newest entry.
        AccountDbHelper.newInstance(activity).copyFromSecondDb();
        try {
            // Full screen is true only when the FLAG_FULLSCREEN bit is set in the window flags; if
            // reading the window throws, the field keeps its previous value, which is false on the
            // first run.
            isFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        RecentAccount account = AccountDbHelper.newInstance(activity).findLastOne();
        // With no stored account, the recent-account string is left untouched here.
        if (account != null) {
            CommonUtils.writeRecentAccountString(activity, account.getUsername(), account.getPassword());
        }
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onFinish(Activity activity) {
        destroyFloatBall();
    }

    @Override
    public void login(Activity activity, boolean isAutoLogin) {
        // Runs on the UI thread, so the game may call login from any thread; a missing appId or
        // appKey shows a toast and stops before any dialog opens.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(CommonUtils.getAppId())) {
                    ToastUtils.showShort("appId 不存在");
                    return;
                }
                if (TextUtils.isEmpty(CommonUtils.getAppKey())) {
                    ToastUtils.showShort("appKey 不存在");
                    return;
                }
                LoginUtils loginUtils = new LoginUtils();
                // Auto login is tried only when the game asks for it and LoginUtils agrees;
                // otherwise accounts are copied again and the account dialog is shown.
                if (isAutoLogin && loginUtils.canAutoLogin(activity)) {
                    loginUtils.loginAuto(activity);
                } else {
                    AccountDbHelper.newInstance(activity).copyFromSecondDb();
                    LoginWithAccountDialog.show(activity);
                }
            }
        });
    }

    /**
     * Hides the float icon rather than destroying it, clears the user session and the auto-login
     * flag, then forwards message to the game; loginOut passes null as the message.
     */
    public void onLogOutCallback(String message) {
        hideFloatBall(activity);
        DyUserInfo.getUserInfo().loginOut();
        SPManager.saveValue(activity, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
        if (onLoginCallback != null)
            onLoginCallback.onLogOut(message);
    }

    @Override
    public void setLoginCallback(OnLoginCallback loginCallback) {
        this.onLoginCallback = loginCallback;
    }

    @Override
    public void pay(Activity activity, DyPayInfo dyPayInfo, OnPayCallback onPayCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before PA.launch runs, so a later onPayCallback or
                // cancelPayCallback finds it in place.
                OpenApiManager.this.setOnPayCallback(onPayCallback);
                PA.launch(activity, dyPayInfo);
            }
        });
    }

    @Override
    public void uploadRoleInfo(Context context, DyRoleInfo roleInfo) {
        // Nothing is sent while no user is logged in, and lastUploadRoleString stays unchanged in
        // that case.
        if (!DyUserInfo.getUserInfo().isLogin())
            return;
        Map<String, String> map = new HashMap<>();
        map.put("userKey", DyUserInfo.getUserInfo().getUserId());
        map.put("type", roleInfo.getType());
        map.put("zoneId", roleInfo.getZoneId());
        map.put("zoneName", roleInfo.getZoneName());
        map.put("roleId", roleInfo.getRoleId());
        map.put("roleName", roleInfo.getRoleName());
        map.put("professionId", roleInfo.getProfessionId() + "");
        map.put("professionName", roleInfo.getProfession() + "");
        map.put("gender", roleInfo.getGender());
        map.put("roleLevel", roleInfo.getRoleLevel() + "");
        map.put("power", roleInfo.getPower() + "");
        map.put("vip", roleInfo.getVip() + "");
        map.put("balanceId", roleInfo.getBalanceId() + "");
        map.put("balanceName", roleInfo.getBalanceName() + "");
        map.put("balanceNum", roleInfo.getBalanceNum() + "");
        map.put("turn", roleInfo.getTurn() + "");
        map.put("dyUserId", roleInfo.getDyUserId());
        // Extra entries are added last, so an extra key equal to a fixed key such as roleId
        // replaces the fixed value.
        map.putAll(roleInfo.getExtraMap());
        String mapString = map.toString();
        Log.i("dysdk", "upload role = " + mapString);
        // A request goes out only when the string differs from the last one, so two calls with
        // identical role data send one request; the remembered string is updated either way.
        if (!mapString.equals(lastUploadRoleString)) {
            new DyApi().reqUpdateRoleInfo(map);
        }
        lastUploadRoleString = mapString;
    }

    @Override
    public void loginOut() {
        getIntance().onLogOutCallback(null);
    }

    @Override
    public void exist(Activity activity, OnExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Choosing exit destroys the float icon and clears the HTTP headers before
                // reporting true; choosing to stay reports false. A null callback just skips the
                // report.
                DialogUtils.showTwoButtonDialog(activity, "是否退出游戏", "退出游戏", "再玩一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyFloatBall();
                        HttpHeaderUtils.clear();
                        if (callback != null) {
                            callback.onExitCallback(true);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onExitCallback(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        destroyFloatBall();
    }

    // Message 1 shows the floating icon on the current activity
    private Handler handler = new Handler(new Handler.Callback() {
        // Only message 1 is handled, and the icon is built only while the activity exists and is
        // not finishing; returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View view = activity.getLayoutInflater().inflate(RUtils.getLayoutId(activity, "dy_floating_icon_layout"), null);
                                final TextView redTv = (TextView) view.findViewById(RUtils.getId(activity, "red_tv"));
                                // The icon is 45 dp square and placed at 20% of screen width and
                                // 30% of screen height. It slides after a drag with a bounce
                                // animation of duration 500 and is also set to show on the
                                // desktop.
                                FloatWindow
                                        .with(activity)
                                        .setView(view)
                                        .setWidth(DensityUtil.dip2px(45))
                                        .setHeight(DensityUtil.dip2px(45))
                                        .setX(FloatWindow.WIDTH, 0.2f)
                                        .setY(FloatWindow.HEIGHT, 0.3f)
                                        .setMoveType(FloatWindow.MOVE_SLIDE, 0, 0)
                                        .setMoveStyle(500, new BounceInterpolator())
                                        .setDesktopShow(true)
                                        .build().show(activity);
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Login state is checked at tap time, not when the icon
                                        // was built: a logged-in user gets the floating panel,
                                        // anyone else gets the login dialog.
                                        if (DyUserInfo.getUserInfo().isLogin()) {
                                            FloatingPanelActivity.show(activity);
                                        } else {
                                            LoginWithAccountDialog.show(activity);
                                        }
                                    }
                                });
                                new FloatingApi().reqFloatingRed(new FloatingApi.OnShowRedCallback() {
                                    @Override
                                    public void onShowRedCallback(int count) {
                                        try {
                                            // The red badge appears only for a positive count;
                                            // zero or a negative count hides it.
                                            if (count > 0) {
                                                redTv.setVisibility(View.VISIBLE);
                                            } else {
                                                redTv.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    });

    private void showFloatBall(Activity activity) {
        if (DyUserInfo.getUserInfo().isLogin()) {
            // Posts message 1 after a one-second delay, and only for a logged-in user; the handler
            // then builds and shows the icon.
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void hideFloatBall(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FloatWindow.get() != null) {
                        FloatWindow.get().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void destroyFloatBall() {
        try {
            // An existing window is destroyed only when an activity is also set; otherwise only a
            // pending show message is cancelled, so a call made before the delay ends stops the
            // icon from appearing.
            if (FloatWindow.get() != null && activity != null) {
                FloatWindow.destroy();
            } else {
                handler.removeMessages(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setScreenOrientation(int orientation) {
        // Every orientation change rebuilds the float icon: the old one is destroyed, and a new
        // one is scheduled one second later if a user is logged in.
        destroyFloatBall();
        showFloatBall(activity);

        this.screenOrientation = orientation;
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        this.onLoginCallback = onLoginCallback;
    }

    public void onLoginCallback(final String json) {
        // Results reach the game on the activity's UI thread when an activity is known, and on the
        // calling thread otherwise.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginAfter(json);
                }
            });
        } else {
            loginAfter(json);
        }
    }

    /**
     * A parse error is reported as failure code -2. On success the recommendation popup is
     * requested after the game's callback; on an anti-addiction code (50000-50009) the notice
     * shows after it.
     */
    public void loginAfter(String json) {
        try {
            JSONObject response = new JSONObject(json);
            String code = response.optString("code");
            String message = response.optString("message");
            JSONObject data = response.optJSONObject("data");
            if (JSONUtils.isResponseOK(json)) {
                JSONObject ret = new JSONObject();
                // The success payload carries only userId taken from data.uid, the response code
                // and access_token.
                ret.put("userId", data.optString("uid"));
                ret.put("code", code);
                ret.put("access_token", data.optString("access_token"));
                if (onLoginCallback != null) {
                    onLoginCallback.onLoginSuccess(ret.toString());
                }
                showRecommend();
            } else {
                if (onLoginCallback != null) {
                    onLoginCallback.onLoginFailed(code, message);
                }
                // String.matches needs a full match, so only 50000 through 50009 open the notice,
                // and only after the game has been told of the failure; 5000 or 500010 do not.
                if (code.matches("5000\\d")) {
                    IndulgeDialog.show(activity, code, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoginCallback != null) {
                onLoginCallback.onLoginFailed("-2", e.getMessage());
            }
        }
    }

    public void setOnPayCallback(OnPayCallback onPayCallback) {
        this.onPayCallback = onPayCallback;
    }

    /**
     * Same threading rule as onLoginCallback; with no registered pay callback, the result is
     * dropped.
     */
    public void onPayCallback(final PAY_TYPE payType, final String result) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onPayCallback != null) {
                        onPayCallback.onPayCallback(payType, result);
                    }
                }
            });
        } else {
            if (onPayCallback != null) {
                onPayCallback.onPayCallback(payType, result);
            }
        }
    }

    public void cancelLoginCallback() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Builds a code -1 response and sends it through the normal login path; -1 never
            // matches 5000\d, so no notice dialog follows.
            jsonObject.put("code", "-1");
            jsonObject.put("message", "登录取消");
            getIntance().onLoginCallback(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPayCallback(PAY_TYPE payType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "-1");
            jsonObject.put("message", "支付取消");
            // The game is notified first, then the cancel toast is shown.
            getIntance().onPayCallback(payType, jsonObject.toString());
            ToastUtils.showShort("支付取消");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the flag captured in onCreate; it is not refreshed if the window flags change later.
     */
    public boolean isFullScreen() {
        return isFullScreen;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showRecommend() {
        new DyApi().reqPopupRecommend(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A popup is shown only for an OK response with a non-empty poster_url;
                    // request errors and parse errors are ignored.
                    if (JSONUtils.isResponseOK(result)) {
                        JSONObject data = JSONUtils.formatJSONObjectWithData(result);
                        String url = data.optString("poster_url");
                        String redirectUrl = data.optString("jump_url");
                        if (!TextUtils.isEmpty(url)) {
                            RecommendDialog recommendDialog = new RecommendDialog(activity, url, redirectUrl);
                            DialogUtils.showDialogSafely(activity, recommendDialog);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    public void forceExit() {
        if (activity != null) {
            // The activity is finished first, then System.exit(0) ends the whole process at once.
            activity.finish();
        }
        System.exit(0);
    }

    public void setQuickRegisterString(String quickRegisterString) {
        this.quickRegisterString = quickRegisterString;
    }

    public String getQuickRegisterString() {
        return quickRegisterString;
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public void changeHost(String host) {
        HttpUrl.changeHost(host);
    }

    @Override
    public void setOAID(String oaid) {
        // The OAID is both saved through SPManager and passed to DyMobApi, and both calls use the
        // context stored by init.
        SPManager.saveValue(context, SPManager.OAID, oaid);
        DyMobApi.setOAID(context, oaid);
    }

    @Override
    public void setMobConfig(String appKey, String appSecret) {
        this.mobAppKey = appKey;
        this.mobAppSecret = appSecret;
    }

    @Override
    public String getSdkVersion() {
        return "2.0.8";
    }
}
