/*
 * Builds and shows the SDK's own dialogs from layouts, styles and view ids looked up by name
 * through RUtils, with HTML-formatted text. The auto-login dialogs and showDialogSafely share one
 * static dialog slot: each dismisses whatever the slot holds before putting its own dialog there,
 * so only one of them is on screen at a time. The two-button dialog is kept apart from that slot.
 * Every builder returns null when the context is null or any step throws, after printing the
 * exception.
 */
package com.melvilia.gamesdk.c.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {

    /**
     * The one dialog the auto-login builders and showDialogSafely manage; replaced on each of
     * their calls and dismissed before replacement.
     */
    public static Dialog dialog;

    /**
     * Shows the "logging in" dialog with a welcome text and a switch-account link, returning it so
     * the caller can dismiss it later; returns null for a null context or on any exception.
     */
    public static Dialog showAutoLoginDialog(Context context, String msg, View.OnClickListener onSwitchListener) {
        if(context == null){
            return null;
        }
        try {
            // Closes the previous slot dialog first so two of these never stack on screen.
            dismissDialogSafely(context, dialog);
            View view = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context,"dy_login_auto_layout"), null);
            dialog = new Dialog(context,RUtils.getStyleId(context,"DyDialogStyle"));
            // Touching outside must not close it, because the switch link is the only way out
            // while the automatic login is pending.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView welcomeTv = view.findViewById(RUtils.getId(context,"welcome_tv"));
            TextView switchTv = view.findViewById(RUtils.getId(context,"switch_tv"));
            // The message is parsed as HTML, so callers may pass markup such as font tags.
            welcomeTv.setText(Html.fromHtml(msg));
            switchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes the link a no-op instead of throwing.
                    if(onSwitchListener != null){
                        onSwitchListener.onClick(v);
                    }
                }
            });
            dialog.show();
            return dialog;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the "welcome back" dialog in the shared slot, closing whatever the slot held; unlike
     * the auto-login dialog it keeps the default outside-touch behaviour.
     */
    public static Dialog showAutoLoginSuccessDialog(Context context, String msg) {
        if(context == null){
            return null;
        }
        try {
            dismissDialogSafely(context, dialog);
            View view = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context,"dy_login_auto_success_layout"), null);
            dialog = new Dialog(context, RUtils.getStyleId(context,"DyDialogStyle"));
            dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView messageTv = view.findViewById(RUtils.getId(context,"message_tv"));
            messageTv.setText(Html.fromHtml(msg));
            dialog.show();
            return dialog;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows a confirm/cancel dialog; both buttons close it before running their listener, and it
     * is not stored in the shared slot, so the other methods here never dismiss it.
     */
    public static Dialog showTwoButtonDialog(Context context, String message, String okTxt, String cancelTxt,
                                     View.OnClickListener onOkClickListener, View.OnClickListener onCancelListener) {
        if(context == null){
            return null;
        }
        try {
            View view = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context, "dy_common_two_btn_dialog"), null);
            // A local dialog, captured by the click handlers below so each closes its own
            // instance.
            Dialog dialog = new Dialog(context, RUtils.getStyleId(context, "DyDialogStyle"));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            TextView messageTv = view.findViewById(RUtils.getId(context, "message_tv"));
            TextView cancelTv = view.findViewById(RUtils.getId(context, "cancel_tv"));
            TextView okTv = view.findViewById(RUtils.getId(context, "ok_tv"));
            // An empty or null text leaves whatever the layout already shows for that view.
            if(!TextUtils.isEmpty(message)) {
                messageTv.setText(Html.fromHtml(message));
            }
            if(!TextUtils.isEmpty(okTxt)) {
                okTv.setText(Html.fromHtml(okTxt));
            }
            if(!TextUtils.isEmpty(cancelTxt)) {
                cancelTv.setText(Html.fromHtml(cancelTxt));
            }
            okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing before the callback lets the callback open a new dialog without
                    // this one staying on top.
                    dialog.dismiss();
                    if(onOkClickListener != null){
                        onOkClickListener.onClick(v);
                    }
                }
            });
            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if(onCancelListener != null){
                        onCancelListener.onClick(v);
                    }
                }
            });
            dialog.show();
            return dialog;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Dismisses the given dialog if it is non-null, swallowing any exception such as one from a
     * window that is already gone; the context is not used.
     */
    public static void dismissDialogSafely(Context context, Dialog dialog) {
        try {
            if (dialog != null ) {
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts an already built dialog into the shared slot: the previous slot dialog is closed first,
     * then this one is stored and shown.
     */
    public static void showDialogSafely(Context context, Dialog dialog) {
        try {
            dismissDialogSafely(context, DialogUtils.dialog);
            DialogUtils.dialog = dialog;
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
