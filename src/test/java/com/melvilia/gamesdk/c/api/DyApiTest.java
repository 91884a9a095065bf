package com.melvilia.gamesdk.c.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import stub.BackendServer;
import stub.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class DyApiTest extends SdkTestBase {
    /**
     * JUnit builds a new test instance per test method, so each test gets its own DyApi.
     */
    private final DyApi api = new DyApi();
    /**
     * Each test has a new server, so this number starts unregistered every time.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void quickRegisterThenPasswordLogin() throws Exception {
        Reply reg = login("dyuser1");
        assertEquals("0", reg.code());
        assertEquals("dyuser1", reg.username);
        assertEquals("pass123", reg.password);
        // Registering the same name a second time does not return "0".
        assertEquals("10006", send(r -> api.reqQuickRegister("dyuser1", "pass123", r)).code());

        assertEquals("10002", send(r -> api.reqLoginWithAccount("dyuser1", "wrong1", r)).code());
        // One-element array, so the lambda can hand out the Reply it was given. The username is
        // set on it during login.
        Reply[] holder = new Reply[1];
        Reply ok = send(r -> {
            holder[0] = r;
            assertNotNull(api.reqLoginWithAccount("dyuser1", "pass123", r));
        });
        // Logging in with the password reaches the account that quick registration created.
        assertEquals(reg.data().optString("uid"), ok.data().optString("uid"));
        assertTrue(ok.data().optString("access_token").length() > 0);
        assertEquals("dyuser1", holder[0].username);
    }

    @Test
    public void requestsCarryAppHeadersAndToken() throws Exception {
        login("dyuser2");
        send(r -> api.reqPopupRecommend(r));
        BackendServer.Request sent = server.last("/popup/recommend");
        assertEquals("10001", sent.headers.get("app_id"));
        assertEquals("sample_app_key", sent.headers.get("app_key"));
        assertEquals("official", sent.headers.get("channel"));
        // The token header is the access token that login() stored for the current user.
        assertEquals(DyUserInfo.getUserInfo().getAccessToken(), sent.headers.get("token"));
    }

    @Test
    public void phoneRegisterNeedsTheSentCodeAndRefusesATakenNumber() throws Exception {
        assertEquals("0", send(r -> api.reqPhoneCode("register", PHONE, r)).code());
        // The server keeps the last code it sent to each number. The test reads it here the way
        // the SMS would deliver it.
        String code = routes.codes.get(PHONE);
        assertEquals("10005", send(r -> api.reqRegisterPhone(PHONE, "000000", "pass123", "register", r)).code());
        Reply reg = send(r -> api.reqRegisterPhone(PHONE, code, "pass123", "register", r));
        assertEquals("0", reg.code());
        assertEquals(PHONE, reg.username);
        assertEquals(PHONE, reg.phoneNum);
        assertEquals("pass123", reg.password);
        // Once the number is registered, asking for a register code for it fails.
        assertEquals("10007", send(r -> api.reqPhoneCode("register", PHONE, r)).code());
    }

    @Test
    public void smsLoginAndOneTapLoginReachTheSameAccount() throws Exception {
        send(r -> api.reqPhoneCode("smsLogin", PHONE, r));
        String code = routes.codes.get(PHONE);
        Reply sms = send(r -> api.reqLoginWithPhone(PHONE, code, "smsLogin", r));
        assertEquals("0", sms.code());
        assertEquals(PHONE, sms.phoneNum);
        // SMS login hands over no password.
        assertNull(sms.password);
        // A code works only once: using it a second time fails.
        assertEquals("10005", send(r -> api.reqLoginWithPhone(PHONE, code, "smsLogin", r)).code());

        Reply mob = send(r -> api.reqMobPhoneLogin(PHONE, r));
        assertEquals(sms.data().optString("uid"), mob.data().optString("uid"));
        // A malformed number is refused.
        assertEquals("10004", send(r -> api.reqMobPhoneLogin("12345", r)).code());
    }

    @Test
    public void passwordResetBySmsCode() throws Exception {
        // Asking for a reset code for a number that is not registered fails.
        assertEquals("10008", send(r -> api.reqPhoneCode("resetPass", PHONE, r)).code());
        send(r -> api.reqPhoneCode("register", PHONE, r));
        String first = routes.codes.get(PHONE);
        send(r -> api.reqRegisterPhone(PHONE, first, "oldpass", "register", r));
        send(r -> api.reqPhoneCode("resetPass", PHONE, r));
        String code = routes.codes.get(PHONE);
        assertEquals("10005", send(r -> api.reqFindPwd(PHONE, "1", "newpass", "resetPass", r)).code());
        assertEquals("0", send(r -> api.reqFindPwd(PHONE, code, "newpass", "resetPass", r)).code());
        // After the reset, the phone number works as the username with the new password.
        assertEquals("0", send(r -> api.reqLoginWithAccount(PHONE, "newpass", r)).code());
    }

    @Test
    public void memberInfoUsesTheLoggedInOrElseTheLastStoredToken() throws Exception {
        // With no login and no stored account, member info has no token to send and fails.
        assertEquals("10010", send(r -> api.reqMemberInfo(r)).code());
        Reply reg = login("dyuser3");
        // The balance is changed on the server directly and read back through member info.
        routes.byName("dyuser3").platformCoins = 12.5;
        assertEquals(12.5, send(r -> api.reqMemberInfo(r)).data().optDouble("platform_coins"), 0);

        // The account is stored and then logged out. Member info then has to fall back to the
        // stored token.
        DyUserInfo.getUserInfo().setUsername("dyuser3");
        AccountDbHelper.newInstance(app).saveOrUpdate(DyUserInfo.getUserInfo());
        DyUserInfo.getUserInfo().loginOut();
        Reply info = send(r -> api.reqMemberInfo(r));
        assertEquals(reg.data().optString("uid"), info.data().optString("uid"));
    }

    @Test
    public void roleInfoIsStoredForTheLoggedInMember() throws Exception {
        login("dyuser4");
        Map<String, String> role = new HashMap<>();
        role.put("roleName", "剑客");
        role.put("roleLevel", "30");
        // This call takes no callback, so the test polls the server's state instead.
        api.reqUpdateRoleInfo(role);
        GameSdkRoutes.Account account = routes.byName("dyuser4");
        waitFor(() -> account.role.containsKey("roleName"));
        assertEquals("剑客", account.role.get("roleName"));
        assertEquals("30", account.role.get("roleLevel"));
    }

    @Test
    public void realNameCheck() throws Exception {
        login("dyuser5");
        assertEquals("10011", send(r -> api.verifyRealName("张三", "1234", r)).code());
        Reply ok = send(r -> api.verifyRealName("张三", "110101200001011234", r));
        assertEquals(1, ok.data().optInt("real"));
        assertTrue(ok.data().optInt("age") >= 25);
    }

    @Test
    public void orderIsUnpaidUntilPaidAndCoinsPayFromTheBalance() throws Exception {
        login("dyuser6");
        DyPayInfo info = new DyPayInfo();
        info.setAmount(600);
        info.setRoleId("r1");
        String orderId = send(r -> api.reqCreateOrder(info, r)).data().optString("order_id");
        // The int amount arrives as the string "600".
        assertEquals("600", server.last("/order/create").get("amount"));
        assertEquals("r1", server.last("/order/create").get("role_id"));

        Reply wx = send(r -> api.pay(orderId, PAY_TYPE.WEIXIN, "wap", null, r));
        assertTrue(wx.data().optString("content").contains(orderId));
        assertEquals("10022", send(r -> api.reqCheckOrder(orderId, r)).code());
        // The order counts as unpaid until the server marks it paid.
        routes.markPaid(orderId);
        assertEquals("0", send(r -> api.reqCheckOrder(orderId, r)).code());
        assertEquals("10021", send(r -> api.reqCheckOrder("nope", r)).code());

        String coinOrder = send(r -> api.reqCreateOrder(info, r)).data().optString("order_id");
        // Paying with platform coins fails on a zero balance. The coupon ids are still sent with
        // the request.
        assertEquals("10023", send(r -> api.pay(coinOrder, PAY_TYPE.PLATFORM, "wap", "c1", r)).code());
        assertEquals("c1", server.last("/order/pay").get("coupon_ids"));
        routes.byName("dyuser6").platformCoins = 10;
        assertEquals("0", send(r -> api.pay(coinOrder, PAY_TYPE.PLATFORM, "wap", null, r)).code());
        // A balance of 10 minus an order amount of 600 leaves 4, so the order cost 6 coins.
        assertEquals(4, routes.byName("dyuser6").platformCoins, 0.001);
        // Paying with coins makes the order paid without markPaid.
        assertEquals("0", send(r -> api.reqCheckOrder(coinOrder, r)).code());
    }

    @Test
    public void couponListOfTheMember() throws Exception {
        // Before any login the coupon list fails, as member info does.
        assertEquals("10010", send(r -> api.couponList(600, r)).code());
        login("dyuser7");
        routes.byName("dyuser7").coupons.add(new JSONObject().put("id", "c9").put("balance", 5));
        Reply list = send(r -> api.couponList(600, r));
        assertEquals("c9", new JSONObject(list.result).getJSONArray("data").getJSONObject(0).getString("id"));
        assertEquals("600", server.last("/coupon/list").get("amount"));
    }

    @Test
    public void failedRequestsBecomeNonZeroCodes() throws Exception {
        // The extra path prefix matches no route, so every request gets a 404.
        HttpUrl.changeHost(server.url() + "/missing");
        Reply notFound = send(r -> api.reqPopupRecommend(r));
        assertEquals("(404)", HttpExceptionUtils.getExMessageWithCode(notFound.error).substring(0, 5));

        int port;
        // Port 0 asks for a free port. The socket is closed again, so nothing listens there and
        // the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        HttpUrl.changeHost("http://127.0.0.1:" + port);
        Reply refused = send(r -> api.reqCheckOrder("x", r));
        JSONObject json = new JSONObject(HttpExceptionUtils.exceptionToJson(refused.error));
        // A connection failure is reported with this code and a non-empty message.
        assertEquals("-100", json.getString("code"));
        assertTrue(json.getString("message").length() > 0);
    }
}
