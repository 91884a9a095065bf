package com.melvilia.gamesdk.u.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Each test drives the dialogs by tapping and typing, then checks both the requests the stub
 * server recorded and the local account store.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginAndForgotPasswordTest extends SdkTestBase {
    private static final String PHONE = "13800001111";

    private void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    /**
     * Waiting on both the stored code and the toast means the send request has finished and its
     * reply has been shown before any caller reads the code.
     */
    private void requestCode(Dialog dialog) throws Exception {
        click(dialog, "get_tel_verify_code_tv");
        waitFor(() -> routes.codes.containsKey(PHONE) && "验证码发送成功".equals(toast()));
    }

    @Test
    public void smsCodeNeedsAValidNumberAndCountsDown() throws Exception {
        startGame();
        LPA.launch(activity);
        idle();
        Dialog dialog = panel();
        // Seven digits fail the number check before any request is made, so no /sms/send is
        // recorded.
        type(dialog, "telephone_et", "1380000");
        click(dialog, "get_tel_verify_code_tv");
        assertEquals("请输入正确的手机号码！", toast());
        assertNull(server.last("/sms/send"));

        type(dialog, "telephone_et", PHONE);
        requestCode(dialog);
        assertEquals("smsLogin", server.last("/sms/send").get("type"));
        // Two seconds in, the countdown must read between 80 and 89 seconds and the send link must
        // be hidden. The next 90 seconds must be enough for the countdown to end and the link to
        // return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView count = view(dialog, "time_count_tv");
        assertEquals(View.VISIBLE, count.getVisibility());
        assertTrue(count.getText().toString(), count.getText().toString().matches("8\\d秒"));
        assertEquals(View.GONE, view(dialog, "get_tel_verify_code_tv").getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(View.VISIBLE, view(dialog, "get_tel_verify_code_tv").getVisibility());
        assertEquals(View.GONE, count.getVisibility());
    }

    @Test
    public void loginWaitsForTheAgreementThenLogsInWithTheCode() throws Exception {
        startGame();
        LPA.launch(activity);
        idle();
        Dialog dialog = panel();
        type(dialog, "telephone_et", PHONE);
        click(dialog, "play_game_tv");
        assertEquals("请输入短信验证码！", toast());
        requestCode(dialog);
        type(dialog, "verify_code_et", routes.codes.get(PHONE));
        CheckBox agree = view(dialog, "agreen_protrocal_ck");
        // With the agreement unchecked, the login tap opens a confirmation dialog instead of
        // sending /user/phone_login.
        agree.setChecked(false);
        click(dialog, "play_game_tv");
        assertNull(server.last("/user/phone_login"));
        // Confirming in that latest dialog ticks the box and carries on with the login, as the
        // asserts below require.
        click(ShadowDialog.getLatestDialog(), "ok_tv");
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("login:"));
        assertTrue(agree.isChecked());
        assertFalse(dialog.isShowing());
        // The first stored account must carry the phone number that was just used.
        assertEquals(PHONE, AccountDbHelper.newInstance(app).findAllByTel(null).get(0).getPhoneNum());
    }

    @Test
    public void forgotPasswordResetsItOnTheServerAndOnTheDevice() throws Exception {
        // The account is made through the API rather than the UI, and the old password is stored
        // locally so the reset can be checked on the device as well as on the server.
        send(r -> new DyApi().reqPhoneCode("register", PHONE, r));
        Reply reg = send(r -> new DyApi().reqRegisterPhone(PHONE, routes.codes.get(PHONE), "oldpass1", "register", r));
        DyUserInfo user = DyUserInfo.getUserInfo();
        user.updateUserInfoWithJson(reg.result);
        user.setUsername(PHONE);
        user.setPassword("oldpass1");
        user.setPhoneNum(PHONE);
        AccountDbHelper.newInstance(app).saveOrUpdate(user);
        // Logging out and clearing the codes ensures the code read later is the reset code, not
        // the registration one.
        user.loginOut();
        routes.codes.clear();

        startGame();
        // The phone number passed here must pre-fill the number field.
        FPA.launch(activity, PHONE);
        idle();
        Dialog dialog = panel();
        assertEquals(PHONE, ((EditText) view(dialog, "telephone_et")).getText().toString());
        requestCode(dialog);
        type(dialog, "verify_code_et", routes.codes.get(PHONE));
        type(dialog, "password_et", "newpass1");
        click(dialog, "register_tv");
        // A successful reset returns to the account login dialog.
        waitFor(() -> panel() instanceof LoginWithAccountDialog);
        assertEquals("newpass1", routes.byPhone(PHONE).password);
        assertEquals("newpass1", AccountDbHelper.newInstance(app).findAllByTel(null).get(0).getPassword());
    }
}
