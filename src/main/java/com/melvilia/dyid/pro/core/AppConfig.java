/*
 * Holds SDK-wide settings and tokens in one lazily created shared instance, and offers three
 * device-environment checks. Other classes set and read the public fields directly: the HTTP
 * callbacks read application and riskCallback, and the risk-control listener reads appId and
 * mediaId. Each check catches its own exceptions and prints the stack trace instead of passing
 * them on, so a false result can mean either "not detected" or "could not be checked".
 */
package com.melvilia.dyid.pro.core;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.melvilia.dyid.sdk.openapi.OnRiskCallback;

public class AppConfig {
    public Application application;
    public OnRiskCallback riskCallback;
    public String appId;
    public String mediaId;
    public String dyId;
    public String deviceToken;
    public String securityToken;

    public static AppConfig instance;

    /**
     * Creates the instance on the first call; later calls return the same object, so every field
     * set through it is shared.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Runs two independent checks. On API 23 and above, a capability found on the active network
     * returns true at once; otherwise the legacy VPN NetworkInfo decides, and a connecting VPN
     * also counts as active. An exception in the first block still lets the second one run.
     */
    public boolean isVpnActive(Context context) {
        boolean available = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities info = cm.getNetworkCapabilities(network);
                if (info != null && info.hasCapability(NetworkCapabilities.NET_CAPABILITY_IMS)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (info != null && info.isConnectedOrConnecting()) {
                available = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return available;
    }

    public boolean isAdbEnabled(Context context) {
        boolean enable = false;
        try {
            // Any value above zero counts as enabled; the default 0 is used when the setting is
            // absent.
            enable = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;

    }

    public boolean isProxyEnabled(Context context) {
        boolean enable = false;
        try {
            String proxyAddress;
            int proxyPort;
            // On API 14 and above, only the JVM http.proxyHost and http.proxyPort properties are
            // read; a missing port becomes -1, so the result is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                proxyAddress = System.getProperty("http.proxyHost");
                String portStr = System.getProperty("http.proxyPort");
                // A non-numeric port makes parseInt throw, and the catch turns that into false.
                proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
            } else {
                proxyAddress = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }
            // Both parts are needed: a host with port -1, or a port with an empty host, is
            // reported as no proxy.
            enable = (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enable;
    }
}
