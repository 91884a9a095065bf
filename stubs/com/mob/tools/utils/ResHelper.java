/*
 * Stand-in for MobTech's com.mob.tools.utils.ResHelper (not served by any registry): cache files in the app's own
 * storage, Java object files, the screen size, and a cast with a default.
 */
package com.mob.tools.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.mob.commons.CloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ResHelper {

    /** The value when it is of the default's type, else the default (also for null). */
    @SuppressWarnings("unchecked")
    public static <T> T forceCast(Object obj, T defValue) {
        if (obj == null || (defValue != null && !defValue.getClass().isInstance(obj))) {
            return defValue;
        }
        return (T) obj;
    }

    /** A file directly in the app's files directory. */
    public static File getCacheRootFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** A file in the app's cache directory. */
    public static File getDataCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    public static boolean saveObjectToFile(String path, Object obj) {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(new FileOutputStream(path));
            oos.writeObject(obj);
            oos.flush();
            return true;
        } catch (Throwable t) {
            return false;
        } finally {
            CloseUtils.close(oos);
        }
    }

    /** The object stored by saveObjectToFile, or null when the file is missing or unreadable. */
    public static Object readObjectFromFile(String path) {
        if (!new File(path).isFile()) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(path));
            return ois.readObject();
        } catch (Throwable t) {
            return null;
        } finally {
            CloseUtils.close(ois);
        }
    }

    /** {width, height} of the display in pixels, as the current orientation has them. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
