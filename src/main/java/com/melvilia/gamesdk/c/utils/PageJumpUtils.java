/*
 * Opens a link either in the device's browser or in the SDK's in-app web page, chosen by the
 * link's "open_type" query parameter.
 */
package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.melvilia.gamesdk.c.ui.WebViewActivity;

public class PageJumpUtils {

    public static void jump(Context context, String url) {
        // An empty or null link shows a "link is empty" toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort("链接为空");
            return;
        }
        try {
            Uri uri = Uri.parse(url);
            String openType = uri.getQueryParameter("open_type");
            // A query of open_type=web_out sends the link to the external browser; any other
            // value, or none, opens it in WebViewActivity.
            if("web_out".equals(openType)){
                CommonUtils.openBrowser(context, url);
            }else {
                WebViewActivity.launch(context, url);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
