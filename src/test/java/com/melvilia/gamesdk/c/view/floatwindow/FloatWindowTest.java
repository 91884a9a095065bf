package com.melvilia.gamesdk.c.view.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /**
     * FloatWindow keeps one static instance, so destroy it after each test to stop it carrying
     * into the next.
     */
    @After
    public void tearDown() {
        FloatWindow.destroy();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void showsAtTheRatiosDragsSlidesToTheEdgeHidesAndDestroys() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        View ball = new View(activity);
        // An array, so the click listener lambda can change the count.
        int[] clicks = new int[1];
        // X and Y are ratios of screen width and height; on a 1000 px wide screen, 0.2 gives x =
        // 200. The window is 100x100, which sets the right-edge position checked later.
        FloatWindow.with(activity).setView(ball).setWidth(100).setHeight(100)
                .setX(0, 0.2f).setY(1, 0.3f).setMoveType(3, 0, 0)
                .setMoveStyle(500, new BounceInterpolator()).setDesktopShow(true)
                .build().show(activity);
        ball.setOnClickListener(v -> clicks[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.isAttachedToWindow());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals((int) (metrics.widthPixels * 0.2f), params.x);
        assertEquals((int) (metrics.heightPixels * 0.3f), params.y);

        // Down and up at the same point count as one click.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, clicks[0]);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // The drag moves 50 px down. y follows at once, while x is only checked after release.
        touch(ball, MotionEvent.ACTION_MOVE, 10 + metrics.widthPixels * 0.5f, 60);
        assertEquals((int) (metrics.heightPixels * 0.3f) + 50, params.y);
        touch(ball, MotionEvent.ACTION_UP, 10 + metrics.widthPixels * 0.5f, 60);
        // The edge slide is animated over 500 ms, so idling 1 s lets it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A drag must not also count as a click.
        assertEquals(1, clicks[0]);
        // The window was released right of centre, at about 0.7 of the width. It ends flush with
        // the right edge: width minus its 100 px.
        assertEquals(metrics.widthPixels - 100, params.x);

        FloatWindow window = FloatWindow.get();
        window.hide();
        assertEquals(View.GONE, ball.getVisibility());
        window.show(activity);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // Showing again after hide reuses the same instance rather than building a new one.
        assertSame(window, FloatWindow.get());
        FloatWindow.destroy();
        assertNull(FloatWindow.get());
        assertFalse(ball.isAttachedToWindow());
    }
}
