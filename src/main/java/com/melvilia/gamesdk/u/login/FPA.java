/*
 * Resets an account password by phone. The user enters a number that starts with 1 and has 11
 * characters, requests an SMS code through DyApi with the "resetPass" type, then submits the
 * number, code and new password through DyApi.reqFindPwd. A successful code request starts the
 * shared TimeCount, which hides the request button and shows a seconds countdown for 90 seconds,
 * then restores the button. A successful reset updates the stored password for that phone in
 * AccountDbHelper, reopens LoginWithAccountDialog and dismisses this dialog, and every dismiss
 * cancels the countdown first. Focus and text listeners keep each field's icon, underline colour
 * and clear button in step with its state.
 */
package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;

/**
 * The back key and outside taps cannot close this dialog (see onCreate). Leaving it therefore goes
 * through the back icon, the account-login link or a successful reset, and each of these reopens
 * the account login dialog.
 */
public class FPA extends BaseDialog {

    private EditText telephoneEt;
    private EditText verifyCodeEt;
    private EditText passwordEt;
    private TextView getVerifyCodeTv;
    private TextView timeCountTv;
    private TextView registerNowTv;
    private TextView sendMsgTv;
    private ImageView eyeIv;
    /**
     * Phone number from the first constructor, used only to prefill the phone field when it is
     * non-empty. The second constructor leaves it null, so the field starts empty.
     */
    private String phoneNum;
    private ImageView clearPhoneIv;
    private ImageView clearVerifyCodeIv;
    private ImageView clearPwdIv;
    private TextView quickRegisterTv;
    private ImageView backIv;
    private TextView accountPwdLoginTv;
    private ImageView accountIconIv;
    private View accountLineV;
    private ImageView pwdIconIv;
    private View pwdLineV;
    private ImageView verifyCodeIv;
    private View verifyCodeLine;


    public FPA(Activity activity, String phone) {
        super(activity);
        this.phoneNum = phone;
    }

    /**
     * Applies the given theme and leaves phoneNum null, so initView prefills nothing.
     */
    public FPA(Activity activity, int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at run time through RUtils, so every name passed to
        // findId in initView must exist in that layout.
        setContentView(RUtils.getLayoutId(getContext(), "dy_login_forget_pwd_layout"));
        // The timer must exist before a click can call timeCount.start() or dismiss() can call
        // cancel(). 90000 ms in total with a 1000 ms interval gives a 90-second countdown that
        // updates about once a second.
        timeCount = new TimeCount(90000, 1000);//构造CountDownTimer对象
        // Because the dialog cannot be cancelled, dismiss and its timer cancel run only from the
        // handlers below.
        setCancelable(false);
        initView();
    }

    private void initView() {
        telephoneEt = (EditText) findId("telephone_et");
        verifyCodeEt = (EditText) findId("verify_code_et");
        passwordEt = (EditText) findId("password_et");
        getVerifyCodeTv = (TextView) findId("get_tel_verify_code_tv");
        timeCountTv = (TextView) findId("time_count_tv");
        registerNowTv = (TextView) findId("register_tv");
        sendMsgTv = (TextView) findId("send_msg_tips_tv");
        eyeIv = (ImageView) findId("eye_iv");
        backIv = (ImageView) findId("back_iv");
        clearPhoneIv = (ImageView) findId("clear_username_iv");
        clearVerifyCodeIv = (ImageView) findId("clear_verify_code_iv");
        clearPwdIv = (ImageView) findId("clear_password_iv");
        accountIconIv = (ImageView) findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = (ImageView) findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");
        verifyCodeIv = (ImageView) findId("verify_code_iv");
        verifyCodeLine = findId("verify_code_bottom_line");
        accountPwdLoginTv = (TextView) findId("account_login_tv");
        quickRegisterTv = (TextView) findId("quick_register_tv");
        // Moving the cursor to the end lets the user edit a prefilled number from its last digit.
        if (!TextUtils.isEmpty(phoneNum)) {
            telephoneEt.setText(phoneNum);
            telephoneEt.setSelection(phoneNum.length());
        }

        //获取验证码
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation happens inside reqMobileVerifyCode, so the button is never disabled.
                // During a countdown it is hidden instead.
                reqMobileVerifyCode();
            }
        });

        accountPwdLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the account login dialog before dismissing this one, so the host activity
                // always has a login screen open.
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this dialog open and passes the host activity and a null second argument
                // to CommonUtils.startQQKeFuCRM.
                CommonUtils.startQQKeFuCRM(getActivity(), null);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        //显示或隐藏密码
        eyeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Receives the field, the eye icon and both icon ids, so the field's visibility
                // and the icon can be switched together.
                CommonUtils.showOrHidePwd(passwordEt, eyeIv, RUtils.getDrableId(getActivity(), "dy_sdk_register_eye_open_icon"), RUtils.getDrableId(getActivity(), "dy_sdk_register_eye_close_icon"));
            }
        });

        registerNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the reset. See reqResetPassword for the checks that run before any
                // request.
                reqResetPassword();
            }
        });

        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqMobileVerifyCode();
            }
        });


        //清除内容
        clearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the phone field's TextWatcher, which hides this clear
                // icon again because the text is now empty.
                telephoneEt.setText("");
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

        //文本框焦点监听，实现文本框获取焦点时更换图标的功能
        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // With focus, the clear icon shows only when there is text. Without focus it
                // always hides. The icon and underline switch between the blue selected resources
                // and the grey normal ones, and the other two fields repeat this pattern with
                // their own views.
                if (hasFocus) {
                    if (telephoneEt.getText().length() > 0) {
                        clearPhoneIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPhoneIv.setVisibility(View.GONE);
                    }
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (verifyCodeEt.getText().length() > 0) {
                        clearVerifyCodeIv.setVisibility(View.VISIBLE);
                    } else {
                        clearVerifyCodeIv.setVisibility(View.GONE);
                    }
                    verifyCodeIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_sel"));
                    verifyCodeLine.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                    verifyCodeIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_nor"));
                    verifyCodeLine.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });


        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (passwordEt.getText().length() > 0) {
                        clearPwdIv.setVisibility(View.VISIBLE);
                    } else {
                        clearPwdIv.setVisibility(View.GONE);
                    }
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_sel"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    clearPwdIv.setVisibility(View.GONE);
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_nor"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });


        //文本变化时显示或隐藏文本框右侧的图标
        telephoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Requiring focus as well as text keeps the clear icon hidden when setText runs on
                // an unfocused field.
                if (s != null && s.length() > 0 && telephoneEt.hasFocus()) {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The password field also toggles the eye icon, so the eye appears only while the
                // field is focused and non-empty.
                if (s != null && s.length() > 0 && passwordEt.hasFocus()) {
                    clearPwdIv.setVisibility(View.VISIBLE);
                    eyeIv.setVisibility(View.VISIBLE);
                } else {
                    clearPwdIv.setVisibility(View.GONE);
                    eyeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Checks the typed number locally, then asks the server to send a "resetPass" SMS code. A
     * number passes only if it starts with "1" and has exactly 11 characters. For example,
     * "13812345678" passes, while "1381234567" (10 characters) or "23812345678" get the format
     * toast. The characters themselves are not checked here.
     */
    private void reqMobileVerifyCode() {
        // This final local shadows the constructor field and is captured by the callback to build
        // the masked message.
        final String phoneNum = telephoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号码！");
            return;
        }
        if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
            // The loading indicator is hidden on both the success path and the error path of the
            // callback.
            LoadingUtil.showLoading(getContext());
            //获取验证码
            new DyApi().reqPhoneCode("resetPass", phoneNum, new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingUtil.hideLoading();
                    // Only a response accepted by JSONUtils.isResponseOK starts the countdown.
                    // Otherwise the server message with its code is toasted and the button stays
                    // visible for another try.
                    if (JSONUtils.isResponseOK(result)) {
                        timeCount.start();
                        sendMsgTv.setVisibility(View.VISIBLE);
                        // CommonUtils.getPhoneNumWithStar masks the number, and the font tag makes
                        // Html.fromHtml render it in orange inside the hint.
                        String msg = "已向手机<font color='#ff9900'>" + CommonUtils.getPhoneNumWithStar(phoneNum) + "</font>发送短信验证码";
                        sendMsgTv.setText(Html.fromHtml(msg));
                        ToastUtils.showShort("验证码发送成功");
                    } else {
                        ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LoadingUtil.hideLoading();
                    ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(ex));
                }
            });
        } else {
            ToastUtils.showShort("请输入正确的手机号码！");
        }
    }

    /**
     * Drives the cooldown of the code button. While it runs, the button is hidden and timeCountTv
     * shows the whole seconds left. When it finishes, the button returns and the sent-message hint
     * is hidden.
     */
    private class TimeCount extends CountDownTimer {

        /**
         * CountDownTimer中有两个参数，一个表示时间总长度，另一个表示每隔多久回调一次方法
         *
         * @param millisInFuture    总倒计时的时间
         * @param countDownInterval 隔多长时间调用一次方法onTick
         */
        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The views touched here are assigned in initView, and the timer is only started by a
            // click after that.
            if (getVerifyCodeTv != null) {
                // Integer division drops the remainder, so 45300 ms left shows "45秒".
                final String timeStr = (millisUntilFinished / 1000) + "秒";
                getVerifyCodeTv.setVisibility(View.GONE);
                timeCountTv.setVisibility(View.VISIBLE);
                timeCountTv.setText(timeStr);
            }
        }

        @Override
        public void onFinish() {
            if (getVerifyCodeTv != null) {
                // Sets the label back to the request wording each time the cooldown ends.
                getVerifyCodeTv.setText("获取验证码");
                getVerifyCodeTv.setVisibility(View.VISIBLE);
                timeCountTv.setVisibility(View.GONE);
                sendMsgTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Created in onCreate and shared by the code request, which calls start, and by dismiss, which
     * calls cancel.
     */
    private TimeCount timeCount;

    /**
     * Checks run in this order: phone present, phone format (the same rule of a leading "1" and 11
     * characters), code present, password present. The first failure toasts and returns without
     * sending a request. Password strength and code format are left to the server.
     */
    private void reqResetPassword() {
        String phoneNum = telephoneEt.getText().toString();
        String verifyCode = verifyCodeEt.getText().toString();
        // Final because the success callback writes it into the local account store.
        final String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("请输入手机号码！");
            return;
        }
        if (phoneNum.startsWith("1") && phoneNum.length() == 11) {
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showShort("请输入验证码！");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort("请输入密码！");
                return;
            }
            LoadingUtil.showLoading(getContext());
            new DyApi().reqFindPwd(phoneNum, verifyCode, password, "resetPass", new RequestCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LoadingUtil.hideLoading();
                    // On success the locally saved password for this phone is replaced with the
                    // new one, so the reopened login dialog matches the server.
                    if (JSONUtils.isResponseOK(result)) {
                        AccountDbHelper.newInstance(getContext()).updatePwdByPhone(phoneNum, password);
                        LoginWithAccountDialog.show(getActivity());
                        dismiss();
                    }
                    // Runs whether or not the response was OK, so the server's message is toasted
                    // for success and failure alike.
                    ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LoadingUtil.hideLoading();
                    ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(ex));
                }
            });
        } else {
            ToastUtils.showShort("请输入正确的手机号码！");
        }
    }

    /**
     * Entry point for callers. It builds the dialog with an optional phone prefill and hands it to
     * DialogUtils.showDialogSafely.
     */
    public static void launch(Activity activity, String phone) {
        DialogUtils.showDialogSafely(activity, new FPA(activity, phone));
    }

    @Override
    public void dismiss() {
        // Cancelling first stops pending ticks from updating the views of a dialog that is no
        // longer shown.
        timeCount.cancel();
        super.dismiss();
    }
}
