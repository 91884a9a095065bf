/*
 * Stand-in for MobTech's com.mob.commons.CloseUtils (not served by any registry): closes streams and channels,
 * skipping nulls and ignoring close errors.
 */
package com.mob.commons;

import java.io.Closeable;

public class CloseUtils {

    public static void close(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
