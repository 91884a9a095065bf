/*
 * Converts between dp and pixels using the display density, taken from the application or from a
 * given context. Adding 0.5 before the cast rounds positive values half up, so 10 dp at density
 * 2.75 gives (int)(27.5 + 0.5) = 28.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;

import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;

/**
 * 屏幕相关工具类
 */
public class DensityUtil {

    /**
     * dip转像素
     *
     * @return 像素
     */
    public static int dip2px(float dpValue) {
        final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(float pxValue) {
        final float scale = Utils.getApp().getResources().getDisplayMetrics().density;
        // Reverses dip2px: 28 px at density 2.75 gives (int)(10.18 + 0.5) = 10.
        return (int) (pxValue / scale + 0.5f);
    }

}
