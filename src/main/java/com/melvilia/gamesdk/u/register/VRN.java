/*
 * Real-name verification dialog: the user enters a real name and an ID number and submits them
 * through DyApi.verifyRealName. A successful response updates the verified flag and age in the
 * shared DyUserInfo and closes the dialog. A refusal or error leaves it open with a toast so the
 * user can retry. The secondary button depends on fromSource: with
 * FROM_VERIFY_CERTIFICATION_FORCE_EXIT it reads as an exit-game button and forces exit through
 * OpenApiManager; with any other value it simply closes the dialog.
 */
package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * 实名认证面板, 【下次认证】和【完成认证】
 */
public class VRN extends BaseDialog {

    /**
     * Source codes passed to show(). Only the force-exit value is tested, so
     * FROM_VERIFY_CERTIFICATION and any other number take the same postponing path.
     */
    public static final int FROM_VERIFY_CERTIFICATION = 1; // 实名认证跳转
    public static final int FROM_VERIFY_CERTIFICATION_FORCE_EXIT = 2; // 即将强制退出跳转
    /**
     * Set once in the constructor and read both when labelling the secondary button and when it is
     * clicked, so label and action always agree.
     */
    private int fromSource;

    /**
     * The first box holds the real name and the second holds the ID number, despite the username
     * and password field names.
     */
    private EditText usernameEt;
    private EditText passwordEt;
    private ImageView clearUsernameIv;
    private ImageView clearPasswordIv;
    private TextView completeVerifyTv;
    private TextView nextVerifyTv;

    private ImageView accountIconIv;
    private View accountLineV;
    private ImageView pwdIconIv;
    private View pwdLineV;

    public VRN(Activity activity, int fromSource) {
        super(activity);
        this.fromSource = fromSource;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime. The dialog cannot be cancelled by back press
        // or outside touch, so it ends only through its buttons or a successful verification.
        setContentView(RUtils.getLayoutId(getApplicationContext(), "dy_verify_real_name_layout"));
        setCancelable(false);
        initView();
        initData();
    }

    private void initView() {
        usernameEt = (EditText) findId("username_et");
        passwordEt = (EditText) findId("password_et");
        clearUsernameIv = (ImageView) findId("clear_username_iv");
        clearPasswordIv = (ImageView) findId("clear_password_iv");

        accountIconIv = (ImageView) findId("account_iv");
        accountLineV = findId("account_bottom_line");
        pwdIconIv = (ImageView) findId("pwd_iv");
        pwdLineV = findId("pwd_bottom_line");

        nextVerifyTv = (TextView) findId("next_verify_tv");
        completeVerifyTv = (TextView) findId("complete_verify_tv");

        if (fromSource == FROM_VERIFY_CERTIFICATION_FORCE_EXIT) {
            nextVerifyTv.setText("退出游戏");
        } else {
            nextVerifyTv.setText("下次认证");
        }

        // 完成认证
        completeVerifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed. Empty or all-space values are stopped with a toast
                // before any request, and the name is checked first.
                String realName = usernameEt.getText().toString().trim();
                String idNum = passwordEt.getText().toString().trim();

                if (TextUtils.isEmpty(realName)) {
                    ToastUtils.showShort("请输入您的真实姓名");
                    return;
                }

                if (TextUtils.isEmpty(idNum)) {
                    ToastUtils.showShort("请输入您的身份证号");
                    return;
                }

                // Loading is shown just before the request, and each callback branch hides it
                // first thing.
                LoadingUtil.showLoading(getActivity());

                DyApi api = new DyApi();
                api.verifyRealName(realName, idNum, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String json) {
                        LoadingUtil.hideLoading();
                        // A response can arrive yet still be a refusal. Only when JSONUtils judges
                        // it OK are the fields read; otherwise the server message with its code is
                        // shown and the dialog stays open.
                        if (JSONUtils.isResponseOK(json)) {
                            // real and age are read from the response's data object and written
                            // into the shared DyUserInfo, so later checks of the user see the
                            // verified state and age without another request.
                            int isReal = JSONUtils.formatJSONObjectWithData(json).optInt("real");
                            int age = JSONUtils.formatJSONObjectWithData(json).optInt("age");
                            DyUserInfo.getUserInfo().setIsReal(isReal);
                            DyUserInfo.getUserInfo().setAge(age);
                            ToastUtils.showShort("实名认证成功");
                            dismiss();
                        } else {
                            ToastUtils.showShort(JSONUtils.getMessageWithCode(json));
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        LoadingUtil.hideLoading();
                        // Request errors are shown as a toast built from the exception, and the
                        // inputs stay filled so the user can try again.
                        ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(ex));
                    }
                });
            }
        });

        // 下次认证
        nextVerifyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In force-exit mode the dialog is dismissed first and then OpenApiManager forces
                // the exit. Otherwise the user just postpones verification and nothing else is
                // recorded.
                if (fromSource == FROM_VERIFY_CERTIFICATION_FORCE_EXIT) {
                    dismiss();
                    OpenApiManager.getIntance().forceExit();
                } else {
                    dismiss();
                }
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

        // 控件获取焦点样式
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // The clear icon shows only while the field is focused and non-empty. Focus also
            // switches the icon and underline between the selected blue and normal grey styles.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    clearUsernameIv.setVisibility(View.GONE);
                } else {
                    if (usernameEt.getText().length() > 0) {
                        clearUsernameIv.setVisibility(View.VISIBLE);
                    }
                }
                if (hasFocus) {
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
                    // The ID field uses the verify-code icons, not the password icons used by the
                    // quick-register panel.
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_sel"));
                    pwdLineV.setBackgroundColor(getResources().getColor(RUtils.getColorId(getActivity(), "dy_theme_blue")));
                } else {
                    pwdIconIv.setImageResource(RUtils.getDrableId(getActivity(), "dy_sdk_verify_code_nor"));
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
                // Runs on every edit, including the clear button's setText, so clearing a field
                // also hides its clear icon.
                if (s != null && s.length() > 0) {
                    clearUsernameIv.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIv.setVisibility(View.GONE);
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
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 取消登录
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancellation tells OpenApiManager that the pending login was cancelled.
                OpenApiManager.getIntance().cancelLoginCallback();
            }
        });
    }

    /**
     * Nothing to load: both fields start empty, unlike the quick-register panel, which pre-fills
     * its fields.
     */
    private void initData() {

    }

    /**
     * Builds a new dialog with the given source code and lets DialogUtils.showDialogSafely show
     * it.
     */
    public static void show(Activity activity, int fromSource) {
        BaseDialog dialog = new VRN(activity, fromSource);
        DialogUtils.showDialogSafely(activity, dialog);
    }
}
