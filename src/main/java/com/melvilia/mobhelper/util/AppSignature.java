package com.melvilia.mobhelper.util;

import android.content.Context;

import com.melvilia.dyid.pro.core.SdkUtil;

/**
 * MD5 of the app's signing certificate, lower-case hex, as the one-tap service registers it.
 */
public class AppSignature {

    /**
     * Hands on whatever SdkUtil.getMd5Secret returns, unchanged.
     */
    public static String getMd5(Context context) {
        return SdkUtil.getMd5Secret(context);
    }
}
