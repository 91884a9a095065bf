/*
 * Shows short or long toasts. They use the application context from Utils.getApp(), or the
 * application context of a context the caller passes. Any exception is printed and swallowed, so a
 * failed toast simply does not appear.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.widget.Toast;

import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;

public class ToastUtils {

    public static void showShort(String content) {
        try {
            // Goes through the application context, so the toast does not hold on to an activity.
            Toast.makeText(Utils.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showShort(String content, int gravity) {
        try {
            Toast toast = Toast.makeText(Utils.getApp().getApplicationContext(), content, Toast.LENGTH_SHORT);
            // Places the toast at the given gravity with no x or y offset.
            toast.setGravity(gravity, 0, 0);
            toast.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showShort(Context context, String content) {
        try {
            // Uses the caller's context only to reach its application context; a null context
            // throws inside the try and no toast appears.
            Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showLong(String content) {
        try {
            // Same as showShort but with the long duration.
            Toast.makeText(Utils.getApp().getApplicationContext(), content, Toast.LENGTH_LONG).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
