/*
 * Shows a dialog that registers a new account with a phone number, an SMS verification code and a
 * password. initView binds every view by resource name and wires the listeners. Asking for a code
 * checks the number and calls DyApi; a successful reply starts a 90-second countdown that replaces
 * the request button until it ends. Registering checks the three fields and the agreement checkbox
 * before sending them, and the response goes to LoginCallbackImpl. Focus listeners and text
 * watchers share the clear icons, and edits to the phone field hide the sent-code hint and the
 * find-password link; cancelling cancels the pending login callback through OpenApiManager.
 */
package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.login.FPA;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;

/**
 * Views are looked up by name in initView, and the countdown is built in onCreate. Handlers and
 * dismiss use these fields, so they assume onCreate has run.
 */
public class PRA extends BaseDialog {
    private EditText telephoneEt;
    private EditText verifyCodeEt;
    private EditText passwordEt;

    private TextView getVerifyCodeTv;
    private TextView timeCountTv;
    private TextView registerNowTv;
    private TextView sendMsgTv;
    private TextView findPwdTv;

    private CheckBox agreeCk;
    private TextView protrocalTv;

    private ImageView backIv;
    private TextView accountPwdLoginTv;
    private TextView quickRegisterTv;

    private ImageView clearPhoneIv;
    private ImageView clearVerifyCodeIv;
    private ImageView clearPwdIv;

    private ImageView accountIconIv;
    private View accountLineV;

    private TimeCount timeCount;

    private ImageView pwdIconIv;
    private View pwdLineV;
    private ImageView verifyCodeIv;
    private View verifyCodeLine;

    public PRA(Activity context) {
        super(context);
    }

    public PRA(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(), "dy_register_phone_activity"));
        // The total is 90 * 1000 = 90,000 ms with a tick every 1,000 ms, so the label counts down
        // from about 89 seconds. One timer is made here and started again by each successful code
        // request.
        timeCount = new TimeCount(90 * 1000, 1000);
        initView();
        // Back presses and touches outside do not close the dialog. The user leaves through the
        // back icon or one of the links, and each of these opens another screen.
        setCancelable(false);
    }

    /**
     * Swaps the code request button for a seconds label while the countdown runs, then swaps them
     * back when it ends.
     */
    private class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the view updates if the views have not been bound.
            if (null != getVerifyCodeTv) {
                // Integer division drops the fraction. For example, 45,700 ms left gives 45
                // followed by the seconds unit.
                String timeStr = (millisUntilFinished / 1000) + "秒";
                getVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(timeStr);
            }
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the request button comes back, and the sent-code hint and
            // find-password link are hidden so a new code can be asked for.
            if (null != getVerifyCodeTv) {
                getVerifyCodeTv.setText("获取验证码");
                getVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
                sendMsgTv.setVisibility(View.GONE);
                findPwdTv.setVisibility(View.GONE);
            }
        }
    }


    private void initView() {
        // Each view is found by its resource name, so the layout loaded in onCreate must hold
        // every name used here. A missing one gives null, and setting a listener on it then
        // throws.
        telephoneEt = (EditText) findId("telephone_et");
        verifyCodeEt = (EditText) findId("verify_code_et");
        passwordEt = (EditText) findId("password_et");
        getVerifyCodeTv = (TextView) findId("get_tel_verify_code_tv");
        timeCountTv = (TextView) findId("time_count_tv");
        registerNowTv = (TextView) findId("register_tv");
        sendMsgTv = (TextView) findId("send_msg_tips_tv");
        findPwdTv = (TextView) findId("find_password_tv");

        agreeCk = (CheckBox) findId("agree_ck");
        protrocalTv = (TextView) findId("protrocal_tv");

        clearPhoneIv = (ImageView) findId("clear_username_iv");
        clearVerifyCodeIv = (ImageView) findId("clear_verify_code_iv");
        clearPwdIv = (ImageView) findId("clear_password_iv");

        accountIconIv = (ImageView) findId("account_iv");
        accountLineV = findId("account_bottom_line");

        pwdIconIv = (ImageView) findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");

        verifyCodeIv = (ImageView) findId("verify_code_iv");
        verifyCodeLine = findId("verify_code_bottom_line");

        backIv = (ImageView) findId("back_iv");
        accountPwdLoginTv = (TextView) findId("account_password_login_tv");
        quickRegisterTv = (TextView) findId("quick_register_tv");

        // A tap first checks the number; the countdown starts only once the server accepts the
        // request.
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqMobileVerifyCode();
            }
        });

        accountPwdLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account and password login dialog, then closes this one. The
                // overridden dismiss also stops any running countdown.
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the quick-register dialog and closes this one.
                QRA.show(getActivity());
                dismiss();
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        clearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the phone text watcher, which hides the clear
                // icon. The two hint views are hidden here directly as well.
                telephoneEt.setText("");
                sendMsgTv.setVisibility(View.GONE);
                findPwdTv.setVisibility(View.GONE);
            }
        });

        clearPwdIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });

        findPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the phone field's current text to FPA, untrimmed, so the find-password
                // screen can start with that number. This dialog then closes.
                FPA.launch(getActivity(), telephoneEt.getText().toString());
                dismiss();
            }
        });

        registerNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed as in reqMobileVerifyCode, so one that passed the code
                // request passes the 11-character check here. The code and password are not
                // trimmed.
                final String phoneNum = telephoneEt.getText().toString().trim();
                final String verifyCode = verifyCodeEt.getText().toString();
                final String password = passwordEt.getText().toString();

                // The checks run in order and stop at the first failure, so only one message is
                // shown per tap.
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtils.showShort("请输入手机号码！");
                    return;
                }

                // A number must start with 1 and be exactly 11 characters long. "13800000000"
                // passes, "1380000000" (10 characters) fails, and "23800000000" fails on its first
                // digit.
                if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码！");
                    return;
                }

                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.showShort("请输入验证码！");
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码！");
                    return;
                }

                // If the box is not ticked, a two-button dialog asks for agreement. Confirming
                // ticks the box and registers with the values read on this tap. The second button
                // has a null listener, so no request is sent.
                if (!agreeCk.isChecked()) {
                    DialogUtils.showTwoButtonDialog(getActivity(),
                            "您尚未同意青禾平台用户服务协议", "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreeCk.setChecked(true);
                                    reqPhoneRegister(phoneNum, verifyCode, password);
                                }
                            }, null);
                } else {
                    reqPhoneRegister(phoneNum, verifyCode, password);
                }
            }
        });

        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqMobileVerifyCode();
            }
        });

        protrocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page in a web view, at a path joined to the configured
                // host.
                WebViewActivity.launch(getActivity(), HttpUrl.getUrlWithHost("/member/agree"));
            }
        });

        // On focus, the clear icon shows only if the field has text, and the icon and underline
        // switch to the selected drawable and blue. Losing focus always hides the clear icon and
        // restores the grey look.
        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (telephoneEt.getText().length() > 0) {
                        clearPhoneIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIv.setVisibility(View.GONE);
                    }
                    accountIconIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                    accountIconIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        // Does the same as the phone field's focus listener, for the verification code field.
        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearVerifyCodeIv.setVisibility(View.VISIBLE);
                    } else {
                        clearVerifyCodeIv.setVisibility(View.GONE);
                    }
                    verifyCodeIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_sel"));
                    verifyCodeLine.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                    verifyCodeIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_nor"));
                    verifyCodeLine.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        // Does the same as the phone field's focus listener, for the password field.
        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPwdIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPwdIv.setVisibility(View.GONE);
                    }
                    pwdIconIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_sel"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPwdIv.setVisibility(View.GONE);
                    pwdIconIv
                            .setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_nor"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(
                            RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        telephoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field both has text and has focus. Text set
                // while another field is focused leaves the icon hidden.
                if (null != s && s.length() > 0 && telephoneEt.hasFocus()) {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                }
                // Any edit to the number hides the hint and the find-password link, so they never
                // refer to a number other than the one typed.
                sendMsgTv.setVisibility(View.GONE);
                findPwdTv.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Follows the same rule as the phone watcher. Code edits leave the phone hints
                // unchanged.
                if (null != s && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Follows the same rule for the password field.
                if (null != s && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPwdIv.setVisibility(View.VISIBLE);
                } else {
                    clearPwdIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Runs only when the dialog is cancelled, not when dismiss is called. Switching to another
        // dialog therefore leaves the login callback in place.
        setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancels the pending login callback in OpenApiManager.
                OpenApiManager.getIntance().cancelLoginCallback();
            }
        });
    }

    /**
     * 获取验证码
     */
    private void reqMobileVerifyCode() {
        // Uses the same trim and checks as the register handler, so a number that passes here also
        // passes there.
        final String phoneNum = telephoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号码！");
            return;
        }

        if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号码！");
            return;
        }
        // The loading indicator shown here is hidden at the start of both the success and the
        // error callback.
        LoadingUtil.showLoading(getContext());
        DyApi dyApi = new DyApi();
        // "register" is sent as the code's purpose, and the same value is passed again when the
        // account is registered.
        dyApi.reqPhoneCode("register", phoneNum, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtil.hideLoading();
                // The code is read before the OK check because the failure branch needs it to
                // choose the hint.
                String resultCode = JSONUtils.getCode(result);
                if (JSONUtils.isResponseOK(result)) {
                    // The countdown starts only on an OK reply. A failed request leaves the button
                    // active, so the user can try again at once.
                    timeCount.start();
                    sendMsgTv.setVisibility(View.VISIBLE);
                    findPwdTv.setVisibility(View.GONE);

                    // The number is shown in orange through an HTML font tag, which Html.fromHtml
                    // turns into styled text.
                    String telTypeHint = "已向手机<font color='#ff9900'>" + phoneNum
                            + "</font>发送短信验证码";
                    sendMsgTv.setText(Html.fromHtml(telTypeHint));
                    ToastUtils.showShort(JSONUtils.getMessage(result));
                } else {
                    // For this one response code, the hint names the number in orange and the
                    // find-password link appears, so the user can move to FPA with that number.
                    // The hint stays until the number is edited or cleared, or a countdown ends.
                    if ("10007".equals(resultCode)) {
                        String hint = String.format("号码<font color='#FF9600'>%s</font>已经被注册",
                                phoneNum);
                        sendMsgTv.setText(Html.fromHtml(hint));
                        sendMsgTv.setVisibility(View.VISIBLE);
                        findPwdTv.setVisibility(View.VISIBLE);
                        ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                    } else {
                        // Other failure codes only show a toast with the server message and code,
                        // and the hint views stay as they were.
                        ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LoadingUtil.hideLoading();
                // A request that fails with an exception also hides the loading indicator, then
                // shows the exception message with its code.
                ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(ex));
            }
        });
    }

    /**
     * 手机号注册
     */
    private void reqPhoneRegister(final String phoneNum, final String verifyCode,
                                  final String password) {
        // The loading indicator is shown here and this method never hides it. The response is
        // handled by LoginCallbackImpl, which is given the activity and this dialog.
        LoadingUtil.showLoading(getContext());
        DyApi dyApi = new DyApi();
        dyApi.reqRegisterPhone(phoneNum, verifyCode, password, "register", new LoginCallbackImpl(
                getActivity(), PRA.this));
    }

    /**
     * Builds a new dialog each time and shows it through DialogUtils.showDialogSafely, with the
     * activity as the dialog's context.
     */
    public static void show(Activity context) {
        DialogUtils.showDialogSafely(context, new PRA(context));
    }

    @Override
    public void dismiss() {
        // A running countdown is stopped, so it no longer updates the detached views.
        timeCount.cancel();
        super.dismiss();
    }
}
