package com.melvilia.gamesdk.c.http;

import android.content.Context;

import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The headers every SDK request carries. The device part is built once and kept until clear().
 */
public class HttpHeaderUtils {

    private static Map<String, String> commonHeaders;

    public static Map<String, String> getHeaders() {
        // The device part is built on the first request. Call clear() after the app id, key or
        // channel changes so it is built again.
        if (commonHeaders == null) {
            Context context = Utils.getApp();
            Map<String, String> headers = new HashMap<>();
            headers.put("app_id", nonNull(CommonUtils.getAppId()));
            headers.put("app_key", nonNull(CommonUtils.getAppKey()));
            // Not wrapped in nonNull, because ChannelUtil returns "" rather than null.
            headers.put("channel", ChannelUtil.getMelviLiaSdkChannel(context));
            headers.put("device_ids", nonNull(DeviceIdUtils.getDeviceIds(context)));
            headers.put("unique_id", nonNull(DeviceIdUtils.getUnionUniqueId(context)));
            commonHeaders = headers;
        }
        // A fresh copy on each call means the token is read at send time and callers cannot alter
        // the cached map.
        Map<String, String> headers = new HashMap<>(commonHeaders);
        headers.put("token", nonNull(DyUserInfo.getUserInfo().getAccessToken()));
        return headers;
    }

    public static void clear() {
        commonHeaders = null;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
