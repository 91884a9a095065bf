package com.melvilia.gamesdk.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.u.login.FPA;
import com.melvilia.gamesdk.u.login.LPA;
import com.melvilia.gamesdk.u.register.QRA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginWithAccountDialogTest extends SdkTestBase {

    /**
     * Starts the game and returns the account login dialog that is now shown.
     */
    private Dialog open() {
        startGame();
        LoginWithAccountDialog.show(activity);
        idle();
        return panel();
    }

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    @Test
    public void emptyFieldsAndShortPasswordAreRefusedLocally() {
        Dialog dialog = open();
        type(dialog, "username_et", "");
        click(dialog, "play_game_tv");
        assertEquals("请输入用户名", toast());
        type(dialog, "username_et", "ann");
        click(dialog, "play_game_tv");
        assertEquals("请输入密码", toast());
        type(dialog, "password_et", "12345");
        click(dialog, "play_game_tv");
        // Five characters is one short of the six-character minimum.
        assertEquals("密码至少需要6位以上", toast());
        assertNull(server.last("/user/login"));
    }

    @Test
    public void loginReportsFailureThenSuccessAndStoresTheAccount() throws Exception {
        // The helper creates and logs in the account; logging out again leaves the real login to
        // the dialog.
        String uid = login("ivy").data().optString("uid");
        com.melvilia.gamesdk.u.entity.DyUserInfo.getUserInfo().loginOut();
        Dialog dialog = open();
        type(dialog, "username_et", "ivy");
        type(dialog, "password_et", "wrong12");
        click(dialog, "play_game_tv");
        waitFor(() -> !events.isEmpty());
        // A wrong password reports the server's code as a failure event and keeps the dialog open.
        assertEquals("fail:10002", events.get(0));
        assertTrue(dialog.isShowing());

        type(dialog, "password_et", "pass123");
        click(dialog, "play_game_tv");
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1).startsWith("login:") && events.get(1).contains(uid));
        assertFalse(dialog.isShowing());
        // findLastOne must give the account that just logged in.
        assertEquals("ivy", AccountDbHelper.newInstance(app).findLastOne().getUsername());
    }

    @Test
    public void recentAccountsFillTheFieldsAndCanBeDeleted() throws Exception {
        storeAccount("old1", "secret1");
        // The pause gives the second account a later stamp, so it is the one pre-filled and placed
        // first in the list.
        Thread.sleep(5);
        storeAccount("new2", "secret2");
        Dialog dialog = open();
        assertEquals("new2", ((EditText) view(dialog, "username_et")).getText().toString());
        ListView list = view(dialog, "list_view");
        click(dialog, "arrow_down_iv");
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Row 1 is the older account. Picking it fills both fields and folds the list.
        list.getAdapter().getView(1, null, list).performClick();
        assertEquals("old1", ((EditText) view(dialog, "username_et")).getText().toString());
        assertEquals("secret1", ((EditText) view(dialog, "password_et")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());

        click(dialog, "arrow_down_iv");
        // The row's clear icon asks for confirmation first. Once confirmed, one account remains,
        // the name field is emptied and the list folds.
        list.getAdapter().getView(1, null, list).findViewById(RUtils.getId(app, "clear_username_iv")).performClick();
        idle();
        click(ShadowDialog.getLatestDialog(), "ok_tv");
        assertEquals(1, AccountDbHelper.newInstance(app).findAll(null).size());
        assertEquals("", ((EditText) view(dialog, "username_et")).getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void linksOpenForgotPasswordQuickRegisterAndPhoneLogin() throws Exception {
        Dialog dialog = open();
        click(dialog, "forget_password_tv");
        assertTrue(panel() instanceof FPA);
        assertFalse(dialog.isShowing());
        dialog = open();
        click(dialog, "quick_register_tv");
        assertTrue(panel() instanceof QRA);
        dialog = open();
        // Phone login first asks /mob/can_use, so its panel appears only after that reply.
        click(dialog, "phone_login_tv");
        waitFor(() -> panel() instanceof LPA);
        assertNotNull(server.last("/mob/can_use"));
    }
}
