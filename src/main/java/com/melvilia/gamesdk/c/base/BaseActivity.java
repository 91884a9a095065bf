package com.melvilia.gamesdk.c.base;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.c.utils.RUtils;

/**
 * The SDK's activities: they find their views and drawables by name.
 */
public class BaseActivity extends Activity {

    /**
     * This is an unchecked cast, so asking for the wrong view type fails with a ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findId(String name) {
        return (T) findViewById(RUtils.getId(this, name));
    }

    public int findDrawableId(String name) {
        return RUtils.getDrableId(this, name);
    }

    public Activity getActivity() {
        return this;
    }
}
