/*
 * Stand-in for MobTech's com.mob.tools.utils.NtFetcher (not served by any registry): the active network's type from
 * ConnectivityManager, as a lowercase name ("none", "wifi", "2g" to "5g", or the type's own name) and as the
 * telephony network subtype (-1 when there is none).
 */
package com.mob.tools.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NtFetcher {
    private static NtFetcher instance;
    private final Context context;

    private NtFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized NtFetcher getInstance(Context context) {
        if (instance == null) {
            instance = new NtFetcher(context);
        }
        return instance;
    }

    public String getNtType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return String.valueOf(info.getTypeName()).toLowerCase();
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "3g";
        }
    }

    public int getDtNtType() {
        NetworkInfo info = activeNetwork();
        return info == null ? -1 : info.getSubtype();
    }

    private NetworkInfo activeNetwork() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Throwable t) {
            return null;
        }
    }
}
