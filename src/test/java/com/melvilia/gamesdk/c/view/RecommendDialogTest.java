package com.melvilia.gamesdk.c.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvilia.gamesdk.c.SdkTestBase;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendDialogTest extends SdkTestBase {

    /** Shows the poster the server names, as the SDK does after a login. */
    private RecommendDialog showPoster(Activity activity) throws Exception {
        JSONObject data = send(r -> new DyApi().reqPopupRecommend(r)).data();
        RecommendDialog dialog = new RecommendDialog(activity, data.optString("poster_url"), data.optString("jump_url"));
        DialogUtils.showDialogSafely(activity, dialog);
        return dialog;
    }

    @Test
    public void posterLoadsAndATapOpensTheJumpPage() throws Exception {
        // The poster is served by the stub server so that the image fetch can be observed.
        routes.posterUrl = server.url() + "/poster.png";
        // The jump URL must reach WebViewActivity unchanged in EXTRA_URL.
        routes.jumpUrl = "https://h5.example/act?id=7";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog dialog = showPoster(activity);
        assertTrue(dialog.isShowing());
        // The image loads off the main thread, so poll until the request arrives.
        waitFor(() -> server.last("/poster.png") != null);

        dialog.findViewById(RUtils.getId(activity, "poster_iv")).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://h5.example/act?id=7", page.getStringExtra(WebViewActivity.EXTRA_URL));
        // Tapping the poster opens the page and also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeOnlyDismisses() throws Exception {
        routes.posterUrl = server.url() + "/poster.png";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendDialog dialog = showPoster(activity);
        dialog.findViewById(RUtils.getId(activity, "close_right_iv")).performClick();
        assertFalse(dialog.isShowing());
        // The close button must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
