/*
 * Stand-in for Mob SecVerify's CustomUIRegister (one-tap sign-in SDK, not served by any registry): it keeps
 * the views and listeners the app adds to the authorization page.
 */
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    static final List<View> titleBarViews = new ArrayList<>();
    static final List<View> customizedViews = new ArrayList<>();
    static CustomViewClickListener titleBarListener;
    static CustomViewClickListener customizedListener;

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        titleBarViews.clear();
        titleBarViews.addAll(views);
        titleBarListener = listener;
    }

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        customizedViews.clear();
        customizedViews.addAll(views);
        customizedListener = listener;
    }
}
