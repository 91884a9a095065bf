package com.melvilia.dyhelper.sdk;

import static com.melvilia.dyhelper.sdk.DyHelperKit.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyhelper.sdk.ui.FloatPanelDialog;
import com.melvilia.dyhelper.sdk.ui.FriendlyDialog;
import com.melvilia.dyhelper.sdk.ui.RiskDialog;
import com.melvilia.dyhelper.sdk.ui.ScopeDialog;
import com.melvilia.dyhelper.sdk.utils.FormatUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Each test gets a new kit, so a fresh stub server and a fresh helper singleton.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenHelperTest {

    private DyHelperKit kit;
    private Application app;
    private OpenHelper helper;

    @Before
    public void setUp() throws Exception {
        kit = new DyHelperKit();
        app = kit.app;
        helper = OpenHelper.getInstance();
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    /** Waits for the first pass after onCreate: config, rules and its claim answered. */
    private void firstPass() throws Exception {
        kit.start();
        // Waiting on all three avoids racing whichever of config, popup or rules answers last.
        kit.await(2000, () -> helper.getConfigInfo().isAlreadyRequest && kit.count("/helper/popup") == 1
                && fieldOrNull("rulesJsonString") != null);
    }

    /**
     * A failed lookup becomes an AssertionError, so a renamed field fails at once instead of
     * waiting out the timeout.
     */
    private Object fieldOrNull(String name) {
        try {
            return field(helper, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void onCreateDropsYesterdaysCountersReportsStartAndTracksLaterActivities() throws Exception {
        String yesterday = FormatUtils.getYesterdayDate();
        String today = FormatUtils.getTodayDate();
        // Yesterday's passive and scan counters must be dropped. Today's passive count of 1 must
        // survive.
        SPManager.putValueInt(app, "passive_" + yesterday, 3);
        SPManager.putValueInt(app, "scan_" + yesterday, 2);
        SPManager.putValueInt(app, "passive_" + today, 1);
        // 40 s of stored play time is sent as use_time at start, then reset to 0.
        SPManager.putValueLong(app, "game_play_time", 40L);
        Activity first = kit.start();

        // -1 as the default shows that the key is gone, not merely zero.
        assertEquals(-1, SPManager.getValueInt(app, "passive_" + yesterday, -1));
        assertEquals(-1, SPManager.getValueInt(app, "scan_" + yesterday, -1));
        assertEquals(1, SPManager.getValueInt(app, "passive_" + today, -1));
        assertEquals(0L, SPManager.getValueLong(app, "game_play_time", -1L));
        kit.await(500, () -> kit.sent("/helper/event", "use_time", "40")
                && kit.sent("/helper/event", "event", "HELPER_SDK_START"));
        assertTrue(kit.sent("/helper/event", "use_time", "40"));
        assertTrue(kit.sent("/helper/event", "event", "HELPER_SDK_START"));

        // An activity created after onCreate is tracked, and its destroy untracks it. The one
        // passed to onCreate is never tracked.
        ActivityController<Activity> later = Robolectric.buildActivity(Activity.class).setup();
        List<?> tracked = (List<?>) field(helper, "activityList");
        assertTrue(tracked.contains(later.get()));
        assertFalse(tracked.contains(first));
        later.pause().stop().destroy();
        assertFalse(tracked.contains(later.get()));
    }

    @Test
    public void playTimeIsUploadedOnceNinetySecondsBuildUp() throws Exception {
        kit.start();
        // Only runs start-up work and half a second of fake time.
        kit.await(500, () -> true);
        // 60 s is under ninety, so a new activity uploads nothing and keeps the total.
        SPManager.putValueLong(app, "game_play_time", 60L);
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(60L, SPManager.getValueLong(app, "game_play_time", -1L));

        // 95 s crosses the threshold. Pause then resume uploads it and resets the total to 0.
        SPManager.putValueLong(app, "game_play_time", 95L);
        game.pause().resume();
        kit.await(0, () -> kit.sent("/helper/event", "use_time", "95"));
        assertTrue(kit.sent("/helper/event", "use_time", "95"));
        assertFalse(kit.sent("/helper/event", "use_time", "60"));
        assertEquals(0L, SPManager.getValueLong(app, "game_play_time", -1L));
    }

    @Test
    public void taskLinkForThisPackageIsStoredThenConfigShowsTheBall() throws Exception {
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        // packageName equals the app under test's package, which is what gets the link stored.
        String params = "media_id=m1&task_id=t1&packageName=com.melvilia.gameh5&user_id=u1";
        cm.setPrimaryClip(ClipData.newPlainText("link", "https://h5.example/task?" + params));
        kit.start();
        kit.await(2000, () -> FloatWindow.get(OpenHelper.FLOAT_TAG) != null);

        assertEquals(params, SPManager.getValue(app, "clip_Params"));
        assertEquals("t1", SPManager.getValue(app, "task_id"));
        assertEquals("m1", SPManager.getValue(app, "media_id"));
        assertEquals("u1", SPManager.getValue(app, "cp_user_uid"));
        // The clipboard is emptied after reading, so a link is used once.
        assertEquals("", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("t1", kit.server.last("/helper/config").get("task_id"));
        assertEquals("com.melvilia.gameh5", kit.server.last("/helper/config").get("package_name"));
        assertEquals(1, helper.getConfigInfo().gameLittleHelper);
        assertNotNull(FloatWindow.get(OpenHelper.FLOAT_TAG));
    }

    @Test
    public void linkForAnotherPackageIsNotStored() throws Exception {
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        cm.setPrimaryClip(ClipData.newPlainText("link",
                "https://h5.example/task?media_id=m1&task_id=t1&packageName=com.other.game&user_id=u1"));
        kit.start();
        // No config request follows a foreign link, so the award request is the wait point.
        kit.await(2000, () -> kit.count("/helper/award") == 1);

        assertEquals("", SPManager.getValue(app, "clip_Params"));
        assertEquals("", SPManager.getValue(app, "task_id"));
        assertEquals(0, kit.count("/helper/config"));
        assertNull(FloatWindow.get(OpenHelper.FLOAT_TAG));
    }

    @Test
    public void ballClickOpensThePanelAndItsBridgeDownloadsLaunchesAndCloses() throws Exception {
        kit.storeTask("t1", "u1");
        firstPass();
        ((View) ((View) field(helper, "redIv")).getParent()).performClick();
        FloatPanelDialog panel = (FloatPanelDialog) ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        WebView web = panel.findViewById("dy_web_view");
        // media_id and task_id in the URL come from storeTask.
        assertEquals("https://h5.adsplatform.example/ball/?media_id=m1&task_id=t1", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        kit.await(0, () -> kit.sent("/helper/event", "event", "HELPER_FLOAT_CLICK"));
        assertTrue(kit.sent("/helper/event", "event", "HELPER_FLOAT_CLICK"));

        FloatPanelDialog.JavascriptInterfaceImpl bridge =
                (FloatPanelDialog.JavascriptInterfaceImpl) shadowOf(web).getJavascriptInterface("dyhelper");
        String url = kit.server.url() + "/helper/apk?advert_id=3";
        // On completion the bridge reports progress 100 for the same URL back to the page.
        String done = "javascript:onProgress('" + url + "', 100)";
        bridge.download("{\"url\":\"" + url + "\",\"package_name\":\"com.melvilia.game3\"}");
        kit.await(0, () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(done, shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
        // launchApp passes the given URI on as the started intent's data.
        bridge.launchApp("weixin://dl/scan");
        assertEquals("weixin://dl/scan", shadowOf(app).getNextStartedActivity().getDataString());
        bridge.close();
        assertFalse(panel.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void claimShowsTheAwardStripThenHidesIt() throws Exception {
        kit.storeTask("t1", "u1");
        firstPass();
        // Progress 10 on key 300 makes the claim return an award. Strip and event must both show
        // 1.00.
        kit.routes.player("u1").progress.put("300", 10L);
        helper.getAward();
        View strip = (View) field(helper, "awardsView");
        kit.await(0, () -> strip.getVisibility() == View.VISIBLE);

        assertEquals("恭喜获得1.00金币", ((TextView) field(helper, "awardsDescTv")).getText().toString());
        ImageView ball = (ImageView) field(helper, "redIv");
        kit.await(0, () -> ball.getDrawable() instanceof BitmapDrawable);
        assertTrue(ball.getDrawable() instanceof BitmapDrawable);
        Bitmap icon = ((BitmapDrawable) ball.getDrawable()).getBitmap();
        Drawable art = app.getDrawable(com.melvilia.dyhelper.R.drawable.dy_helper_red_get_award);
        // Compared as WxH text so that a failure shows both sizes. The ball now shows the award
        // art.
        assertEquals(art.getIntrinsicWidth() + "x" + art.getIntrinsicHeight(), icon.getWidth() + "x" + icon.getHeight());
        kit.await(0, () -> kit.sent("/helper/event", "award_amount", "1.00"));
        assertTrue(kit.sent("/helper/event", "event", "HELPER_USER_AWARD"));
        // The close button shows after 1 s. The strip then hides by itself within 7 s.
        kit.await(1000, () -> true);
        assertEquals(View.VISIBLE, ((View) field(helper, "awardsCloseIv")).getVisibility());
        kit.await(7000, () -> strip.getVisibility() == View.GONE);
        assertEquals(View.GONE, strip.getVisibility());
    }

    /**
     * A new kit for each case gives a fresh singleton and server. A null uid stores empty task and
     * uid values, the no-task case.
     */
    private Class<?> dialogAfterFirstClaim(int popup, String uid, int code) throws Exception {
        kit.stop();
        kit = new DyHelperKit();
        helper = OpenHelper.getInstance();
        kit.routes.forcePopup = popup;
        SPManager.putValue(app, "task_id", uid == null ? "" : "t1");
        SPManager.putValue(app, "cp_user_uid", uid == null ? "" : uid);
        if (uid != null) {
            kit.routes.player(uid).accountCode = code;
        }
        // ShadowDialog keeps the latest dialog across kits, so only a different dialog shows that
        // this run opened one.
        Dialog before = ShadowDialog.getLatestDialog();
        kit.start();
        // With popup 0 no dialog is expected, so the award request ends the wait instead.
        kit.await(2000, () -> ShadowDialog.getLatestDialog() != before
                || popup == 0 && kit.count("/helper/award") == 1);
        // Lets a late dialog appear before the result is read.
        kit.settle();
        Dialog after = ShadowDialog.getLatestDialog();
        return after == before ? null : after.getClass();
    }

    @Test
    public void firstClaimShowsTheDialogOfItsCodeWhenThePopupFlagIsOne() throws Exception {
        // No task gives ScopeDialog. Code 526 gives a non-cancelable RiskDialog and 503 a
        // FriendlyDialog. Flag 0 shows nothing, even for 526.
        assertSame(ScopeDialog.class, dialogAfterFirstClaim(1, null, 0));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(
                com.melvilia.dyhelper.R.id.dy_helper_message_tv)).getText().toString().contains("任务"));
        assertSame(RiskDialog.class, dialogAfterFirstClaim(1, "u1", 526));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertSame(FriendlyDialog.class, dialogAfterFirstClaim(1, "u1", 503));
        assertNull(dialogAfterFirstClaim(0, "u1", 526));
    }

    @Test
    public void roleLevelAndPowerRulesClaimEachThresholdOnce() throws Exception {
        kit.storeTask("t1", "u1");
        firstPass();
        kit.routes.player("u1").progress.put("300", 2035L);
        kit.routes.player("u1").progress.put("301", 6000L);
        int claims = kit.count("/helper/award");
        // Each upload claims only the next threshold: level reaches 10, then 2035, and power
        // reaches 5000. A repeat claims nothing, three claims in all.
        DyAdRoleInfo role = new DyAdRoleInfo();
        role.setTurn(2);
        role.setRoleLevel(35);

        helper.uploadRoleInfo(role);
        kit.await(0, () -> SPManager.getValueLong(app, "already_cpl_level", 0L) == 10L);
        helper.uploadRoleInfo(role);
        kit.await(0, () -> SPManager.getValueLong(app, "already_cpl_level", 0L) == 2035L);
        assertEquals(2035L, SPManager.getValueLong(app, "already_cpl_level", 0L));
        role.setPower(6000L);
        helper.uploadRoleInfo(role);
        kit.await(0, () -> SPManager.getValueLong(app, "already_cpl_power", 0L) == 5000L);
        assertEquals(5000L, SPManager.getValueLong(app, "already_cpl_power", 0L));
        helper.uploadRoleInfo(role);
        kit.settle();
        assertEquals(claims + 3, kit.count("/helper/award"));
    }

    @Test
    public void updateInfoKeepsTheDailyCapAndTheInterval() throws Exception {
        // Cap of 2 a day, 30 s apart. The first call claims at once, and the second waits out the
        // interval. The third is over the cap and counts nothing.
        kit.routes.config.put("passive_nums", 2).put("passive_interval", 30);
        kit.storeTask("t1", "u1");
        firstPass();
        int claims = kit.count("/helper/award");

        helper.updateInfo();
        kit.await(0, () -> kit.count("/helper/award") == claims + 1);
        helper.updateInfo();
        helper.updateInfo();
        assertEquals(2, SPManager.getValueInt(app, "passive_" + FormatUtils.getTodayDate(), 0));
        kit.settle();
        assertEquals(claims + 1, kit.count("/helper/award"));
        kit.await(30000, () -> kit.count("/helper/award") == claims + 2);
        kit.settle();
        assertEquals(claims + 2, kit.count("/helper/award"));
    }

    @Test
    public void updateInfoMapClaimsEachRuleValueOnce() throws Exception {
        kit.storeTask("t1", "u1");
        firstPass();
        // After one claim the stored value for 302 is 3, and the same map again claims nothing.
        kit.routes.player("u1").progress.put("302", 5L);
        int claims = kit.count("/helper/award");
        Map<String, Double> data = Collections.singletonMap("lv", 5.0);

        helper.updateInfo(data);
        kit.await(0, () -> kit.count("/helper/award") == claims + 1);
        assertEquals(3L, SPManager.getValueLong(app, "302", 0L));
        helper.updateInfo(data);
        kit.settle();
        assertEquals(claims + 1, kit.count("/helper/award"));
    }

    @Test
    public void getAwardClaimsForTheCurrentActivityWithoutDialogs() throws Exception {
        // Goes through the public API with no activity started. The request still carries the
        // app's package, and no popup request or dialog follows.
        DyAdHelper.getApi().getAward();
        kit.await(0, () -> kit.count("/helper/award") == 1);
        kit.settle();

        assertEquals("com.melvilia.gameh5", kit.server.last("/helper/award").get("package_name"));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, kit.count("/helper/popup"));
    }
}
