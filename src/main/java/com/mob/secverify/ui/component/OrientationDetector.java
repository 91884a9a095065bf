/*
 * Maps the raw rotation angle from OrientationEventListener onto one of four fixed screen
 * orientations and notifies a listener only when that orientation differs from the one the
 * activity currently requests. Each callback reads the activity's requested orientation, picks a
 * sector of angles, stores the target in nextOrientation and then calls the listener's changed
 * method. The detector never applies the orientation itself; that is left to the listener.
 * Callbacks arrive only after the inherited enable method has been called.
 */
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Watches the device rotation and reports the screen orientation the activity should switch to.
 */
public class OrientationDetector extends OrientationEventListener {
    private IOrientationListener orientationListener;
    private Activity activity;

    /**
     * Last orientation reported to the listener, starting as unspecified. It keeps its old value
     * when a callback finds no change, so it is only fresh right after a change is detected.
     */
    public int nextOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationDetector(Context context, IOrientationListener listener) {
        super(context);
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.orientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        boolean change;
        final int requestedOrientation = activity.getRequestedOrientation();
        // Sectors: under 45 or over 315 is portrait, 225 to 315 is landscape, 45 to 135 is reverse
        // landscape and 135 to 225 is reverse portrait. For example, 10 or 350 give portrait, 270
        // gives landscape, 90 gives reverse landscape and 180 gives reverse portrait. The value -1
        // that is sent when the device lies flat fails every test. The exact bounds 45, 135, 225
        // and 315 also fail every test. Both cases reach the final else and report nothing.
        if (orientation >= 0 && orientation < 45 || orientation > 315) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (orientation > 225 && orientation < 315) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (orientation > 45 && orientation < 135) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if (orientation > 135 && orientation < 225) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else {
            change = false;
        }

        // A null listener is allowed: nextOrientation is still updated, but no one is told.
        if (change && null != orientationListener) {
            orientationListener.changed(nextOrientation);
        }
    }

    /**
     * Receives one of the ActivityInfo SCREEN_ORIENTATION constants chosen in
     * onOrientationChanged.
     */
    public interface IOrientationListener {
        void changed(int ori);
    }
}
