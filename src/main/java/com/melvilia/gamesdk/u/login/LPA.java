/*
 * Shows a non-cancelable dialog where a user signs in with a phone number and an SMS code.
 * onCreate inflates the layout, binds the views and wires their listeners in initView, then
 * pre-fills the number from saved accounts in initData. The code button sends a request and, on
 * success, starts a 90-second TimeCount that hides the button while it counts down. The login
 * button checks the inputs and the agreement box before sending the login request. The other
 * buttons open a different dialog and dismiss this one, and dismiss() also stops the countdown.
 */
package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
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
import com.melvilia.gamesdk.u.entity.RecentAccount;
import com.melvilia.gamesdk.u.register.PRA;
import com.melvilia.gamesdk.u.register.QRA;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机登录
 */
public class LPA extends BaseDialog {

    private final static String TAG = "LoginWithPhoneActivity";
    private EditText telephoneEt;// 手机号码输入框
    private EditText verifyCodeEt;// 验证码输入框
    private TextView getVerifyCodeTv;// 获取验证码
    private TextView timeCountTv;// 时间显示文本
    private TextView quickRegisterTv;// 快速注册
    private TextView playGameTv;// 登录按钮
    private ImageView clearPhoneNumIv;// 清除手机号码
    private ImageView clearVerifyCodeIv;// 清除验证码
    private TextView passwordLoginTv;// 密码登录
    private View quickPlayGameLayout;// 快速开始游戏
    private ImageView accountIconIv;// 账号图标
    private View pwdLineV;// 密码底部的线
    private ImageView pwdIconIv;// 密码图标
    private View accountLineV;
    private TextView protrocalTv;// 用户协议
    private CheckBox agreenCk;// 同意协议复选框
    private ImageView arrowDownIv;// 下拉图标
    private ListView listView;
    private View line;
    /**
     * Stays null until the recent-account list is first expanded; setListViewData creates it then.
     */
    private Adp recentAdapter;// 最近账号适配器
    /**
     * Never null; initData fills it from the database and the delete handler removes entries from
     * it, so its size decides whether the drop-down arrow stays visible.
     */
    private List<RecentAccount> userInfoList = new ArrayList<>();// 最近保存登录的用户信息
    private ImageView backIv;// 返回按钮
    /**
     * Created in initView, so dismiss() assumes onCreate has already run.
     */
    private TimeCount timeCount;// 计时器

    public LPA(Activity context) {
        super(context);
    }

    public LPA(Activity context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findId looks views up in it; initView
        // must run before initData, which writes into telephoneEt and arrowDownIv.
        setContentView(RUtils.getLayoutId(getContext(), "dy_login_with_telephone_activity"));
        // With this false, the back key does not cancel the dialog, so the cancel listener set at
        // the end of initView only runs if cancel() is called.
        setCancelable(false);
        initView();
        initData();
    }


    private void initView() {
        quickRegisterTv = findId("quick_register_tv");
        telephoneEt = findId("telephone_et");
        verifyCodeEt = findId("verify_code_et");
        timeCountTv = findId("time_count_tv");
        getVerifyCodeTv = findId("get_tel_verify_code_tv");
        playGameTv = findId("play_game_tv");
        passwordLoginTv = findId("account_login_tv");
        clearPhoneNumIv = findId("clear_telephone_iv");
        clearVerifyCodeIv = findId("clear_verify_code_iv");
        quickPlayGameLayout = findId("quick_play_game_layout");
        accountIconIv = findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");
        protrocalTv = findId("protocal_tv");
        agreenCk = findId("agreen_protrocal_ck");
        arrowDownIv = findId("arrow_down_iv");
        line = findId("vertical_line");
        listView = findId("list_view");
        backIv = findId("back_iv");
        // 90 seconds in 1-second steps; TimeCount's onTick turns the remaining milliseconds into
        // the countdown text.
        timeCount = new TimeCount(90 * 1000, 1000);// 构造CountDownTimer对象
        // 获取验证码
        getVerifyCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String telephone = telephoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(telephone)) {
                    ToastUtils.showShort("请输入手机号码！");
                    return;
                }
                // The same check as in reqLoginWithPhone: the trimmed number must start with "1"
                // and be exactly 11 characters. For example "1380013800" has 10 characters and is
                // rejected, and nothing checks that the other characters are digits.
                if (!telephone.startsWith("1") || telephone.length() != 11) {
                    ToastUtils.showShort("请输入正确的手机号码！");
                    return;
                }
                reqMobileVerifyCode(telephone);
            }
        });

        // 快速注册
        quickRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRA.show(getActivity());
                dismiss();
            }
        });

        // 返回按钮
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back and switching to password login both open LoginWithAccountDialog and
                // close this dialog.
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        // 登录游戏
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reqLoginWithPhone();
            }
        });

        // 跳转密码登录
        passwordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        // 清除验证输入框
        clearVerifyCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });

        // 清除手机号码
        clearPhoneNumIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telephoneEt.setText("");
            }
        });

        // 用户协议
        protrocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(getActivity(), HttpUrl.getUrlWithHost("/member/agree"));
            }
        });

        telephoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field has focus and holds text; losing focus
                // always hides it, even when text remains.
                if (!hasFocus) {// 失去焦点
                    clearPhoneNumIv.setVisibility(View.GONE);
                } else {// 获取焦点，判断文本是否为空
                    if (telephoneEt.getText().length() > 0) {
                        clearPhoneNumIv.setVisibility(View.VISIBLE);
                    }
                }

                // Focus also swaps the phone icon between its selected and normal drawable and
                // sets the underline to the blue or grey theme colour.
                if (hasFocus) {
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_phone_sel"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    accountIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_phone_nor"));
                    accountLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        verifyCodeEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {// 失去焦点
                    clearVerifyCodeIv.setVisibility(View.GONE);
                } else { // 获取焦点，判断文本是否有内容
                    if (verifyCodeEt.getText().length() > 0) {
                        clearVerifyCodeIv.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_nor"));
                    pwdLineV.setBackgroundColor(getContext().getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_line_grey")));
                }
            }
        });

        telephoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the focus rule on every edit. Text set from code while the field is
                // unfocused, such as the pre-fill in initData, leaves the icon hidden.
                if (s != null && s.length() > 0 && telephoneEt.hasFocus()) {

                    clearPhoneNumIv.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneNumIv.setVisibility(View.GONE);
                }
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
                if (s != null && s.length() > 0 && verifyCodeEt.hasFocus()) {
                    clearVerifyCodeIv.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        quickPlayGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PRA.show(getActivity());
                dismiss();
            }
        });
        arrowDownIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the recent-account list. Before the list is shown, the adapter is built
                // or refreshed and its height is set, and the arrow icon flips to point up.
                if (listView.getVisibility() == View.VISIBLE) {
                    listView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_login_arrow_down"));
                } else {
                    setListViewData();
                    recentAdapter.setListViewHeight(listView);
                    listView.setVisibility(View.VISIBLE);
                    arrowDownIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_login_arrow_up_icon"));
                }
            }
        });

        // Runs only on cancel, not on a plain dismiss(), so switching to another dialog does not
        // tell OpenApiManager that login was cancelled.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OpenApiManager.getIntance().cancelLoginCallback();
            }
        });
    }


    /**
     * Static entry point: builds the dialog for the given activity and shows it through
     * DialogUtils.showDialogSafely.
     */
    public static void launch(Activity c) {
        LPA dialog = new LPA(c);
        DialogUtils.showDialogSafely(c, dialog);
    }

    @Override
    public void dismiss() {
        // Each navigation handler in this class closes the dialog through dismiss(), so the
        // countdown is stopped here before the window goes.
        timeCount.cancel();
        super.dismiss();
    }

    /**
     * 请求手机验证码
     */
    private void reqMobileVerifyCode(final String telephoneStr) {
        // The loading indicator is hidden again in both onSuccess and onError, so it never stays
        // up after the request returns.
        LoadingUtil.showLoading(getContext());
        new DyApi().reqPhoneCode("smsLogin", telephoneStr, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtil.hideLoading();
                // The countdown starts only when the response passes JSONUtils.isResponseOK. A
                // failed send shows the server's message and leaves the button available for
                // another try.
                if (JSONUtils.isResponseOK(result)) {
                    timeCount.start();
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
    }

    /**
     * 请求手机验证码登录
     */
    private void reqLoginWithPhone() {
        // Validates in order: empty number, then the prefix and length rule, then an empty code.
        // Each failure shows a toast and returns before any network call.
        final String telStr = telephoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(telStr)) {
            ToastUtils.showShort("请输入手机号码！");
            return;
        }
        if (!telStr.startsWith("1") || telStr.length() != 11) {
            ToastUtils.showShort("请输入正确的手机号码！");
            return;
        }
        final String verifyCodeStr = verifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCodeStr)) {
            ToastUtils.showShort("请输入短信验证码！");
            return;
        }

        // If the agreement box is unchecked, the confirm button of the prompt ticks the box and
        // logs in, while the cancel button has a null listener and does nothing. Either way,
        // login() receives the values that were validated above.
        if (!agreenCk.isChecked()) {
            DialogUtils.showTwoButtonDialog(getActivity(), "您尚未同意星云平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreenCk.setChecked(true);
                    login(telStr, verifyCodeStr);
                }
            }, null);
        } else {
            login(telStr, verifyCodeStr);
        }
    }

    /**
     * Sends the login with the same "smsLogin" type used when requesting the code.
     * LoginCallbackImpl gets both the activity and this dialog, so the result is handled outside
     * this class.
     */
    private void login(String telStr, String verifyCodeStr) {
        // 请求登录
        LoadingUtil.showLoading(getContext());
        new DyApi().reqLoginWithPhone(telStr, verifyCodeStr, "smsLogin", new LoginCallbackImpl(getActivity(), this));
    }

    private void initData() {
        // Only the first entry of the returned list pre-fills the number field, and the whole list
        // is copied into userInfoList for the drop-down.
        List<RecentAccount> allAccounts = AccountDbHelper.newInstance(getContext()).findAllByTel(null);
        if (allAccounts != null && allAccounts.size() > 0) {
            RecentAccount recentAccount = allAccounts.get(0);
            String phoneNum = recentAccount.getPhoneNum();
            telephoneEt.setText(phoneNum);
            // The arrow appears only when at least one saved account exists, and the vertical line
            // is hidden in both branches here. Only the delete handler in setListViewData shows
            // the line again.
            arrowDownIv.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            userInfoList.clear();
            userInfoList.addAll(allAccounts);
        } else {
            arrowDownIv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }


    /**
     * 设置列表数据
     */
    private void setListViewData() {
        // The adapter is built once with userInfoList and the listeners. Later expansions reuse it
        // and call notifyDataSetChanged instead of building it again.
        if (recentAdapter == null) {
            recentAdapter = new Adp(getActivity(), userInfoList, 1);
            listView.setAdapter(recentAdapter);
            recentAdapter.setOnAccountListener(new Adp.OnAccountListener() {
                @Override
                public void onClickDeleteListener(int position, RecentAccount recentAccount) {
                    // 删除最近账号记录
                    if (recentAccount.getPhoneNum().equals(telephoneEt.getText().toString())) {
                        telephoneEt.setText("");
                    }
                    AccountDbHelper.newInstance(getContext()).delete(recentAccount);
                    userInfoList.remove(recentAccount);
                    // After a delete the list collapses. The arrow and line stay visible only if
                    // accounts remain, for example one of two deleted leaves both visible, and the
                    // arrow icon is reset to point down.
                    listView.setVisibility(View.GONE);
                    if (userInfoList.size() > 0) {
                        arrowDownIv.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        arrowDownIv.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    arrowDownIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_login_arrow_down"));
                }

                @Override
                public void onClickItemListener(int position, RecentAccount recentAccount) {
                    telephoneEt.setText(recentAccount.getPhoneNum());
                    // Puts the cursor at the end of the chosen number, then collapses the list.
                    telephoneEt.setSelection(telephoneEt.getText().length());
                    listView.setVisibility(View.GONE);
                    arrowDownIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_login_arrow_down"));
                }
            });
        } else {
            recentAdapter.notifyDataSetChanged();
        }
        // Runs on every expansion, so the adapter is told the number currently in the field.
        recentAdapter.setCurrentUserName(telephoneEt.getText().toString());
    }


    /**
     * 计时器
     */
    private class TimeCount extends CountDownTimer {
        TimeCount(long millisInFuture, long countDownInterval) {
            // 参数依次为总时长,和计时的时间间隔
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // dismiss() cancels the timer, so these callbacks stop once the dialog goes away. The
            // null check only guards the case where the timer ticks before the views are bound.
            if (getVerifyCodeTv == null) {
                return;
            }
            // Integer division truncates the time, so 45,500 ms remaining shows as "45秒". While
            // the countdown runs, the text replaces the get-code button.
            String timeTxt = (millisUntilFinished / 1000) + "秒";
            getVerifyCodeTv.setVisibility(View.GONE);
            timeCountTv.setVisibility(View.VISIBLE);
            timeCountTv.setText(timeTxt);
        }

        @Override
        public void onFinish() {
            // 如果计时器正常结束，则执行此代码
            if (getVerifyCodeTv == null) {
                return;
            }
            // Restores the button text and brings the button back so a new code can be requested.
            getVerifyCodeTv.setText("获取验证码");
            getVerifyCodeTv.setVisibility(View.VISIBLE);
            timeCountTv.setVisibility(View.GONE);
        }
    }

}
