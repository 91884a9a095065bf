package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.melvilia.gamesdk.c.base.BaseDialog;

/**
 * 任务范围提示：角色或账号不在任务范围内
 */
public class ScopeDialog extends BaseDialog {

    private final String message;

    public ScopeDialog(Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    public static ScopeDialog show(Activity activity, String message) {
        ScopeDialog dialog = new ScopeDialog(activity, message);
        try {
            // An exception from show is only printed. The dialog is returned anyway.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_scope_dialog"));
        TextView messageTv = findViewById("dy_helper_message_tv");
        // The message is rendered as HTML, so tags inside it format the text.
        messageTv.setText(Html.fromHtml(message));
        findViewById("dy_helper_ok_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
