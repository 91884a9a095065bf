package com.melvilia.gamesdk.c.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.melvilia.gamesdk.c.utils.RUtils;

/**
 * The SDK's dialogs: an activity's dialog that finds its views and layouts by name.
 */
public class BaseDialog extends Dialog {

    private Activity activity;

    public BaseDialog(Activity activity) {
        // The theme is looked up by its resource name, DyDialogStyle.
        this(activity, RUtils.getStyleId(activity, "DyDialogStyle"));
    }

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findId(String name) {
        // Looks the id up through the dialog's own context, which may be a themed wrapper of the
        // activity.
        return (T) findViewById(RUtils.getId(getContext(), name));
    }

    /** Same as findId (dyhelper's name for it). */
    public <T extends View> T findViewById(String name) {
        return findId(name);
    }

    public int findLayoutId(String name) {
        return RUtils.getLayoutId(getContext(), name);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * This is the activity's application context, not the dialog's themed context.
     */
    public Context getApplicationContext() {
        return activity.getApplicationContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }
}
