package com.melvilia.gamesdk.c.http;

import android.text.TextUtils;

/**
 * The SDK server's host.
 */
public class HttpUrl {

    /**
     * Changing this affects only requests built afterwards.
     */
    public static String HOST = "https://sdk.h5games.example";

    public static String getUrlWithHost(String path) {
        // The path must start with "/" because nothing is inserted between host and path.
        return HOST + path;
    }

    /**
     * Points the SDK at another host; an empty one is ignored.
     */
    public static void changeHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            HOST = host;
        }
    }
}
