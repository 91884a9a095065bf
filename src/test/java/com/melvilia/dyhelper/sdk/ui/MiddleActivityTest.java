package com.melvilia.dyhelper.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvilia.dyhelper.R;
import com.melvilia.dyhelper.sdk.DyHelperKit;
import com.melvilia.gamesdk.c.utils.SPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    private DyHelperKit kit;
    /**
     * Each parameter is checked to land in a different place: media_id stored, advert_id sent, uid
     * bound.
     */
    private final Intent link = new Intent(Intent.ACTION_VIEW,
            Uri.parse("dyhelper://middle?media_id=m9&uid=u9&advert_id=7"));

    @Before
    public void setUp() throws Exception {
        kit = new DyHelperKit();
        // Granted up front so the page does not stop at the permission dialog. The second test
        // denies it again.
        shadowOf(kit.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        kit.stop();
    }

    @Test
    public void deepLinkShowsTheGameAndDownloadsItWithProgress() throws Exception {
        assertEquals(MiddleActivity.class.getName(),
                kit.app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        MiddleActivity activity = Robolectric.buildActivity(MiddleActivity.class, link).setup().get();
        // The page finishes itself when the flow is done, which serves as the wait point.
        kit.await(0, activity::isFinishing);

        // media_id is kept under scheme_media_id, separate from the task's media_id key.
        assertEquals("m9", SPManager.getValue(kit.app, "scheme_media_id"));
        assertEquals("7", kit.server.last("/helper/game_info").get("advert_id"));
        assertEquals("游戏7", ((TextView) activity.findViewById(R.id.dy_helper_name_tv)).getText().toString());
        assertEquals("0.06MB", ((TextView) activity.findViewById(R.id.dy_helper_total_length_tv)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.dy_helper_progress_bar)).getProgress());
        assertEquals("m9", kit.routes.bound.get("u9"));
        Intent install = shadowOf(kit.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file is named after the game's package.
        assertTrue(install.getData().toString().endsWith("com.melvilia.game7.apk"));
    }

    @Test
    public void permissionDialogKeepsThePageUntilItIsAnswered() throws Exception {
        shadowOf(kit.app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<MiddleActivity> controller = Robolectric.buildActivity(MiddleActivity.class, link).setup();
        MiddleActivity activity = controller.get();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Pausing behind the permission dialog must not finish the page.
        controller.pause();
        assertFalse(activity.isFinishing());

        shadowOf(kit.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Result 0 means granted. The flow resumes and asks game_info only once.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{0});
        controller.resume();
        kit.await(0, activity::isFinishing);
        assertEquals(1, kit.count("/helper/game_info"));
        assertEquals("application/vnd.android.package-archive", shadowOf(kit.app).getNextStartedActivity().getType());
    }

    @Test
    public void installedGameIsLaunchedInsteadOfDownloaded() throws Exception {
        // A launcher activity makes the package launchable, so the page starts it with NEW_TASK
        // and never fetches the apk.
        ShadowPackageManager pm = shadowOf(kit.app.getPackageManager());
        PackageInfo game = new PackageInfo();
        game.packageName = "com.melvilia.game7";
        pm.installPackage(game);
        ComponentName main = new ComponentName("com.melvilia.game7", "com.melvilia.game7.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);

        MiddleActivity activity = Robolectric.buildActivity(MiddleActivity.class, link).setup().get();
        kit.await(0, activity::isFinishing);

        Intent launched = shadowOf(kit.app).getNextStartedActivity();
        assertEquals(main, launched.getComponent());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(0, kit.count("/helper/apk"));
    }
}
