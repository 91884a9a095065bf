package com.melvilia.gamesdk.c.utils.mob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.u.login.LPA;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.util.HistoryStore;
import com.mob.secverify.SecVerify;
import com.mob.secverify.datatype.VerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stub.MobHelperRoutes;

@RunWith(RobolectricTestRunner.class)
public class MobHelperTest extends SdkTestBase {

    /**
     * Sets the app key to "mobkey". The stub server enables one-tap only for keys in oneTapApps,
     * so on=false exercises the server switch being off.
     */
    private void oneTap(boolean on) {
        startGame();
        DyMobApi.mobAppKey = "mobkey";
        if (on) {
            MobHelperRoutes.current.oneTapApps.add("mobkey");
        }
        MobHelper.useVerifyOrLocal(activity);
    }

    @Test
    public void serverSwitchOffGoesToSmsLogin() throws Exception {
        oneTap(false);
        waitFor(() -> panel() instanceof LPA);
    }

    @Test
    public void storedNumberGoesToTheLocalDialog() throws Exception {
        // A number already in history sends the flow to the local picker instead of carrier
        // verification.
        HistoryStore.save(app, "13600003333");
        oneTap(true);
        waitFor(() -> panel() instanceof MobLocalDialog);
    }

    @Test
    public void oneTapWithoutSimFallsBackToSmsLogin() throws Exception {
        // No SecVerify result is queued, so verification cannot finish. The flow must drop to SMS
        // login without reporting any login.
        oneTap(true);
        waitFor(() -> panel() instanceof LPA);
        assertTrue(events.isEmpty());
    }

    @Test
    public void oneTapWithTheCarriersTokensLogsInByTheNumber() throws Exception {
        String[] tokens = MobHelperRoutes.current.issueTokens("13600004444");
        // The token pair is passed swapped, index 1 first, so the number lookup resolves to the
        // number they were issued for.
        SecVerify.setNextResult(new VerifyResult(tokens[1], tokens[0], "CMCC"));
        oneTap(true);
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login:"));
        assertEquals("13600004444", server.last("/user/mob_login").get("phone"));
        // The carrier name "CMCC" reaches the server as operator code "1".
        assertEquals("1", server.last("/mob/phone/number").get("operator"));
        assertEquals("13600004444", DyMobApi.getHistoryPhoneList(app).get(0));
    }

    @Test
    public void failedNumberLookupHidesTheLoadingDialog() throws Exception {
        // Tokens the stub never issued make the lookup fail. The server message then becomes the
        // toast, and the loading dialog must be gone.
        SecVerify.setNextResult(new VerifyResult("op-unknown", "unknown", "CMCC"));
        oneTap(true);
        waitFor(() -> "4001token invalid".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void localDialogLogsInWithTheChosenStoredNumber() throws Exception {
        HistoryStore.save(app, "13600005555");
        HistoryStore.save(app, "13600006666");
        startGame();
        MobLocalDialog.show(activity);
        idle();
        Dialog dialog = panel();
        TextView phone = view(dialog, "phone_num_tv");
        // The number is masked to its first 3 and last 4 digits. The number saved last is shown
        // first.
        assertEquals("136****6666", phone.getText().toString());
        click(dialog, "arrow_down_iv");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        // Row 1 is the older stored number, so picking it switches the display and closes the
        // popup.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("136****5555", phone.getText().toString());
        assertFalse(pop.isShowing());

        ((CheckBox) view(dialog, "agree_ck")).setChecked(false);
        click(dialog, "login_tv");
        click(ShadowDialog.getLatestDialog(), "ok_tv");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login:"));
        assertEquals("13600005555", server.last("/user/mob_login").get("phone"));
        assertFalse(dialog.isShowing());
        // The arrow stays visible because two numbers are stored.
        assertEquals(View.VISIBLE, view(dialog, "arrow_down_iv").getVisibility());
    }
}
