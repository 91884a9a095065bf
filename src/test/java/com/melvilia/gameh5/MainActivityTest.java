package com.melvilia.gameh5;

import static com.melvilia.gamesdk.c.SdkTestBase.idle;
import static com.melvilia.gamesdk.c.SdkTestBase.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.DyHelperKit;
import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.dyhelper.sdk.api.AllApi;
import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gameh5.utils.DyConfig;
import com.melvilia.gameh5.utils.view.MyAlertDialog;
import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.indulge.IndulgeDialog;
import com.melvilia.gamesdk.u.register.VRN;
import com.melvilia.mobhelper.net.ApiEndpoints;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.BackendServer;
import stub.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainActivityTest.App.class)
public class MainActivityTest {
    /**
     * Grant arrays passed to onRequestPermissionsResult follow this order.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /** The app as it starts, with the SDKs' hosts first pointed at a fresh backend stand-in. */
    public static class App extends GameApplication {
        static BackendServer server;

        @Override
        public void onCreate() {
            try {
                server = new BackendServer();
                SdkTestBase.resetSdk();
                DyHelperKit.reset();
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so setup failures are wrapped.
                throw new IllegalStateException(e);
            }
            HttpUrl.changeHost(server.url());
            DyIdApi.HOST = server.url();
            AllApi.HOST = server.url();
            ApiEndpoints.setHost(server.url());
            super.onCreate();
        }
    }

    private MainActivity activity;

    @After
    public void tearDown() {
        App.server.stop();
    }

    /** Starts the game screen; with agree, accepts the agreement and grants the permissions as a user does. */
    private MainActivity start(boolean agree) {
        // setup() runs create, start and resume. On a first run this shows the agreement.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (agree) {
            shown(UserProtocolDialog.class).findViewById(R.id.agree_tv).performClick();
            idle();
            shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
            activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
            idle();
        }
        return activity;
    }

    /** The last shown dialog of the type that is still showing, or null. */
    private static Dialog shown(Class<? extends Dialog> type) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is walked from the end, so the newest match wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private WebView gameView() {
        // Child 0 of web_view_layout is the game view and child 1 is the pay view.
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_view_layout)).getChildAt(0);
    }

    private WebView payView() {
        return (WebView) ((ViewGroup) activity.findViewById(R.id.web_view_layout)).getChildAt(1);
    }

    private static ShadowWebView web(WebView view) {
        // The game's WebView wraps an android WebView, and only that one has a Robolectric shadow.
        return shadowOf((android.webkit.WebView) view.getView());
    }

    private MainActivity.JavascriptInterfaceImpl bridge() {
        return (MainActivity.JavascriptInterfaceImpl) web(gameView()).getJavascriptInterface("dyGame");
    }

    private boolean override(WebView view, String url) {
        return web(view).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), url);
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstStartShowsAgreementThenAsksPermissionsThenLoadsTheGame() throws Exception {
        MainActivity first = start(false);
        Dialog agreement = shown(UserProtocolDialog.class);
        assertNotNull(agreement);
        // No permission is requested until the agreement is accepted.
        assertNull(shadowOf(first).getLastRequestedPermission());
        agreement.findViewById(R.id.agree_tv).performClick();
        idle();
        assertTrue(SPManager.getValue(first, "agree_user_protocol", false));
        // Accepting asks for all three permissions, but the game loads only once the result
        // arrives.
        assertEquals(3, shadowOf(first).getLastRequestedPermission().requestedPermissions.length);
        assertNull(web(gameView()).getLastLoadedUrl());

        shadowOf(first.getApplication()).grantPermissions(PERMISSIONS);
        first.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
        String url = web(gameView()).getLastLoadedUrl();
        // The loaded URL is the configured game URL followed by "&" and the added query, such as
        // app_id and channel.
        assertTrue(url, url.startsWith(DyConfig.getGameH5Url(first) + "&"));
        assertTrue(url, url.contains("app_id=10001") && url.contains("channel=official"));
        waitFor(() -> App.server.last("/api/risk_control") != null);
        // Robolectric loads no pages, so onPageFinished is called directly to hide the splash and
        // progress bar.
        web(gameView()).getWebViewClient().onPageFinished((android.webkit.WebView) gameView().getView(), url);
        assertEquals(View.GONE, first.findViewById(R.id.splash_layout).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.progressBar).getVisibility());

        // A second start finds the stored consent and granted permissions, so it shows no dialog
        // and loads the same URL straight away.
        start(false);
        assertNull(shown(UserProtocolDialog.class));
        assertEquals(url, web(gameView()).getLastLoadedUrl());
    }

    @Test
    public void disagreeingLeavesWithoutConsent() {
        start(false);
        Dialog agreement = shown(UserProtocolDialog.class);
        agreement.findViewById(R.id.disagree_tv).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // Disagreeing finishes the activity but leaves the dialog showing.
        assertTrue(agreement.isShowing());
        assertFalse(SPManager.getValue(activity, "agree_user_protocol", false));
    }

    @Test
    public void deviceIdPlaceholderTakesTheStoredOaid() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The game URL comes from manifest meta-data. Here it carries a {device_id} placeholder
        // that the stored oaid must fill.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString(DyConfig.GAME_URL_NAME, "https://wap.h5games.example/play?game_id=7&device_id={device_id}");
        SPManager.saveValue(app, "oaid", "oaid-123");
        start(true);
        assertEquals("https://wap.h5games.example/play?game_id=7&device_id=oaid-123", web(gameView()).getLastLoadedUrl());
    }

    @Test
    public void deniedStoragePermissionAsksToOpenSettings() {
        start(false);
        shown(UserProtocolDialog.class).findViewById(R.id.agree_tv).performClick();
        idle();
        // Storage is denied (-1) and phone state is granted (0). This asks to open settings but
        // still loads the game.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{-1, -1, 0});
        Dialog dialog = shown(MyAlertDialog.class);
        TextView open = dialog.findViewById(R.id.positive_tv);
        assertEquals("开启", open.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.negative_tv).getVisibility());
        open.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, nextStarted().getAction());
        assertNotNull(web(gameView()).getLastLoadedUrl());
    }

    @Test
    public void jsLoginReportsFailureThenSuccessToThePage() throws Exception {
        start(true);
        // The account is registered through the SDK and then logged out, so login() opens the
        // login dialog.
        SdkTestBase.send(r -> new com.melvilia.gamesdk.c.api.DyApi().reqQuickRegister("gamer1", "pass123", r));
        com.melvilia.gamesdk.u.entity.DyUserInfo.getUserInfo().loginOut();
        bridge().login();
        idle();
        Dialog dialog = DialogUtils.dialog;
        ((EditText) dialog.findViewById(RUtils.getId(activity, "username_et"))).setText("gamer1");
        ((EditText) dialog.findViewById(RUtils.getId(activity, "password_et"))).setText("wrong12");
        dialog.findViewById(RUtils.getId(activity, "play_game_tv")).performClick();
        waitFor(() -> web(gameView()).getLastLoadedUrl().startsWith("javascript:onLoginFailure"));
        assertTrue(web(gameView()).getLastLoadedUrl().startsWith("javascript:onLoginFailure(\"10002\""));

        ((EditText) dialog.findViewById(RUtils.getId(activity, "password_et"))).setText("pass123");
        dialog.findViewById(RUtils.getId(activity, "play_game_tv")).performClick();
        waitFor(() -> web(gameView()).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
        assertTrue(web(gameView()).getLastLoadedUrl().contains("access_token"));

        bridge().switchAccount();
        idle();
        assertEquals("javascript:onLogout()", web(gameView()).getLastLoadedUrl());
        assertFalse(com.melvilia.gamesdk.u.entity.DyUserInfo.getUserInfo().isLogin());
    }

    private View find(Dialog dialog, String id) {
        return dialog.findViewById(RUtils.getId(activity, id));
    }

    /** Fills an SDK panel's two fields (account and password, or name and ID number) and taps the button. */
    private void type(Dialog dialog, String first, String second, String button) {
        ((EditText) find(dialog, "username_et")).setText(first);
        ((EditText) find(dialog, "password_et")).setText(second);
        find(dialog, button).performClick();
    }

    @Test
    public void realNameRequiredLoginShowsTheNoticeAndVerifiedAccountLogsIn() throws Exception {
        start(true);
        SdkTestBase.send(r -> new com.melvilia.gamesdk.c.api.DyApi().reqQuickRegister("gamer2", "pass123", r));
        App.server.gameSdk.realNameRequired = true;
        bridge().login();
        idle();
        type(DialogUtils.dialog, "gamer2", "pass123", "play_game_tv");
        waitFor(() -> DialogUtils.dialog instanceof IndulgeDialog);
        Dialog notice = DialogUtils.dialog;
        assertEquals("去实名认证", ((TextView) find(notice, "confirm_tv")).getText().toString());
        assertEquals("根据国家规定，请先完成实名认证", ((TextView) find(notice, "message_tv")).getText().toString());
        assertTrue(web(gameView()).getLastLoadedUrl().startsWith("javascript:onLoginFailure(\"50005\""));
        find(notice, "confirm_tv").performClick();
        idle();
        Dialog vrn = DialogUtils.dialog;
        assertTrue(vrn instanceof VRN);
        // The ID number "12345" is rejected with a toast containing 10011. The 18-character number
        // below is accepted and the dialog closes.
        type(vrn, "张三", "12345", "complete_verify_tv");
        waitFor(() -> toast().contains("10011"));
        type(vrn, "张三", "110101199001011234", "complete_verify_tv");
        waitFor(() -> !vrn.isShowing());

        bridge().login();
        idle();
        type(DialogUtils.dialog, "gamer2", "pass123", "play_game_tv");
        waitFor(() -> web(gameView()).getLastLoadedUrl().startsWith("javascript:onLoginSuccess"));
    }

    @Test
    public void bridgeAnswersTheGamesQuestions() throws Exception {
        start(true);
        // The device ID is set after start, so getImei must read it when called.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        MainActivity.JavascriptInterfaceImpl js = bridge();
        assertEquals("official", js.getDyChannel());
        assertEquals("860000000000001", js.getImei());
        assertEquals("com.melvilia.matrix", js.getAppPackageName());
        assertEquals(38, js.getVersionVode());
        assertEquals("official", new org.json.JSONObject(js.getDeviceInfo()).getString("channel"));

        js.bindGame("uid_9");
        waitFor(() -> App.server.dyId.binds.containsValue("uid_9"));

        // An empty text is replaced by the default message.
        js.showToast("");
        idle();
        assertEquals("请求超时，请稍后再试！", toast());
        js.showToast("hello");
        idle();
        assertEquals("hello", toast());

        js.copyText("code-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        js.openBrowser("https://wap.h5games.example/news");
        idle();
        Intent page = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void sharingWithoutTheAppToastsAndServiceOpensQq() {
        start(true);
        // With checkActivities on, intents that no installed activity resolves are not started, so
        // QQ and WeChat count as missing.
        shadowOf(activity.getApplication()).checkActivities(true);
        bridge().shareQQ("come play");
        assertEquals("QQ未安装，请先安装QQ", toast());
        bridge().shareWechatFriend("come play");
        assertEquals("微信未安装，请先安装微信", toast());

        bridge().startQiYuKefu("{\"uid\":\"1\",\"qq\":\"12345\"}");
        idle();
        Dialog notice = null;
        // This keeps the last shown dialog whose message mentions 客服.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(RUtils.getId(activity, "message_tv"));
            notice = message != null && message.getText().toString().contains("客服") ? dialog : notice;
        }
        notice.findViewById(RUtils.getId(activity, "ok_tv")).performClick();
        assertEquals("请先安装QQ客户端", toast());

        bridge().screenShot();
        idle();
        assertEquals("保存相册成功", toast());
        assertEquals(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
    }

    /** The page's purchase, paid in the WeChat app, then the return to the game. */
    private void payAndReturn(String orderId) throws Exception {
        bridge().douYinPurchase("{\"order_id\":\"" + orderId + "\",\"product_intro\":\"gems\",\"order_amount\":600}");
        assertTrue(override(payView(), "weixin://wap/pay?prepayid=1"));
        assertEquals("weixin://wap/pay?prepayid=1", nextStarted().getDataString());
        // The toast is cleared so the wait below sees only the toast from the order check.
        ShadowToast.reset();
        // Pausing and resuming stands in for coming back from the pay app, which triggers
        // /order/check.
        activity.onPause();
        activity.onResume();
        waitFor(() -> toast() != null);
        assertEquals(orderId, App.server.last("/order/check").get("order_id"));
    }

    @Test
    public void purchaseCheckedOnReturnFromThePayApp() throws Exception {
        start(true);
        GameSdkRoutes.Order paid = new GameSdkRoutes.Order();
        paid.id = "o-1";
        paid.paid = true;
        App.server.gameSdk.orders.put(paid.id, paid);
        payAndReturn("o-1");
        assertEquals("支付成功", toast());
        // A paid order also leads to an award request.
        waitFor(() -> App.server.last("/helper/award") != null);

        payAndReturn("o-unknown");
        assertEquals("支付失败", toast());
    }

    @Test
    public void gamePageLinksAreHandedToTheirApps() {
        start(true);
        WebView game = gameView();
        // A tenpay link from the game opens in the pay view with the game site as Referer and
        // mixed content refused. After 30 s the pay view runs a javascript: URL.
        assertTrue(override(game, "https://wx.tenpay.com/pay?id=1"));
        idle();
        assertEquals("https://wx.tenpay.com/pay?id=1", web(payView()).getLastLoadedUrl());
        assertEquals("https://wap.h5games.example", web(payView()).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((android.webkit.WebView) payView().getView()).getSettings().getMixedContentMode());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(web(payView()).getLastLoadedUrl().startsWith("javascript:"));

        assertTrue(override(game, "https://wap.h5games.example/index.php/game_order/iframe?id=2"));
        idle();
        assertEquals("https://wap.h5games.example/index.php/game_order/iframe?id=2", web(payView()).getLastLoadedUrl());

        assertTrue(override(game, "mqqwpa://im/chat?uin=1"));
        idle();
        assertEquals("mqqwpa://im/chat?uin=1", nextStarted().getDataString());
        assertTrue(override(game, "alipays://platformapi/startapp"));
        idle();
        assertEquals("alipays://platformapi/startapp", nextStarted().getDataString());
        // Other game-site paths stay in the game view.
        assertFalse(override(game, "https://wap.h5games.example/index.php/other"));

    }

    @Test
    public void roleRequestReachesTheAwardRules() throws Exception {
        start(true);
        // The rules field is private, so it is set by reflection. A rule with key 300 lets the
        // role report below reach /helper/award.
        Field rules = OpenHelper.class.getDeclaredField("rulesJsonString");
        rules.setAccessible(true);
        rules.set(OpenHelper.getInstance(), "[{\"rule_list\":[{\"key\":300,\"value\":1020}]}]");
        // A role request seen by shouldInterceptRequest is what reports the role, level and zone
        // to the helper.
        web(gameView()).getWebViewClient().shouldInterceptRequest((android.webkit.WebView) gameView().getView(),
                "https://wap.h5games.example/index.php/games/role?user_id=u1&zone_id=3&role_id=r1&role_level=20&turn=1");
        waitFor(() -> App.server.last("/helper/award") != null);
    }

    @Test
    public void awardBallKeepsItsWindowBesideTheGameSdkIcon() throws Exception {
        // The task_id is stored before start, so the helper fetches its rules and shows the ball.
        SPManager.putValue(org.robolectric.RuntimeEnvironment.getApplication(), "task_id", "t1");
        start(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> App.server.last("/helper/rules") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ball = (View) DyHelperKit.field(OpenHelper.getInstance(), "redIv");
        bridge().switchAccount();
        idle();
        assertTrue(ball.isShown());

        com.melvilia.gamesdk.u.entity.DyUserInfo.getUserInfo().updateUserInfoWithJson(SdkTestBase.send(
                r -> new com.melvilia.gamesdk.c.api.DyApi().reqQuickRegister("gamer2", "pass123", r)).result);
        DyApiImpl.getDyApi().setScreenOrientation(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View icon = (View) DyHelperKit.field(DyHelperKit.field(FloatWindow.get(), "builder"), "view");
        assertTrue(icon.isShown() && ball.isShown());
        bridge().switchAccount();
        idle();
        // Switching account hides the SDK icon, while the award ball stays shown.
        assertEquals(View.GONE, icon.getVisibility());
        assertTrue(ball.isShown());
    }

    @Test
    public void downloadsAskBeforeReplacingAFile() throws Exception {
        start(true);
        String url = "https://wap.h5games.example/files/game.apk";
        // A file with the download's name already exists, so the download asks first instead of
        // starting.
        File existing = new File(PathUtils.getDownloadFilePath(activity) + "game.apk");
        try (FileOutputStream out = new FileOutputStream(existing)) {
            out.write(1);
        }
        web(gameView()).getDownloadListener().onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 1);
        idle();
        assertNotNull(shown(AlertDialog.class));

        existing.delete();
        web(gameView()).getDownloadListener().onDownloadStart(url, "ua", "", "application/vnd.android.package-archive", 1);
        idle();
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals("当前任务正在下载中，可在通知栏查看", toast());
    }

    @Test
    public void jumpUrlOpensInGameOrBrowserAndBackAsksToLeave() {
        start(true);
        // Only game-site links marked openType=webin load in the game view. Others go to an
        // external ACTION_VIEW, and the game view keeps its last URL.
        activity.onNewIntent(new Intent().putExtra("jumpUrl", "https://wap.h5games.example/event?openType=webin"));
        assertEquals("https://wap.h5games.example/event?openType=webin", web(gameView()).getLastLoadedUrl());
        activity.onNewIntent(new Intent().putExtra("jumpUrl", "https://wap.h5games.example/event"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        activity.onNewIntent(new Intent().putExtra("jumpUrl", "https://other.example/event?openType=webin"));
        assertEquals("https://other.example/event?openType=webin", nextStarted().getDataString());
        assertEquals("https://wap.h5games.example/event?openType=webin", web(gameView()).getLastLoadedUrl());

        // Back asks for confirmation. The negative button closes the dialog and keeps the
        // activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.positive_tv)).getText().toString());
        dialog.findViewById(R.id.negative_tv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
