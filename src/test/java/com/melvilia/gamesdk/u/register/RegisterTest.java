package com.melvilia.gamesdk.u.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.u.login.FPA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends SdkTestBase {
    private static final String PHONE = "13900002222";

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    @Test
    public void phoneRegisteredAlreadyShowsTheHintAndLeadsToFindPassword() throws Exception {
        // Registering the phone first makes the later code request come back as already
        // registered.
        send(r -> new DyApi().reqPhoneCode("register", PHONE, r));
        send(r -> new DyApi().reqRegisterPhone(PHONE, routes.codes.get(PHONE), "pass123", "register", r));
        startGame();
        PRA.show(activity);
        idle();
        Dialog dialog = panel();
        type(dialog, "telephone_et", PHONE);
        click(dialog, "get_tel_verify_code_tv");
        // The find-password link appearing shows the refusal has arrived. The send link stays
        // visible because no countdown started.
        waitFor(() -> view(dialog, "find_password_tv").getVisibility() == View.VISIBLE);
        assertTrue(text(dialog, "send_msg_tips_tv").contains("已经被注册"));
        assertEquals(View.VISIBLE, view(dialog, "get_tel_verify_code_tv").getVisibility());
        click(dialog, "find_password_tv");
        // The find-password panel opens with the number already filled in.
        assertTrue(panel() instanceof FPA);
        assertEquals(PHONE, text(panel(), "telephone_et"));
    }

    @Test
    public void phoneRegistrationLogsTheNewAccountIn() throws Exception {
        startGame();
        PRA.show(activity);
        idle();
        Dialog dialog = panel();
        type(dialog, "telephone_et", PHONE);
        click(dialog, "get_tel_verify_code_tv");
        // Only the stored code is awaited here, not a toast.
        waitFor(() -> routes.codes.containsKey(PHONE));
        type(dialog, "verify_code_et", routes.codes.get(PHONE));
        type(dialog, "password_et", "pass123");
        click(dialog, "register_tv");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login:"));
        assertEquals("pass123", routes.byPhone(PHONE).password);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void quickRegistrationShowsTheCredentialsAndReportsLoginOnEnter() throws Exception {
        startGame();
        QRA.show(activity);
        idle();
        Dialog dialog = panel();
        // The generated name and password are read before the tap so they can be compared with
        // what the success panel shows.
        String name = text(dialog, "username_et");
        String password = text(dialog, "password_et");
        assertEquals(View.VISIBLE, view(dialog, "dy_register_red_tips_bg").getVisibility());
        click(dialog, "quick_register_tv");
        waitFor(() -> panel() instanceof QRS);
        Dialog success = panel();
        assertEquals(name, text(success, "username_tv"));
        assertEquals(password, text(success, "password_tv"));
        assertNotNull(routes.byName(name));
        // Creating the account alone reports nothing; only tapping play on the success panel
        // reports the login, carrying the new uid.
        assertTrue(events.isEmpty());
        click(success, "play_game_tv");
        assertTrue(events.get(0), events.get(0).startsWith("login:") && events.get(0).contains(routes.byName(name).uid));
        assertFalse(success.isShowing());
    }

    @Test
    public void realNameVerificationChecksOnTheServerAndCloses() throws Exception {
        startGame();
        login("jack");
        VRN.show(activity, VRN.FROM_VERIFY_CERTIFICATION);
        idle();
        Dialog dialog = panel();
        // FROM_VERIFY_CERTIFICATION gives the button its "later" wording; the force-exit mode
        // below changes it.
        assertEquals("下次认证", text(dialog, "next_verify_tv"));
        type(dialog, "username_et", "张三");
        // A five-character ID number is refused with a toast containing 10011, and the dialog
        // stays open.
        type(dialog, "password_et", "12345");
        click(dialog, "complete_verify_tv");
        waitFor(() -> toast() != null && toast().contains("10011"));
        assertTrue(dialog.isShowing());
        // An 18-character ID number is accepted; the server then marks the user with real = 1 and
        // the dialog closes.
        type(dialog, "password_et", "110101199001011234");
        click(dialog, "complete_verify_tv");
        waitFor(() -> "实名认证成功".equals(toast()));
        assertEquals(1, routes.byName("jack").real);
        assertFalse(dialog.isShowing());

        VRN.show(activity, VRN.FROM_VERIFY_CERTIFICATION_FORCE_EXIT);
        idle();
        // Its button ends in forceExit (System.exit), so it is only looked at, not tapped.
        assertEquals("退出游戏", text(panel(), "next_verify_tv"));
    }
}
