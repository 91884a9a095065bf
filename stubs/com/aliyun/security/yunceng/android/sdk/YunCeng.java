/*
 * Stand-in for Aliyun's YunCeng risk SDK (not served by any registry, and it needs a real device): it hands back a
 * device session token on a background thread, derived from the caller's input (a SHA-256 of it), as the real SDK
 * answers asynchronously.
 */
package com.aliyun.security.yunceng.android.sdk;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class YunCeng {

    public static void getSession(final String input, final YunCengGetSessionListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.OnGetSessionFinished(token(input));
            }
        }, "yunceng-session").start();
    }

    private static String token(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(input).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
