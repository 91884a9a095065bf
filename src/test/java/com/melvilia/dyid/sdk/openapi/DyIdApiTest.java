package com.melvilia.dyid.sdk.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.melvilia.dyid.pro.core.AppConfig;
import com.melvilia.dyid.pro.core.UtdidHelper;
import com.melvilia.ta.utdid2.storage.DualPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stub.BackendServer;
import stub.DyIdRoutes;

@RunWith(RobolectricTestRunner.class)
public class DyIdApiTest {
    private BackendServer server;
    private Application app;
    /**
     * This stays null until the risk callback runs, then holds {code, status}.
     */
    private int[] risk;

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        DyIdApi.HOST = server.url();
        AppConfig.instance = null;
        app = RuntimeEnvironment.getApplication();
        risk = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike a bare poll, this fails with "timed out" after about 5 s (200 passes of 25 ms).
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private SharedPreferences prefs() {
        return app.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE);
    }

    private OnRiskCallback riskRecorder() {
        return (code, status) -> {
            // The risk callback must run on the main looper; a failure here surfaces from idle().
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            risk = new int[]{code, status};
        };
    }

    @Test
    public void initStoresDyIdAndTokenThenDeviceIdIsTheDyId() throws Exception {
        // Before init has stored a dyId, the device ID is the utdid.
        String before = DyIdApi.getApi().getDeviceId(app);
        assertEquals(UtdidHelper.getUtdid(app), before);
        DyIdApi.getApi().setMediaId("channel_7");
        DyIdApi.getApi().init(app);
        waitFor(() -> !prefs().getString("dyid", "").isEmpty()
                && prefs().contains("dyid_device_token") && server.last("/api/active") != null);
        String dyId = server.dyId.dyIds.get(UtdidHelper.getUtdid(app));
        assertEquals(dyId, prefs().getString("dyid", ""));
        assertEquals(0, prefs().getInt("result_status", -1));
        assertEquals(dyId, AppConfig.getInstance().dyId);
        assertEquals(dyId, DyIdApi.getApi().getDeviceId(app));
        assertEquals("channel_7", server.last("/api/dyid").get("media_id"));
        assertEquals("com.melvilia.gameh5", server.last("/api/active").get("package_name"));
    }

    @Test
    public void checkRiskPostsSessionTokenAndReportsStatus() throws Exception {
        DyIdApi.getApi().init(app);
        // The media ID set after init still reaches the risk post, because it is read when the
        // request is built.
        DyIdApi.getApi().setMediaId("channel_9");
        waitFor(() -> prefs().contains("dyid_device_token"));
        DyIdApi.getApi().checkRisk(riskRecorder());
        waitFor(() -> risk != null);
        BackendServer.Request posted = server.last("/api/risk_control");
        String token = posted.get("deviceToken");
        assertEquals(prefs().getString("dyid_device_token", null), token);
        assertEquals(UtdidHelper.getUtdid(app), posted.get("utdid"));
        assertEquals("com.melvilia.gameh5", posted.get("package_name"));
        assertEquals("channel_9", posted.get("media_id"));
        assertTrue(posted.params.containsKey("app_id") && posted.params.containsKey("md5secret"));
        assertEquals(0, risk[0]);
        assertEquals(DyIdRoutes.riskStatus(token), risk[1]);
    }

    @Test
    public void failedRiskRequestsGiveStatusAndMinusOne() throws Exception {
        DyIdApi.getApi().init(app);
        // The "/missing" prefix makes every path return 404. Both the 404 and the refused
        // connection below give status -1.
        DyIdApi.HOST = server.url() + "/missing";
        DyIdApi.getApi().checkRisk(riskRecorder());
        waitFor(() -> risk != null);
        assertEquals(404, risk[0]);
        assertEquals(-1, risk[1]);

        risk = null;
        // The socket closes before checkRisk, so the port refuses and the code is -100.
        try (ServerSocket closed = new ServerSocket(0)) {
            DyIdApi.HOST = "http://127.0.0.1:" + closed.getLocalPort();
        }
        DyIdApi.getApi().checkRisk(riskRecorder());
        waitFor(() -> risk != null);
        assertEquals(-100, risk[0]);
        assertEquals(-1, risk[1]);
    }

    @Test
    public void checkRiskWithoutCallbackOnlyPosts() throws Exception {
        DyIdApi.getApi().init(app);
        DyIdApi.getApi().checkRisk(null);
        waitFor(() -> server.last("/api/risk_control") != null);
        // The extra wait and idle give a late callback the chance to run before the test asserts
        // that none came.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(risk);
    }

    @Test
    public void bindGamePostsUidWithDeviceIds() throws Exception {
        DyIdApi.getApi().init(app);
        DyIdApi.getApi().bindGame(app, "uid_42");
        waitFor(() -> server.dyId.binds.containsValue("uid_42"));
        BackendServer.Request bind = server.last("/api/bind");
        assertEquals(UtdidHelper.getUtdid(app), bind.get("utdid"));

        DyIdApi.getApi().bindGame(app, "");
        waitFor(() -> server.received.stream().filter(r -> r.path.equals("/api/bind")).count() == 2);
        assertEquals(1, server.dyId.binds.size());
    }

    @Test
    public void utdidPrefsSurviveLossOfAppPreferences() {
        // The mirror copy relies on external storage reporting itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DualPrefs prefs = new DualPrefs(app, ".dyid_test", "ids", false, false);
        prefs.putString("utdid", "abc");
        assertTrue(prefs.commit());
        new DualPrefs(app, ".dyid_test", "ids", false, false); // mirrors the stamped values to external storage
        // Only the app-private copy is cleared here. Reopening must restore "utdid" from the
        // mirror and write it back into "ids".
        app.getSharedPreferences("ids", 0).edit().clear().commit();

        DualPrefs reopened = new DualPrefs(app, ".dyid_test", "ids", false, false);
        assertEquals("abc", reopened.getString("utdid"));
        assertEquals("abc", app.getSharedPreferences("ids", 0).getString("utdid", null));
        reopened.remove("utdid");
        reopened.commit();
        // After remove and commit, a fresh instance reads an empty string, not null.
        assertFalse(new DualPrefs(app, ".dyid_test", "ids", false, false).getString("utdid").length() > 0);
        assertNotNull(UtdidHelper.getUtdid(app));
    }

    @Test
    public void bidirectionalCommitKeepsValuesWhenStorageMountsLater() {
        // The value is put while storage is unmounted and committed after it mounts. With the last
        // argument true, neither copy loses it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DualPrefs prefs = new DualPrefs(app, ".dyid_late", "late_ids", false, true);
        prefs.putString("utdid", "abc");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(prefs.commit());
        assertEquals("abc", prefs.getString("utdid"));
        assertEquals("abc", app.getSharedPreferences("late_ids", 0).getString("utdid", null));
    }
}
