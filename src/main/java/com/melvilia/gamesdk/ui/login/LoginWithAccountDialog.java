/*
 * Shows a login dialog where the user types an account and password, picks one from a drop-down of
 * saved accounts, or moves to another flow (MobHelper, QRA, FPA); each of those handlers dismisses
 * this dialog. onCreate sets the layout, wires the listeners in initView, then fills the fields
 * from saved accounts in initData. The drop-down is backed by userInfoList, which merges database
 * and file accounts, and its adapter is built the first time the list is opened. Submitting
 * validates the input and sends it through DyApi with a LoginCallbackImpl that closes this dialog
 * on success.
 */
package com.melvilia.gamesdk.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.RecentAccount;
import com.melvilia.gamesdk.u.login.Adp;
import com.melvilia.gamesdk.u.login.FPA;
import com.melvilia.gamesdk.u.register.QRA;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号密码登录对话框
 */
public class LoginWithAccountDialog extends BaseDialog {
    private static final String TAG = "LoginWithAccountActivity";

    private EditText etPhoneNumberOrUsername;
    private EditText etPassword;
    private TextView tvRegister;
    private TextView tvForgetPassword;
    private TextView tvEnterGame;
    private TextView tvQuickLogin;
    private ListView lvUserInfo;
    private ImageView ivClearPhoneNumber;
    private ImageView ivClearPassword;
    private ImageView ivArrowDown;
    private ImageView ivAccountIcon;
    private ImageView ivPasswordIcon;
    private View line;
    private View accountLine;
    private View pwdLine;
    /**
     * Holds the accounts shown in the drop-down. It is filled once in initData and shrinks when
     * the delete handler removes an entry.
     */
    private List<RecentAccount> userInfoList;
    /**
     * Stays null until the arrow is first clicked. setListViewData creates it before the arrow
     * handler uses it.
     */
    private Adp adapter;

    /**
     * 构造函数
     */
    public LoginWithAccountDialog(Activity activity) {
        super(activity);
        userInfoList = new ArrayList<>();
    }

    /**
     * 构造函数
     */
    public LoginWithAccountDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        userInfoList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(), "dy_login_with_account_activity"));
        // With cancelable false, the back key and outside touches do not close the dialog. It
        // closes only through the handlers below, which call dismiss.
        this.setCancelable(false);
        // initView must run before initData. The username TextWatcher clears the password on every
        // change, and initData depends on that watcher already existing when it sets the username
        // first and the password second.
        initView();
        initData();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        tvRegister = findId("quick_register_tv");
        etPhoneNumberOrUsername = findId("username_et");
        etPassword = findId("password_et");
        tvEnterGame = findId("play_game_tv");
        tvQuickLogin = findId("phone_login_tv");
        ivClearPhoneNumber = findId("clear_username_iv");
        ivClearPassword = findId("clear_password_iv");
        lvUserInfo = findId("list_view");
        tvForgetPassword = findId("forget_password_tv");
        ivAccountIcon = findId("account_iv");
        accountLine = findId("account_bottom_line");
        ivPasswordIcon = findId("pwd_iv");
        pwdLine = findId("pwd_bottom_line");
        ivArrowDown = findId("arrow_down_iv");
        line = findId("vertical_line");
        // 输入账号密码登录游戏
        tvEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the checks, so "  abc  " is sent as "abc" and a
                // password made only of spaces counts as empty.
                final String username = etPhoneNumberOrUsername.getText().toString().trim();
                final String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showShort("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                // The length is checked after trimming: "12345" (5 characters) is rejected, and
                // "123456" passes.
                if (password.length() < 6) {
                    ToastUtils.showShort("密码至少需要6位以上");
                    return;
                }
                reqLoginWithAccount(username, password);
            }
        });
        // 快速登录
        tvQuickLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 使用MOB一键登录
                MobHelper.useVerifyOrLocal(getActivity());
                // dismiss, unlike cancel, does not fire the OnCancelListener, so handing off to
                // another flow does not report a cancelled login.
                dismiss();
            }
        });
        // 快速注册
        tvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QRA.show(getActivity());
                dismiss();
            }
        });

        // 清除用户名
        ivClearPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhoneNumberOrUsername.setText("");
            }
        });
        // 清除密码
        ivClearPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPassword.setText("");
            }
        });
        etPhoneNumberOrUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the field has focus and holds text. Losing
                // focus always hides it and switches the icon and underline to their grey
                // versions.
                if (hasFocus) {
                    if (etPhoneNumberOrUsername.getText().length() > 0) {
                        ivClearPhoneNumber.setVisibility(View.VISIBLE);
                    } else {
                        ivClearPhoneNumber.setVisibility(View.GONE);
                    }
                    ivAccountIcon.setImageResource(RUtils.getDrableId
                            (getContext(), "dy_sdk_account_sel"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor
                            (RUtils.getColorId(getContext(),
                                    "dy_theme_blue")));
                } else {
                    ivClearPhoneNumber.setVisibility(View.GONE);
                    ivAccountIcon.setImageResource(RUtils.getDrableId(getContext(),
                            "dy_sdk_account_nor"));
                    accountLine.setBackgroundColor(getContext().getResources().getColor
                            (RUtils.getColorId(getContext(),
                                    "dy_theme_line_grey")));
                }
            }
        });
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the username focus handler for the password row.
                if (hasFocus) {
                    if (etPassword.getText().length() > 0) {
                        ivClearPassword.setVisibility(View.VISIBLE);
                    } else {
                        ivClearPassword.setVisibility(View.GONE);
                    }
                    ivPasswordIcon.setImageResource(RUtils.getDrableId
                            (getContext(), "dy_sdk_password_sel"));
                    pwdLine.setBackgroundColor(getContext().getResources().getColor
                            (RUtils.getColorId(getActivity(),
                                    "dy_theme_blue")));
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                    ivPasswordIcon.setImageResource(RUtils.getDrableId(getActivity(),
                            "dy_sdk_password_nor"));
                    pwdLine.setBackgroundColor(getContext().getResources().getColor
                            (RUtils.getColorId(getActivity(),
                                    "dy_theme_line_grey")));
                }
            }
        });
        // 文字变化监听
        etPhoneNumberOrUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the username hides the drop-down, resets the arrow and empties the
                // password. As a result, a password filled in for one account is never left paired
                // with another account's name.
                if (s != null && s.length() > 0 && etPhoneNumberOrUsername.hasFocus()) {
                    ivClearPhoneNumber.setVisibility(View.VISIBLE);
                } else {
                    ivClearPhoneNumber.setVisibility(View.GONE);
                }
                lvUserInfo.setVisibility(View.GONE);
                ivArrowDown.setImageResource(RUtils.getDrableId(getActivity(),
                        "dy_sdk_login_arrow_down"));
                etPassword.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the username watcher, this one only toggles the clear button and leaves
                // the other field untouched.
                if (s != null && s.length() > 0 && etPassword.hasFocus()) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 历史登录用户下拉菜单
        ivArrowDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow toggles the list. When opening, setListViewData runs first so the
                // adapter exists and is up to date before setListViewHeight is called on it.
                if (lvUserInfo.getVisibility() == View.VISIBLE) {
                    lvUserInfo.setVisibility(View.GONE);
                    ivArrowDown.setImageResource(RUtils.getDrableId(getActivity(),
                            "dy_sdk_login_arrow_down"));
                } else {
                    setListViewData();
                    adapter.setListViewHeight(lvUserInfo);
                    lvUserInfo.setVisibility(View.VISIBLE);
                    ivArrowDown.setImageResource(RUtils.getDrableId(getActivity(),
                            "dy_sdk_login_arrow_up_icon"));
                }
            }
        });
        // 忘记密码
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FPA.launch(getActivity(), null);
                dismiss();
            }
        });
        // Reports cancellation to OpenApiManager. The handlers above use dismiss, which does not
        // trigger this listener.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                OpenApiManager.getIntance().cancelLoginCallback();
            }
        });
    }

    /**
     * 数据设置初始化
     */
    private void initData() {
        // Database accounts and file accounts are passed to combineListUnique, and only userInfos
        // is read afterwards. If userInfos is null or empty, the form stays blank and the arrow is
        // hidden.
        List<RecentAccount> userInfos= AccountDbHelper.newInstance(getContext()).findAll(null);
        List<RecentAccount> sdcardData=CommonUtils.getRecentAccountList(getContext());
        CommonUtils.combineListUnique(userInfos,sdcardData);
        if (userInfos!=null&&userInfos.size() > 0) {
            RecentAccount recentUser =userInfos.get(0);
            // The username must be set before the password. Setting the username fires its
            // watcher, which empties the password field; the saved password is then written after
            // that.
            etPhoneNumberOrUsername.setText(recentUser.getUsername());
            etPassword.setText(recentUser.getPassword());
            // Moves each cursor to the end of its prefilled text.
            etPhoneNumberOrUsername.setSelection(etPhoneNumberOrUsername.getText().length());
            etPassword.setSelection(etPassword.getText().length());
            ivArrowDown.setVisibility(View.VISIBLE);
            // The vertical line is hidden in both branches here; only the delete handler can make
            // it visible again.
            line.setVisibility(View.GONE);
            userInfoList.clear();
            userInfoList.addAll(userInfos);
        } else {
            ivArrowDown.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * 数据显示
     */
    private void setListViewData() {
        // The adapter is built once. Later opens only call notifyDataSetChanged, and every open
        // passes the current username through setCurrentUserName.
        if (adapter == null) {
            adapter = new Adp(getActivity(), userInfoList, 0);
            lvUserInfo.setAdapter(adapter);
            adapter.setOnAccountListener(new Adp.OnAccountListener() {
                @Override
                public void onClickDeleteListener(int position, RecentAccount userInfo) {

                    // If the deleted account is the one in the username field (exact, untrimmed
                    // match), both fields are cleared so its credentials cannot be submitted.
                    if (userInfo.getUsername().equals(
                            etPhoneNumberOrUsername.getText().toString())) {
                        etPhoneNumberOrUsername.setText("");
                        etPassword.setText("");
                    }

                    //数据库删除
                    AccountDbHelper.newInstance(getContext()).delete(userInfo);
                    //本地数据删除
                    CommonUtils.deleteAccountFromFile(getContext(),userInfo.getUsername());
                    // The account is removed from the database, from the file list and from the
                    // in-memory list. remove(Object) drops the first element equal to userInfo.
                    userInfoList.remove(userInfo);

                    // The list closes after each deletion. The arrow and line stay only while
                    // accounts remain; deleting the last entry hides both.
                    lvUserInfo.setVisibility(View.GONE);
                    if (userInfoList.size() > 0) {
                        ivArrowDown.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    } else {
                        ivArrowDown.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    }
                    ivArrowDown.setImageResource(RUtils.getDrableId(getActivity(),
                            "dy_sdk_login_arrow_down"));
                }

                @Override
                public void onClickItemListener(int position, RecentAccount userInfo) {
                    // As in initData, the username goes in first: its watcher clears the password,
                    // and the chosen password is written afterwards.
                    etPhoneNumberOrUsername.setText(userInfo.getUsername());
                    etPassword.setText(userInfo.getPassword());
                    etPhoneNumberOrUsername.setSelection(etPhoneNumberOrUsername.getText().length
                            ());
                    etPassword.setSelection(etPassword.getText().length());
                    lvUserInfo.setVisibility(View.GONE);
                    ivArrowDown.setImageResource(RUtils.getDrableId(getActivity(),
                            "dy_sdk_login_arrow_down"));
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every open, so the adapter receives whatever username is in the field at that
        // moment.
        adapter.setCurrentUserName(etPhoneNumberOrUsername.getText().toString());
    }

    /**
     * 请求登录接口
     */
    private void reqLoginWithAccount(String username, String password) {
        // Shows the loading indicator, which LoginCallbackImpl hides in both onSuccess and
        // onError.
        LoadingUtil.showLoading(getContext(), null);
        DyApi dyApi = new DyApi();

        // Passing this dialog lets the callback dismiss it on an OK response. On failure the
        // dialog stays open so the user can retry.
        dyApi.reqLoginWithAccount(username, password, new LoginCallbackImpl(getActivity(), this));
    }

    /**
     * show
     */
    public static void show(Activity activity) {
        // Builds a fresh dialog on every call, so no state carries over from a previously shown
        // instance.
        DialogUtils.showDialogSafely(activity,new LoginWithAccountDialog(activity));
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
