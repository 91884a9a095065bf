package com.melvilia.gameh5;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvilia.gameh5.utils.view.UserProtocolDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's start command (README): runs the app in Robolectric, its host here, against the backend stand-in, as
 * `mvn -q test -Dtest=AppStart`. It creates the Application and MainActivity as Android does, accepts the agreement,
 * grants the permissions, then prints the URL the game WebView loaded and what is on screen, and writes
 * target/app-start.png. It checks nothing; Surefire's default run leaves it out, as its name is no test name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainActivityTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in: " + MainActivityTest.App.server.url());
        // visible() lays out the decor view, so it has a size for drawing.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The agreement appears only on a first run. Each one still showing is accepted.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof UserProtocolDialog && dialog.isShowing()) {
                System.out.println("agreement shown; accepting it");
                dialog.findViewById(R.id.agree_tv).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // Request code 0, and grant results of 0 (granted) in the same order as PERMISSIONS.
        activity.onRequestPermissionsResult(0, PERMISSIONS, new int[]{0, 0, 0});
        // The pause lets background requests progress before the one idle pass. Work that finishes
        // later is not shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup games = activity.findViewById(R.id.web_view_layout);
        // The game WebView is the first child of web_view_layout. Its getView() gives the android
        // WebView whose shadow records loads.
        com.tencent.smtt.sdk.WebView game = (com.tencent.smtt.sdk.WebView) games.getChildAt(0);
        System.out.println("game WebView loaded: "
                + shadowOf((android.webkit.WebView) game.getView()).getLastLoadedUrl());
        View screen = activity.getWindow().getDecorView();
        System.out.println("on screen:");
        print(screen, "  ");
        // createBitmap throws on a zero width or height, which is why the activity was made
        // visible.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, the module root under Maven.
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/app-start.png");
        MainActivityTest.App.server.stop();
    }

    /**
     * This prints only visible views, and skips the subtrees of hidden ones. Views without an ID
     * print no name. It does not descend into a WebView's children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
