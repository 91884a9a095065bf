package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * The channel the app was packed for, from the manifest meta-data.
 */
public class ChannelUtil {

    /** The manifest meta-data holding the channel. */
    public static final String CHANNEL_NAME = "DY_CHANNEL";

    private static String channel;

    /**
     * Read once and kept; "" when the manifest names none.
     */
    public static String getMelviLiaSdkChannel(Context context) {
        // Empty, not null, marks the value as unread, so a manifest with no channel is read again
        // on every call.
        if (TextUtils.isEmpty(channel)) {
            String value = CommonUtils.getAppMetaData(context, CHANNEL_NAME);
            channel = value == null ? "" : value;
        }
        return channel;
    }
}
