/*
 * Stand-in for Mob SecVerify's CustomUIRegister (one-tap sign-in SDK, not served by any registry): the stand-in
 * shows no authorization page, so the views the app adds to it are not kept.
 */
package com.mob.secverify;

import android.view.View;

import java.util.List;

public class CustomUIRegister {
    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
    }

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
    }
}
