package com.melvilia.gamesdk.floating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.p.PA;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * 用户中心: the platform's user-centre page (account, coupons, recharge, messages) for the logged-in
 * user, opened from the float icon, the pay screen's recharge link and the coupon list.
 */
public class FloatingPanelActivity extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        PA.setDefaultWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public static void show(Activity activity) {
        String token = DyUserInfo.getUserInfo().getAccessToken();
        String url = HttpUrl.getUrlWithHost("/member/center") + "?access_token=" + Uri.encode(token == null ? "" : token);
        Intent intent = new Intent(activity, FloatingPanelActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }
}
