package com.melvilia.gamesdk.floating;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * 用户中心: the platform's user-centre page (account, coupons, recharge, messages) for the logged-in
 * user, opened from the float icon, the pay screen's recharge link and the coupon list.
 */
public class FloatingPanelActivity extends WebViewActivity {

    public static void show(Activity activity) {
        String token = DyUserInfo.getUserInfo().getAccessToken();
        // A null token still opens the page, with an empty access_token; Uri.encode escapes the
        // token for the query.
        String url = HttpUrl.getUrlWithHost("/member/center") + "?access_token=" + Uri.encode(token == null ? "" : token);
        Intent intent = new Intent(activity, FloatingPanelActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }
}
