package com.melvilia.mobhelper.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.melvilia.mobhelper.net.ApiEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import stub.BackendServer;
import stub.MobHelperRoutes;

@RunWith(RobolectricTestRunner.class)
public class DyMobApiTest {
    private BackendServer server;
    private MobHelperRoutes routes;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Points the API at the local stub server and sets the app key that the routes match against.
     */
    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        routes = MobHelperRoutes.current;
        ApiEndpoints.setHost(server.url());
        DyMobApi.mobAppKey = "mobkey";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 200 times at 20 ms (about 4 s), running main-looper tasks each round so that
     * posted callbacks fire. On timeout it returns quietly and leaves the failure to the assert.
     */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void initStoresTheServersNumbersOnceAndSkipsWhenHistoryExists() throws Exception {
        // The server holds two numbers for this device code, and init fetches them into local
        // history.
        routes.phonesByDevice.put(com.melvilia.mobhelper.util.DeviceInfo.getDeviceCode(context),
                new java.util.ArrayList<>(Arrays.asList("13800000001", "13800000002")));
        DyMobApi.init(context, "mobkey", "secret");
        await(() -> DyMobApi.hasMobHistory(context));
        assertEquals(Arrays.asList("13800000001", "13800000002"), DyMobApi.getHistoryPhoneList(context));
        // The app key goes out as pb_app_id.
        assertEquals("mobkey", server.last("/mob/phone/list").get("pb_app_id"));

        // With history already stored, a second init sends no list request. The 100 ms sleep gives
        // a stray request time to show up.
        server.received.clear();
        DyMobApi.init(context, "mobkey", "secret");
        Thread.sleep(100);
        assertNull(server.last("/mob/phone/list"));
    }

    @Test
    public void canUseMobVerifyFollowsTheServerSwitch() throws Exception {
        // The switch is 0 until the app key is listed on the server and 1 after that. It falls
        // back to 0 when the server cannot be reached.
        AtomicReference<Integer> state = new AtomicReference<>();
        DyMobApi.canUseMobVerify(context, state::set);
        await(() -> state.get() != null);
        assertEquals(0, (int) state.get());

        routes.oneTapApps.add("mobkey");
        state.set(null);
        DyMobApi.canUseMobVerify(context, state::set);
        await(() -> state.get() != null);
        assertEquals(1, (int) state.get());

        server.stop();
        state.set(null);
        DyMobApi.canUseMobVerify(context, state::set);
        await(() -> state.get() != null);
        assertEquals(0, (int) state.get());
    }

    @Test
    public void getPhoneNumTradesTokensForTheNumberAndRemembersIt() throws Exception {
        // The token pair is tied to the number; changing the op token makes the server refuse with
        // 4001.
        String[] tokens = routes.issueTokens("13900000009");
        DyMobVerifyResult result = new DyMobVerifyResult();
        result.setOperator("CUCC");
        result.setToken(tokens[0]);
        result.setOpToken(tokens[1]);
        final String[] got = new String[1];
        OnPhoneCallback callback = new OnPhoneCallback() {
            @Override
            public void onSuccess(String phoneNum) {
                got[0] = "ok:" + phoneNum;
            }

            @Override
            public void onFailure(int code, String desc) {
                got[0] = "fail:" + code;
            }
        };
        DyMobApi.getPhoneNum(context, result, callback);
        await(() -> got[0] != null);
        assertEquals("ok:13900000009", got[0]);
        // The operator goes out as a code, with CUCC sent as "2".
        assertEquals("2", server.last("/mob/phone/number").get("operator"));
        // A number obtained this way is added to the local history.
        assertEquals(Arrays.asList("13900000009"), DyMobApi.getHistoryPhoneList(context));

        result.setOpToken("forged");
        got[0] = null;
        DyMobApi.getPhoneNum(context, result, callback);
        await(() -> got[0] != null);
        assertEquals("fail:4001", got[0]);
    }

    @Test
    public void uploadMobDataSendsTheNumberWithOaidAndThenVerifyMode2() throws Exception {
        DyMobApi.setOAID(context, "oaid-1");
        // With verifyMode at 1, the first upload is sent with 1 and the next one with 2.
        com.melvilia.mobhelper.util.HistoryStore.verifyMode = 1;
        DyMobApi.uploadMobData(context, "13700000007");
        await(() -> server.last("/mob/upload") != null);
        BackendServer.Request first = server.last("/mob/upload");
        assertEquals("13700000007", first.get("mobile"));
        assertEquals("1", first.get("verify_mode"));
        // The OAID set above travels inside device_ids.
        assertTrue(first.get("device_ids").contains("oaid-1"));

        server.received.clear();
        DyMobApi.uploadMobData(context, "13700000007");
        await(() -> server.last("/mob/upload") != null);
        assertEquals("2", server.last("/mob/upload").get("verify_mode"));
        // The upload also records the number against the device on the server.
        assertFalse(routes.phonesByDevice.isEmpty());
    }
}
