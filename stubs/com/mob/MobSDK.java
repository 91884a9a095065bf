/*
 * Stand-in for Mob's MobSDK (MobTech's SDK core), which no registry serves: only the members the app
 * calls, which do nothing here.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context, String appKey, String appSecret) {
    }

    public static void submitPolicyGrantResult(boolean granted) {
    }
}
