/*
 * Shows a notice for a server result code that the user cannot cancel, with a message and one
 * button. The button's label and click action both depend on the code. show builds the dialog and
 * passes it to DialogUtils.showDialogSafely. onCreate inflates the layout and locks cancelation,
 * then initView picks the label and wires the click. Each click dismisses the dialog, then may
 * open VRN or call OpenApiManager.forceExit.
 */
package com.melvilia.gamesdk.indulge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.register.VRN;

public class IndulgeDialog extends BaseDialog {
    /**
     * Result code string, matched by exact value in both switches; any code not listed gets the
     * third label and a plain dismiss.
     */
    private String code;
    private String message;
    private TextView messageTv;
    private Button confirmTv;
    private ImageView closeIv;
    private Activity activity;

    public IndulgeDialog(Activity context, String code, String message) {
        super(context, RUtils.getStyleId(context, "DyDialogStyle"));
        this.code = code;
        this.message = message;
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(), "dy_indulge_dialog"));
        // Back press and outside touch are both disabled, and the close icon is hidden below, so
        // the button is the user's only way out of the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
    }

    private void initView() {
        messageTv = (TextView) findId("message_tv");
        confirmTv = (Button) findId("confirm_tv");
        closeIv = (ImageView) findId("close_iv");
        closeIv.setVisibility(View.GONE);
        messageTv.setText(message);
        // Labels follow the click groups: 50000, 50005, 50008 and 50009 share one label, 50001 and
        // 50002 share another, and every other code gets the third.
        switch (code) {
            case "50000":
            case "50005":
            case "50008":
            case "50009":
                confirmTv.setText("去实名认证");
                break;
            case "50001":
            case "50002":
                confirmTv.setText("退出游戏");
                break;
            default:
                confirmTv.setText("我知道了");
                break;
        }
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (code) {
                    // 50000 opens VRN with the FORCE_EXIT origin, while 50005, 50008 and 50009 use
                    // the plain certification origin, even though all four share one label.
                    case "50000":
                        dismiss();
                        VRN.show(activity, VRN.FROM_VERIFY_CERTIFICATION_FORCE_EXIT);
                        break;
                    case "50005":
                    case "50008":
                    case "50009":
                        dismiss();
                        VRN.show(activity, VRN.FROM_VERIFY_CERTIFICATION);
                        break;
                    case "50001":
                    case "50002":
                        dismiss();
                        OpenApiManager.getIntance().forceExit();
                        break;
                    case "50003":
                    case "50004":
                    case "50006":
                    case "50007":
                    default:
                        dismiss();
                        break;
                }
            }
        });
    }

    private void initData() {
        messageTv.setText(message);
    }

    /**
     * Returns the new instance so the caller can keep a handle on the dialog and dismiss it later.
     */
    public static IndulgeDialog show(Activity context, String code, String message) {
        IndulgeDialog indulgeDialog = new IndulgeDialog(context, code, message);
        DialogUtils.showDialogSafely(context, indulgeDialog);
        return indulgeDialog;
    }
}
