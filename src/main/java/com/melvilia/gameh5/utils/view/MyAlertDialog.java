package com.melvilia.gameh5.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvilia.gameh5.R;

/**
 * A message with one or two buttons; a click closes the dialog, then calls the button's listener.
 */
public class MyAlertDialog extends Dialog {

    public MyAlertDialog(Context context) {
        super(context);
        // This must precede setContentView, because Android throws when a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_alert_dialog);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveText;
        private View.OnClickListener positiveListener;
        private String negativeText;
        private View.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnPositiveListener(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setOnNegativeListener(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * Builds a new dialog on each call and keeps the builder's values, so the same builder can
         * show it again.
         */
        public MyAlertDialog show() {
            MyAlertDialog dialog = new MyAlertDialog(context);
            ((TextView) dialog.findViewById(R.id.message_tv)).setText(message);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.positive_tv), positiveText, positiveListener);
            bindButton(dialog, (TextView) dialog.findViewById(R.id.negative_tv), negativeText, negativeListener);
            dialog.show();
            return dialog;
        }

        private static void bindButton(final Dialog dialog, TextView button, String text,
                                       final View.OnClickListener listener) {
            // A null text hides the button. A non-null text with a null listener gives a button
            // that only closes the dialog.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs with this dialog already closed.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
        }
    }
}
