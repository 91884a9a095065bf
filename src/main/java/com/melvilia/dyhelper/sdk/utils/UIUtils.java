package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.webkit.WebView;

public class UIUtils {

    /** 面板网页设置：开启 JavaScript 供 dyhelper 桥调用 */
    public static void setWebViewSettings(Activity activity, WebView webView) {
        // Only JavaScript is turned on. Other WebView settings keep their defaults.
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
