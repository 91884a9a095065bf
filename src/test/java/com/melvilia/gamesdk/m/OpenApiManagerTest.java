package com.melvilia.gamesdk.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.melvilia.gamesdk.c.Constants;
import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.view.RecommendDialog;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.p.PA;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.mobhelper.util.DeviceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.BackendServer;
import stub.MobHelperRoutes;

@RunWith(RobolectricTestRunner.class)
public class OpenApiManagerTest extends SdkTestBase {
    private final IDyApi api = DyApiImpl.getDyApi();

    /**
     * A null password stores a token-only account. The flag makes the next login try auto login.
     */
    private String storeAutoLoginAccount(String name, boolean withPassword) throws Exception {
        String uid = storeAccount(name, withPassword ? "pass123" : null);
        SPManager.saveValue(app, SPManager.IS_AUTO_LOGIN_SUCCESS, true);
        return uid;
    }

    /**
     * Polls up to 100 times. Each pass sleeps 25 ms for background threads, then advances the main
     * looper 100 ms: at most about 2.5 s real time and 10 s looper time. The final assert fails
     * with "timed out".
     */
    private void settle(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void initAndOnCreateOfferTheLastStoredAccount() throws Exception {
        storeAutoLoginAccount("alice", true);
        startGame();
        assertEquals("alice", CommonUtils.getRecentAccountList(activity).get(0).getUsername());
        // Clearing the flag makes login show the account dialog, prefilled with the most recent
        // account, instead of logging in automatically.
        SPManager.saveValue(app, SPManager.IS_AUTO_LOGIN_SUCCESS, false);
        api.login(activity, true);
        idle();
        Dialog dialog = panel();
        assertTrue(dialog instanceof LoginWithAccountDialog && dialog.isShowing());
        assertEquals("alice", ((EditText) view(dialog, "username_et")).getText().toString());
    }

    @Test
    public void loginWithoutAppIdOnlyToasts() {
        startGame();
        // Removing the app id from the manifest meta-data must stop login with a toast and no
        // panel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(Constants.APPID_NAME);
        api.login(activity, true);
        idle();
        assertEquals("appId 不存在", toast());
        assertNull(panel());
    }

    @Test
    public void autoLoginWithStoredPasswordReportsSuccess() throws Exception {
        String uid = storeAutoLoginAccount("bob", true);
        startGame();
        api.login(activity, true);
        idle();
        // A panel is up while the auto login request runs.
        assertTrue(panel().isShowing());
        settle(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login:") && events.get(0).contains(uid));
        // The stored password is sent to /user/login.
        assertEquals("pass123", server.last("/user/login").get("password"));
        assertTrue(DyUserInfo.getUserInfo().isLogin());
    }

    @Test
    public void autoLoginWithStoredTokenReportsSuccessWithTheUid() throws Exception {
        String uid = storeAutoLoginAccount("carol", false);
        startGame();
        api.login(activity, true);
        settle(() -> !events.isEmpty());
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("login:") && events.get(0).contains("\"userId\":\"" + uid + "\""));
        // A token-only account is checked through /user/info and never goes through /user/login.
        // Exactly one event is reported.
        assertTrue(server.last("/user/info") != null && server.last("/user/login") == null);
    }

    @Test
    public void loginOutClearsTheSessionAndTellsTheGame() throws Exception {
        startGame();
        login("dave");
        api.loginOut();
        idle();
        // Logout reports a null payload. The flag is read with default true, so false proves it
        // was written.
        assertEquals("logout:null", events.get(0));
        assertFalse(DyUserInfo.getUserInfo().isLogin());
        assertFalse(SPManager.getValue(app, SPManager.IS_AUTO_LOGIN_SUCCESS, true));
    }

    @Test
    public void payOpensThePayScreenOnlyWhenLoggedIn() throws Exception {
        startGame();
        DyPayInfo info = new DyPayInfo();
        info.setAmount(600);
        // Paying before login only toasts and starts no screen.
        api.pay(activity, info, null);
        idle();
        assertEquals("请先登录", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        login("erin");
        api.pay(activity, info, null);
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PA.class.getName(), started.getComponent().getClassName());
        // The amount in fen reaches the pay screen unchanged through the DY_PAY_INFO extra.
        assertEquals(600, ((DyPayInfo) started.getSerializableExtra("DY_PAY_INFO")).getAmount());
    }

    @Test
    public void uploadRoleInfoSendsOnlyWhenLoggedInAndChanged() throws Exception {
        startGame();
        DyRoleInfo role = new DyRoleInfo();
        role.setType("create");
        role.setZoneId("z7");
        role.setZoneName("East 7");
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setProfessionId(12);
        role.setProfession("Mage");
        role.setGender("f");
        role.setRoleLevel(3);
        role.setPower(98765);
        role.setVip(5);
        role.setBalanceId(2);
        role.setBalanceName("gold");
        role.setBalanceNum(4321);
        role.setTurn(1);
        role.setDyUserId("dy9");
        role.getExtraMap().put("guild", "Owls");
        // This upload happens before login and must send nothing.
        api.uploadRoleInfo(app, role);
        login("frank");
        api.uploadRoleInfo(app, role);
        waitFor(() -> server.last("/user/role") != null);
        // An unchanged role is not resent; raising the level sends it again. The server should see
        // levels 3 and 4 only.
        api.uploadRoleInfo(app, role);
        role.setRoleLevel(4);
        api.uploadRoleInfo(app, role);
        waitFor(() -> "4".equals(routes.byName("frank").role.get("roleLevel")));
        // Gives a stray duplicate request time to arrive before counting.
        Thread.sleep(100);
        List<String> levels = new ArrayList<>();
        for (BackendServer.Request r : server.received) {
            if (r.path.equals("/user/role")) {
                levels.add(r.get("roleLevel"));
            }
        }
        assertEquals(List.of("3", "4"), levels);
        Map<String, String> sent = routes.byName("frank").role;
        // The setter is setProfession but the field arrives as professionName. Extra map entries
        // arrive as top-level fields.
        assertEquals("create z7 East 7 r1 Hero 12 Mage f 98765 5 2 gold 4321 1 dy9 Owls", String.join(" ",
                sent.get("type"), sent.get("zoneId"), sent.get("zoneName"), sent.get("roleId"), sent.get("roleName"),
                sent.get("professionId"), sent.get("professionName"), sent.get("gender"), sent.get("power"),
                sent.get("vip"), sent.get("balanceId"), sent.get("balanceName"), sent.get("balanceNum"),
                sent.get("turn"), sent.get("dyUserId"), sent.get("guild")));
    }

    @Test
    public void existAsksAndReportsTheChoice() {
        startGame();
        List<Boolean> answers = new ArrayList<>();
        // The callback gets true for ok_tv and false for cancel_tv.
        api.exist(activity, answers::add);
        idle();
        click(ShadowDialog.getLatestDialog(), "ok_tv");
        api.exist(activity, answers::add);
        idle();
        click(ShadowDialog.getLatestDialog(), "cancel_tv");
        assertEquals(List.of(true, false), answers);
    }

    private View floatView() throws Exception {
        // Reads the private builder.view fields by reflection, so renaming them breaks this test.
        Object builder = field(FloatWindow.get(), "builder");
        return (View) field(builder, "view");
    }

    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void floatIconShowsWhenLoggedInWithUnreadDotAndOpensPanelOrLogin() throws Exception {
        startGame();
        api.setScreenOrientation(0);
        // Before login, changing orientation must not create the float icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(FloatWindow.get());

        login("gina");
        // An unread count keyed by the access token makes the red dot show.
        MobHelperRoutes.current.unreadByToken.put(DyUserInfo.getUserInfo().getAccessToken(), 3);
        api.setScreenOrientation(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View icon = floatView();
        waitFor(() -> icon.findViewById(RUtils.getId(app, "red_tv")).getVisibility() == View.VISIBLE);
        assertEquals(1, api.getScreenOrientation());
        icon.performClick();
        Intent panelIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatingPanelActivity.class.getName(), panelIntent.getComponent().getClassName());
        // The member center URL carries the access token.
        assertTrue(panelIntent.getStringExtra("url").startsWith(server.url() + "/member/center?access_token="));

        // After logout, tapping the icon opens the login dialog instead of the panel.
        DyUserInfo.getUserInfo().loginOut();
        icon.performClick();
        idle();
        assertTrue(panel() instanceof LoginWithAccountDialog);
    }

    @Test
    public void changeHostAndSetOaid() {
        startGame();
        api.changeHost("http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9", HttpUrl.HOST);
        api.setOAID("oaid-42");
        assertEquals("oaid-42", SPManager.getValue(app, "oaid", ""));
        // The OAID is stored under "oaid" and added to the device ids.
        assertTrue(DeviceIds.getDeviceIds(app).contains("oaid-42"));
    }

    @Test
    public void successfulLoginShowsThePromoPosterWhenTheServerHasOne() throws Exception {
        startGame();
        routes.posterUrl = server.url() + "/poster.png";
        String reply = login("hank").result;
        OpenApiManager.getIntance().onLoginCallback(reply);
        waitFor(() -> panel() instanceof RecommendDialog);
        assertTrue(events.get(0).startsWith("login:"));

        // With an empty poster URL no dialog may open. The last-shown dialog reference is cleared
        // so the earlier poster cannot satisfy the check.
        routes.posterUrl = "";
        DialogUtils.dialog = null;
        OpenApiManager.getIntance().onLoginCallback(reply);
        // Waits for the second recommend request, then sleeps and idles so a dialog would have
        // time to appear.
        waitFor(() -> server.received.stream().filter(r -> r.path.equals("/popup/recommend")).count() == 2);
        Thread.sleep(100);
        idle();
        assertNull(panel());
    }
}
