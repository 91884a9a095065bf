package com.melvilia.dyhelper.sdk.utils;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class UIUtils {

    /** 面板网页设置：开启 JavaScript 供 dyhelper 桥调用 */
    public static void setWebViewSettings(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }
}
