/*
 * Quick-registration dialog. On creation it fills the account and password boxes with generated
 * values, which the user may edit before submitting. Submitting trims both values and rejects
 * empty ones. If the protocol box is unchecked it asks for agreement first, then sends the values
 * through DyApi.reqQuickRegister. On a successful register callback the returned login data is
 * stored in OpenApiManager and QRS is shown with the same credentials; QRS later reads that stored
 * data back to complete login. The other buttons hand off to phone login or to the
 * account-password login dialog and close this one.
 */
package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;

/**
 * 快速注册面板
 */
public class QRA extends BaseDialog {

    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView clearUsernameIv;
    private ImageView clearPasswordIv;
    private TextView quickRegisterTv;
    private TextView protrocalTv;
    private CheckBox agreenCk;
    private TextView accountPwdLoginTv;
    private TextView phoneLoginTv;
    private ImageView backIv;
    private ImageView accountIconIv;
    private View accountLineV;
    private ImageView pwdIconIv;
    private View pwdLineV;
    /**
     * Tips background. Its starting visibility comes from the layout, and it is hidden as soon as
     * either field stops matching its generated value. No code here shows it again, so once hidden
     * it stays hidden for the life of the dialog.
     */
    private View tipsBgIv;
    /**
     * Generated values that initData puts into the fields. The text watchers compare live input
     * against them to decide when to hide the tips background.
     */
    private String randomAccount;
    private String randomPwd;

    /**
     * Uses the base dialog's default theme; show() builds the panel through this constructor.
     */
    public QRA(Activity activity) {
        super(activity);
    }

    public QRA(Activity activity, int themResId) {
        super(activity, themResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by its resource name at runtime through RUtils rather than
        // through a generated id.
        setContentView(RUtils.getLayoutId(getContext(), "dy_register_quick_activity"));
        // Back press and outside touch do not dismiss the panel, so the user leaves it through one
        // of its buttons.
        setCancelable(false);
        // initView must run before initData. The text watchers registered there are already in
        // place when initData sets the generated text, so the clear icons turn visible. The tips
        // background is left as the layout set it, because the text equals the generated values.
        initView();
        initData();
    }

    /**
     * Binds views by resource name and wires every listener. It sets no text, so the fields stay
     * empty until initData runs.
     */
    private void initView() {
        usernameEt = (EditText) findId("username_et");
        passwordEt = (EditText) findId("password_et");
        quickRegisterTv = (TextView) findId("quick_register_tv");

        clearUsernameIv = (ImageView) findId("clear_username_iv");
        clearPasswordIv = (ImageView) findId("clear_password_iv");
        tipsBgIv = findId("dy_register_red_tips_bg");

        accountIconIv = (ImageView) findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = (ImageView) findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");
        protrocalTv = (TextView) findId("protocal_tv");
        agreenCk = (CheckBox) findId("agree_ck");

        accountPwdLoginTv = (TextView) findId("account_login_tv");
        phoneLoginTv = (TextView) findId("phone_login_tv");
        backIv = (ImageView) findId("back_iv");

        // 一键手机登录
        phoneLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the phone login flow through MobHelper with the host activity, then
                // closes this panel.
                MobHelper.useVerifyOrLocal(getActivity());
                dismiss();
            }
        });

        // 弹出账号密码登录面板
        accountPwdLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account-password login dialog first and dismisses this one afterwards;
                // the back arrow below does exactly the same.
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        // 关闭当前快速注册面板，弹出账号密码登录面板
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        // 快速注册
        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed, so surrounding spaces never reach the request, and an
                // input of only spaces counts as empty below.
                final String account = usernameEt.getText().toString().trim();
                final String password = passwordEt.getText().toString().trim();

                if (TextUtils.isEmpty(account)) {
                    ToastUtils.showShort("账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("密码不能为空");
                    return;
                }

                // 不同意用户协议
                if (!agreenCk.isChecked()) {
                    // The confirm button ticks the box and registers with the values captured at
                    // click time. The cancel listener is null, so cancelling just closes the
                    // prompt and nothing is sent.
                    DialogUtils.showTwoButtonDialog(getActivity(), "您尚未同意云帆平台用户服务协议",
                            "确定", "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreenCk.setChecked(true);
                                    reqQuickRegister(account, password);
                                }
                            }, null);
                } else {
                    reqQuickRegister(account, password);
                }
            }
        });

        protrocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement page in an in-app web view, with the address built from
                // the configured host by HttpUrl.
                WebViewActivity.launch(getActivity(), HttpUrl.getUrlWithHost("/member/agree"));
            }
        });

        // 清空输入框功能
        clearUsernameIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                usernameEt.setText("");
            }
        });

        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        // 输入框focus改变
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text; losing focus
                // hides it whatever the content.
                if (!hasFocus) {
                    clearUsernameIv.setVisibility(View.GONE);
                } else {
                    if (usernameEt.getText().length() > 0) {
                        clearUsernameIv.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
                    // Focus swaps the icon and underline between the selected blue style and the
                    // normal grey style, with drawables and colours resolved by name at runtime.
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_account_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearPasswordIv.setVisibility(View.GONE);
                } else {
                    if (passwordEt.getText().length() > 0) {
                        clearPasswordIv.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_sel"));
                    pwdLineV.setBackgroundColor(getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_password_nor"));
                    pwdLineV.setBackgroundColor(getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        // 输入框内容改变
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText calls in initData and from the clear
                // button, so clearing the field also hides the clear icon.
                if (s != null && s.length() > 0) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
                }

                // Any edit that makes the text differ from the generated account hides the tips
                // background. For example, deleting one character of the generated name hides it,
                // and typing that character back does not restore it.
                if (s == null || !s.toString().equals(randomAccount)) {
                    tipsBgIv.setVisibility(View.GONE);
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
                if (s != null && s.length() > 0) {
                    clearPasswordIv.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIv.setVisibility(View.GONE);
                }

                // Same rule for the password: the tips background survives only while this text
                // still equals the generated password.
                if (s == null || !s.toString().equals(randomPwd)) {
                    tipsBgIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 取消登录
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // On cancel, OpenApiManager is told the pending login was cancelled.
                OpenApiManager.getIntance().cancelLoginCallback();
            }
        });
    }

    /**
     * The generated values are stored before the fields are set, so the watchers compare the new
     * text with the values it came from. The selection calls put the cursor at the end of each
     * generated string.
     */
    private void initData() {
        // 生成随机账号密码
        randomAccount = CommonUtils.randomCreateUsername();
        randomPwd = CommonUtils.randomCreatePassword();

        usernameEt.setText(randomAccount);
        passwordEt.setText(randomPwd);
        usernameEt.setSelection(usernameEt.getText().length());
        passwordEt.setSelection(passwordEt.getText().length());
    }

    /**
     * 请求快速注册
     */
    private void reqQuickRegister(final String account, final String password) {
        LoadingUtil.showLoading(getContext(), "正在注册...");
        DyApi api = new DyApi();
        // A new DyApi and LoginCallbackImpl are built for each request, and the callback receives
        // this dialog along with the activity.
        LoginCallbackImpl callback = new LoginCallbackImpl(getActivity(), QRA.this);

        // 直接设置快速登录结果
        callback.setOnRegisterCallback(new RequestCallback<String>() {
            @Override
            public void onSuccess(String loginResultData) {
                OpenApiManager.getIntance().setQuickRegisterString(loginResultData);
                // QRS is shown before this dialog is dismissed. It gets the submitted trimmed
                // values, so any edits the user made are what it displays.
                QRS.show(getActivity(), account, password);
                dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

        // The request starts only after the register callback is attached, so even a fast response
        // reaches it.
        api.reqQuickRegister(account, password, callback);
    }

    /**
     * Creates a fresh panel each time, so a new account and password are generated on every show;
     * DialogUtils.showDialogSafely does the actual showing.
     */
    public static void show(Activity activity) {
        BaseDialog dialog = new QRA(activity);
        DialogUtils.showDialogSafely(activity, dialog);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
