package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvilia.dyhelper.R;
import com.melvilia.dyhelper.sdk.OpenHelper;
import com.melvilia.gamesdk.c.base.BaseDialog;

/**
 * 温馨提示：领奖返回其他错误码时显示
 */
public class FriendlyDialog extends BaseDialog {

    private final String message;
    private final int code;
    private TextView unitTv;

    public FriendlyDialog(Activity activity, String message, int code) {
        super(activity);
        this.message = message;
        this.code = code;
    }

    public static FriendlyDialog show(Activity activity, String message, int code) {
        FriendlyDialog dialog = new FriendlyDialog(activity, message, code);
        // An exception from show is only printed. The dialog is returned anyway.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /** 显示配置里的货币单位 */
    public void setCurrencyUnit() {
        // unitTv exists only after onCreate. Before that, this call does nothing.
        if (unitTv != null) {
            unitTv.setText(getContext().getString(R.string.dy_helper_friendly_unit, OpenHelper.getInstance().getConfigInfo().currencyUnit));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_friendly_dialog"));
        TextView messageTv = findViewById("dy_helper_message_tv");
        unitTv = findViewById("dy_helper_unit_tv");
        // The code follows the message in parentheses: message "x" with code 3 shows "x(3)".
        messageTv.setText(message + "(" + code + ")");
        // Also called here, so the unit shows as soon as the view exists.
        setCurrencyUnit();
        findViewById("dy_helper_ok_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
