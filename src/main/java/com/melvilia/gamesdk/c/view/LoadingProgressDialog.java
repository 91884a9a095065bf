package com.melvilia.gamesdk.c.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.RUtils;

/**
 * 加载进度条的dialog
 */
public class LoadingProgressDialog extends Dialog {
    private TextView messageTv;
    private String messageStr;

    public LoadingProgressDialog(Context context) {
        super(context, RUtils.getStyleId(context, "DyDialogStyle"));
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(), "dy_loaing_progress_bar_layout"));
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    /**
     * Applies the last message set, including one set before the dialog was first shown.
     */
    private void initData() {
        if (messageStr != null) {
            if (messageTv != null) {
                messageTv.setText(messageStr);
            }
        }
    }

    private void initView() {
        messageTv = (TextView) findViewById(RUtils.getId(getContext(), "message_tv"));
    }

    /**
     * Before onCreate messageTv is null, so the message is kept and initData applies it. Null or
     * empty messages are always ignored.
     */
    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            this.messageStr = message;
            if (messageTv != null) {
                messageTv.setText(message);
            }
        }
    }
}
