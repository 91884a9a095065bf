/*
 * Stand-in for Mob's MobSDK (MobTech's SDK core), which no registry serves: only the members the app
 * calls. It keeps the app key and the privacy-policy consent the one-tap stand-in checks.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static boolean policyGranted;

    public static void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context == null ? null : context.getApplicationContext();
        MobSDK.appKey = appKey;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static boolean isPolicyGranted() {
        return policyGranted;
    }
}
