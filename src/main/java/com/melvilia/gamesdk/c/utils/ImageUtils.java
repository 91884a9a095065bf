package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Image tools.
 */
public class ImageUtils {

    /**
     * Saves the bitmap to the gallery; a null bitmap is skipped.
     */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try {
            // The title is dy_ plus the current millis, so saves a millisecond apart get different
            // titles; failures are only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                    "dy_" + System.currentTimeMillis(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
