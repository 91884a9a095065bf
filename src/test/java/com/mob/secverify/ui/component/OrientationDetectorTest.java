package com.mob.secverify.ui.component;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrientationDetectorTest {

    @Test
    public void reportsOnlyAChangeOfOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        List<Integer> reported = new ArrayList<>();
        OrientationDetector detector = new OrientationDetector(activity, reported::add);

        // Starting in portrait, 10 degrees stays portrait and is not reported. 270, 90 and 180
        // each give a new orientation and are reported in that order.
        detector.onOrientationChanged(10);
        detector.onOrientationChanged(270);
        detector.onOrientationChanged(90);
        detector.onOrientationChanged(180);
        assertEquals(List.of(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT), reported);
        // nextOrientation keeps the last orientation reported.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, detector.nextOrientation);
    }
}
