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

    public int nextOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public OrientationDetector(Context context, IOrientationListener listener) {
        super(context);
        this.activity = (Activity) context;
        this.orientationListener = listener;
    }

    @Override
    public void onOrientationChanged(int i) {
        boolean change;
        final int requestedOrientation = activity.getRequestedOrientation();
        if (i >= 0 && i < 45 || i > 315) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (i > 225 && i < 315) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (i > 45 && i < 135) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } else if (i > 135 && i < 225) {
            change = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            if (change) {
                nextOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            }
        } else {
            change = false;
        }

        if (change && null != orientationListener) {
            orientationListener.changed(nextOrientation);
        }
    }

    public interface IOrientationListener {
        void changed(int ori);
    }
}
