package com.melvilia.gamesdk.p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.openapi.DyPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PATest extends SdkTestBase {
    private ActivityController<PA> controller;
    private PA pa;

    /**
     * The amount is in fen: 600 is shown as "6.00元".
     */
    private void open(long amountFen) throws Exception {
        startGame();
        login("kate");
        DyPayInfo info = new DyPayInfo();
        info.setAmount(amountFen);
        info.setGameOrderId("g-1");
        controller = Robolectric.buildActivity(PA.class, new Intent(app, PA.class).putExtra("DY_PAY_INFO", info)).setup();
        pa = controller.get();
    }

    private <T extends View> T find(String id) {
        return pa.findViewById(RUtils.getId(app, id));
    }

    private void tap(String id) {
        find(id).performClick();
        idle();
    }

    @Test
    public void wechatLoadsThePayPageWithRefererAndChecksTheOrderOnReturn() throws Exception {
        open(600);
        assertEquals("6.00元", ((TextView) find("pay_amount_tv")).getText().toString());
        tap("wechat_pay_layout");
        tap("pay_now_tv");
        WebView web = find("web_view");
        // The pay WebView must never mix HTTP content into the page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String orderId = server.last("/order/pay").get("order_id");
        // The WAP page is loaded from the server with the order id from /order/pay, and sent with
        // the fixed Referer.
        assertEquals(server.url() + "/pay/wap?order_id=" + orderId, shadowOf(web).getLastLoadedUrl());
        assertEquals("http://127.0.0.1", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("wap", server.last("/order/pay").get("channel"));

        // The order is marked paid server-side, and pause/resume stands in for coming back from
        // the payment app. Resume must check the order and report success.
        routes.markPaid(orderId);
        controller.pause().resume();
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("pay:wx:") && events.get(0).contains(orderId)
                && events.get(0).contains("\"code\":\"0\""));
        assertTrue(pa.isFinishing());
        controller.destroy();
        // Destroying after a reported success must not add a cancel.
        assertEquals(1, events.size());
    }

    /** Records the process-wide state that WebView.pauseTimers and resumeTimers set. */
    @Implements(WebView.class)
    public static class TimersShadow extends ShadowWebView {
        /**
         * Static because pauseTimers and resumeTimers act for every WebView in the process.
         */
        static boolean paused;

        @Implementation
        protected void pauseTimers() {
            paused = true;
        }

        @Implementation
        protected void resumeTimers() {
            paused = false;
        }
    }

    @Test
    @Config(shadows = TimersShadow.class)
    public void webViewTimersRunWhileThePayScreenIsUpAndAfterItCloses() throws Exception {
        open(600);
        assertFalse(TimersShadow.paused);
        controller.pause();
        assertTrue(TimersShadow.paused);
        controller.resume();
        assertFalse(TimersShadow.paused);
        tap("close_iv");
        // Closing and destroying must leave timers running. Paused timers would stall every other
        // WebView in the game.
        controller.pause().stop().destroy();
        assertFalse(TimersShadow.paused);
    }

    @Test
    public void wechatNeedsOneYuan() throws Exception {
        // 50 fen is below the 1 yuan minimum for WeChat, so no order is created.
        open(50);
        tap("wechat_pay_layout");
        tap("pay_now_tv");
        assertEquals("微信支付至少1元起付", toast());
        assertNull(server.last("/order/create"));
    }

    @Test
    public void coinPaymentShowsBalancesAndReportsSuccessAtOnce() throws Exception {
        open(600);
        routes.byName("kate").specialCoins = 50;
        routes.byName("kate").platformCoins = 2;
        tap("other_pay_layout");
        waitFor(() -> find("other_pay_parent_layout").getVisibility() == View.VISIBLE);
        assertTrue(((TextView) find("professional_balance_tv")).getText().toString().contains("50.0"));
        assertTrue(((TextView) find("platform_balance_tv")).getText().toString().contains("2.0"));
        tap("pay_now_tv");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("pay:special:") && events.get(0).contains("\"code\":\"0\""));
        // 600 fen is 6 coins: 50 - 6 = 44 special coins left.
        assertEquals(44.0, routes.byName("kate").specialCoins, 0.001);
        controller.destroy();
        // Destroying after the immediate success must not report again.
        assertEquals(1, events.size());
    }

    @Test
    public void leavingWithoutPayingReportsOneCancel() throws Exception {
        open(600);
        tap("other_pay_layout");
        waitFor(() -> find("other_pay_parent_layout").getVisibility() == View.VISIBLE);
        tap("back_iv");
        // Back on the coin page returns to the normal page without finishing.
        assertEquals(View.VISIBLE, find("normal_pay_parent_layout").getVisibility());
        assertFalse(pa.isFinishing());
        tap("close_iv");
        assertTrue(pa.isFinishing());
        controller.pause().stop().destroy();
        idle();
        assertEquals(1, events.size());
        // Exactly one cancel is reported, with code -1. The channel is ali, the one selected by
        // default.
        assertTrue(events.get(0), events.get(0).startsWith("pay:ali:") && events.get(0).contains("\"code\":\"-1\""));
        assertEquals("支付取消", toast());
    }

    @Test
    public void alipayHandsTheOrderStringOverAndReportsNothingItself() throws Exception {
        open(600);
        tap("pay_now_tv");
        waitFor(() -> server.last("/order/pay") != null);
        assertEquals("ali", server.last("/order/pay").get("pay_type"));
        // Alipay uses the "app" channel. After handing over the order string, the screen neither
        // reports a result nor finishes.
        assertEquals("app", server.last("/order/pay").get("channel"));
        Thread.sleep(100);
        idle();
        assertTrue(events.isEmpty());
        assertFalse(pa.isFinishing());
    }

    @Test
    public void rechargeLinkOpensThePanelWithoutACancel() throws Exception {
        open(600);
        // The recharge link finishes the screen and opens the panel. The later destroy must not
        // report a cancel.
        tap("recharge_tv");
        assertTrue(pa.isFinishing());
        assertEquals(FloatingPanelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertTrue(events.isEmpty());
    }
}
