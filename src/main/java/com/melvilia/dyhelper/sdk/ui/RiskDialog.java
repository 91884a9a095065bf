package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.gamesdk.c.base.BaseDialog;

/**
 * 风控提示：只能退出游戏
 */
public class RiskDialog extends BaseDialog {

    private final String message;

    public RiskDialog(Activity activity, String message) {
        super(activity);
        this.message = message;
    }

    public static RiskDialog show(Activity activity, String message) {
        RiskDialog dialog = new RiskDialog(activity, message);
        // An exception from show is only printed. The dialog is returned anyway.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_risk_dialog"));
        // Back and outside taps cannot close it, so the exit button is the only way out.
        setCancelable(false);
        TextView messageTv = findViewById("dy_helper_message_tv");
        messageTv.setText(message);
        findViewById("dy_helper_exit_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, then the whole app exits.
                dismiss();
                OpenHelper.getInstance().exitApp();
            }
        });
    }
}
