package com.melvilia.gamesdk.c.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.view.LoadingProgressDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends SdkTestBase {

    private Activity activity() {
        // Dialogs need an activity window, so each test builds its own activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static TextView text(Dialog dialog, String id) {
        // Ids are found by name through RUtils, using the dialog's own context.
        return dialog.findViewById(RUtils.getId(dialog.getContext(), id));
    }

    @Test
    public void twoButtonDialogShowsTextsAndRunsTheTappedButton() {
        Activity activity = activity();
        String[] tapped = new String[1];
        // A null cancel text falls back to "取消".
        Dialog dialog = DialogUtils.showTwoButtonDialog(activity, "是否退出游戏", "退出游戏", null,
                v -> tapped[0] = "ok", v -> tapped[0] = "cancel");
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏", text(dialog, "message_tv").getText().toString());
        assertEquals("退出游戏", text(dialog, "ok_tv").getText().toString());
        assertEquals("取消", text(dialog, "cancel_tv").getText().toString());
        // The tap dismisses the dialog and then runs that button's listener.
        text(dialog, "ok_tv").performClick();
        assertFalse(dialog.isShowing());
        assertEquals("ok", tapped[0]);

        // A null ok listener is allowed. Cancel still dismisses and runs its own listener.
        Dialog second = DialogUtils.showTwoButtonDialog(activity, "m", null, null, null, v -> tapped[0] = "cancel");
        text(second, "cancel_tv").performClick();
        assertFalse(second.isShowing());
        assertEquals("cancel", tapped[0]);
    }

    @Test
    public void safeShowReplacesTheCurrentDialogAndSafeDismissTakesNull() {
        Activity activity = activity();
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        DialogUtils.showDialogSafely(activity, first);
        // Showing a second dialog dismisses the first and records the new one in
        // DialogUtils.dialog.
        DialogUtils.showDialogSafely(activity, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        assertSame(second, DialogUtils.dialog);
        // Dismissing a null dialog must not throw.
        DialogUtils.dismissDialogSafely(activity, null);
        DialogUtils.dismissDialogSafely(activity, second);
        assertFalse(second.isShowing());
    }

    @Test
    public void loadingShowsOneDialogWithTheMessageUntilHidden() {
        Activity activity = activity();
        LoadingUtil.showLoading(activity, "正在加载");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoadingProgressDialog);
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", text(dialog, "message_tv").getText().toString());
        // A second showLoading reuses the shown dialog rather than opening another.
        LoadingUtil.showLoading(activity);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        LoadingUtil.hideLoading();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageJumpOpensBrowserOrWebViewOrToasts() {
        // With open_type=web_out the link opens in the external browser. The flag is required when
        // starting from the application context.
        PageJumpUtils.jump(app, "https://h5.example/a?open_type=web_out");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://h5.example/a?open_type=web_out", browser.getDataString());
        assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Any other link opens in WebViewActivity, whose web view is the first child of the
        // content view.
        PageJumpUtils.jump(app, "https://h5.example/b");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://h5.example/b", shadowOf(webView).getLastLoadedUrl());

        // An empty link only shows a toast and starts nothing.
        PageJumpUtils.jump(app, "");
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deviceIdsCollectPhoneIdsUniqueIdAndroidIdAndOaid() throws Exception {
        // Without this permission the phone ids cannot be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000001");
        shadowOf(telephony).setImei("860000000000002");
        // the code reads android_id through Settings.System, which a device answers from Settings.Secure
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // The OAID is read from shared preferences.
        SPManager.saveValue(app, SPManager.OAID, "oaid-1");
        // getDeviceId returns the device id, not the IMEI set below.
        assertEquals("860000000000001", DeviceIdUtils.getDeviceId(app));

        JSONObject ids = new JSONObject(DeviceIdUtils.getDeviceIds(app));
        String all = ids.toString();
        // The JSON is passed as the failure message, so a mismatch shows its full content.
        assertTrue(all, all.contains("860000000000001") && all.contains("860000000000002"));
        String unique = DeviceIdUtils.getUnionUniqueId(app);
        assertEquals(17, unique.length());
        assertEquals('1', unique.charAt(9));
        assertEquals(unique, ids.getString("5"));
        assertEquals("a1b2c3", ids.getString("6"));
        assertEquals("oaid-1", ids.getString("7"));
    }

    @Test
    public void clipboardAndQqServiceChat() {
        CommonUtils.copyContentToClipboard(app, "CODE-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Activity activity = activity();
        CommonUtils.startQQKeFuCRM(activity, "12345");
        // The notice dialog is shown from a task posted to the main looper.
        idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Confirming the notice starts the chat intent with the given number.
        text(notice, "ok_tv").performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertTrue(chat.getDataString(), chat.getDataString().startsWith("mqqwpa://im/chat?chat_type=crm"));
        assertTrue(chat.getDataString().endsWith("&uin=12345"));
    }

    @Test
    public void dateWithHourUses24HourClock() {
        Calendar time = Calendar.getInstance();
        // Calendar months are zero-based, hence Calendar.MARCH. Hour 14 must appear as "14", not
        // "02".
        time.set(2024, Calendar.MARCH, 5, 14, 0, 0);
        assertEquals("2024年03月05日14点", DateUtils.formatDateYearMonthDayHour(time.getTimeInMillis()));
    }
}
