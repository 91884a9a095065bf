package com.melvilia.gamesdk.c;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.db.DbHelper;
import com.melvilia.gamesdk.c.db.SecondAccountDbHelper;
import com.melvilia.gamesdk.c.db.SecondDbHelper;
import com.melvilia.gamesdk.c.http.HttpHeaderUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.mobhelper.net.ApiEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.BackendServer;
import stub.GameSdkRoutes;

/**
 * Shared setup of the gamesdk tests: the SDK initialised as the app does, pointed at a fresh backend stand-in, with
 * the process singletons of the previous test dropped.
 */
public abstract class SdkTestBase {
    /**
     * A new server is created for every test, so these three fields always belong to the current
     * test only.
     */
    protected BackendServer server;
    protected GameSdkRoutes routes;
    protected Application app;

    /** Records a reply and the account DyApi handed over to it as a login callback. */
    public static class Reply extends LoginCallbackImpl {
        /**
         * Volatile because the answer is written on the thread that runs the request and read by
         * the polling test thread.
         */
        public volatile String result;
        public volatile Throwable error;
        public String username;
        public String password;
        public String phoneNum;

        /**
         * Only the overridden hooks below are exercised; the two constructor arguments are passed
         * as null.
         */
        public Reply() {
            super(null, null);
        }

        @Override
        public void onSuccess(String result) {
            this.result = result;
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            error = ex;
        }

        @Override
        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String code() {
            return JSONUtils.getCode(result);
        }

        public JSONObject data() {
            return JSONUtils.formatJSONObjectWithData(result);
        }
    }

    /** Drops the process singletons that hold the previous test's application, files or windows. */
    public static void resetSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{AccountDbHelper.class, SecondAccountDbHelper.class}) {
            // The field is private, so it is cleared by reflection. A rename makes this throw
            // NoSuchFieldException and fails every test.
            setStatic(c, "instance", null);
        }
        DbHelper.instanceDbHelper = null;
        SecondDbHelper.instanceDbHelper = null;
        // Cleared so the paths are worked out again from this test's application.
        setStatic(PathUtils.class, "SDK_DATABASE_PATH", null);
        setStatic(PathUtils.class, "SDK_PUBLIC_FILE_PATH", null);
        setStatic(LoadingUtil.class, "progressDialog", null);
        DialogUtils.dialog = null;
        FloatWindow.destroy();
    }

    @Before
    public void startSdk() throws Exception {
        // Must run before the new init calls below. Otherwise they would find the previous test's
        // instances already set.
        resetSdk();
        server = new BackendServer();
        routes = server.gameSdk;
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Request.init(app);
        // Every request from here on goes to this test's server.
        HttpUrl.changeHost(server.url());
        HttpHeaderUtils.clear();
        // Each test starts logged out. Tests that expect a failure before any login rely on this.
        DyUserInfo.getUserInfo().loginOut();
    }

    @After
    public void stopSdk() {
        server.stop();
    }

    /** Registers the account on the stand-in (password "pass123") and keeps it in the device's account store as
     * the given password (or only its token when null), as a past login does; returns its uid. */
    protected String storeAccount(String name, String password) throws Exception {
        // Registers with "pass123" whatever password is then stored.
        String uid = login(name).data().optString("uid");
        DyUserInfo user = DyUserInfo.getUserInfo();
        user.setUsername(name);
        // A null password leaves only the access token from the login in the stored row.
        user.setPassword(password);
        AccountDbHelper.newInstance(app).saveOrUpdate(user);
        // Logged out again, so the stored row is the only trace of the account.
        user.loginOut();
        return uid;
    }

    /** The game's activity once startGame ran. */
    protected Activity activity;
    /** What the game's callbacks got, in order: "login:json", "fail:code", "logout:token", "pay:type:json". */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    /** Starts the SDK as a game does (init, onCreate, its callbacks) on a new game activity. */
    protected void startGame() {
        // This client takes its host separately from HttpUrl, so it needs its own pointer to the
        // server.
        ApiEndpoints.setHost(server.url());
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        DyApiImpl.getDyApi().init(app);
        DyApiImpl.getDyApi().onCreate(activity);
        // Each callback becomes one tagged entry, so tests can assert on both the order and the
        // kind of callback.
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                events.add("login:" + result);
            }

            @Override
            public void onLoginFailed(String code, String msg) {
                events.add("fail:" + code);
            }

            @Override
            public void onLogOut(String message) {
                events.add("logout:" + message);
            }
        });
        OpenApiManager.getIntance().setOnPayCallback((type, json) -> events.add("pay:" + type + ":" + json));
    }

    /** The SDK panel shown last (DialogUtils keeps one at a time). */
    protected static Dialog panel() {
        return DialogUtils.dialog;
    }

    protected <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(RUtils.getId(app, id));
    }

    /** Taps the view of the dialog and runs what the tap posted. */
    protected void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Click handlers often post their work to the main looper. Without this, that work would
        // not have run when the test checks.
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field field = c.getDeclaredField(name);
        // Needed for private fields. Only static fields work here, since the target is null.
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now. Work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, so about 5 s. Idling each round delivers callbacks that
        // were posted to the main thread.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Makes the call with a new Reply and waits for its answer. */
    public static Reply send(Consumer<Reply> call) throws InterruptedException {
        final Reply reply = new Reply();
        call.accept(reply);
        // Done when either field is set. A call that answers before returning passes on the first
        // check.
        waitFor(() -> reply.result != null || reply.error != null);
        return reply;
    }

    /** Registers an account on the stand-in and logs it in here; returns the login reply. */
    protected Reply login(String username) throws InterruptedException {
        Reply reply = send(r -> new com.melvilia.gamesdk.c.api.DyApi().reqQuickRegister(username, "pass123", r));
        // Makes the new account the current user, so later requests carry its token.
        DyUserInfo.getUserInfo().updateUserInfoWithJson(reply.result);
        return reply;
    }
}
