package com.melvilia.gameh5.utils.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.melvilia.gameh5.R;
import com.melvilia.gamesdk.c.http.HttpUrl;

/**
 * The user agreement and privacy policy. "Agree" dismisses it, which the activity takes as consent; "disagree" leaves
 * the app without dismissing it.
 */
public class UserProtocolDialog extends Dialog {

    public UserProtocolDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_protocol_dialog);
        // Neither back nor a touch outside may close it, since any dismiss counts as consent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        ((WebView) findViewById(R.id.protocol_wv)).loadUrl(HttpUrl.getUrlWithHost("/member/agree"));
        findViewById(R.id.agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.disagree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the activity without calling dismiss, so no consent is recorded.
                activity.finish();
            }
        });
    }
}
