/*
 * Lets a user log in with a phone number saved earlier in DyMobApi's history, without the
 * SecVerify page. onCreate binds views, attaches listeners, then loads the history, and the
 * phoneNum field holds the current choice. initData sets it to the first saved number and the
 * dropdown popup replaces it. Login sends phoneNum to DyApi.reqMobPhoneLogin with this dialog
 * handed to LoginCallbackImpl. The other buttons open an alternative flow and dismiss this dialog.
 */
package com.melvilia.gamesdk.c.utils.mob;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.ui.WebViewActivity;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.u.login.LPA;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;
import com.melvilia.gamesdk.u.register.PRA;
import com.melvilia.mobhelper.openapi.DyMobApi;

import java.util.List;

public class MobLocalDialog extends BaseDialog {

    private ImageView backIv;
    private TextView phoneNumTv;
    private ImageView arrowIv;
    private TextView protrocalTv;
    private TextView resumeTv;
    private CheckBox agreenCk;
    private TextView loginTv;
    private View passwordRegisterView;
    private View smsCodeLoginView;

    private MobPop mobPop;
    /**
     * Unmasked number that login will use. It stays null when the history is empty, and the login
     * button then sends null.
     */
    private String phoneNum;

    public MobLocalDialog(Activity context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_login_mob_local_layout"));
        // Back and outside taps cannot close the dialog, so it is left only through its own
        // buttons.
        setCancelable(false);
        // Views must be bound first, because the listeners and initData both dereference them.
        initView();
        initClickListener();
        initData();
    }

    private void initView() {
        backIv = (ImageView) findId("back_iv");
        phoneNumTv = (TextView) findId("phone_num_tv");
        arrowIv = (ImageView) findId("arrow_down_iv");
        protrocalTv = (TextView) findId("protrocal_tv");
        resumeTv = (TextView) findId("resume_tv");
        agreenCk = (CheckBox) findId("agree_ck");
        loginTv = (TextView) findId("login_tv");
        passwordRegisterView = findId("password_register_tv");
        smsCodeLoginView = findId("sms_code_tv");
    }

    private void initData() {
        List<String> phoneNumList = DyMobApi.getHistoryPhoneList(getActivity());
        // The first saved entry is preselected. The arrow appears only with more than one entry,
        // so one number hides it and three numbers show it.
        if (phoneNumList != null && phoneNumList.size() > 0) {
            phoneNum = phoneNumList.get(0);
            phoneNumTv.setText(CommonUtils.getPhoneNumWith4Star(phoneNumList.get(0)));
        }
        if (phoneNumList != null && phoneNumList.size() > 1) {
            arrowIv.setVisibility(View.VISIBLE);
        } else {
            arrowIv.setVisibility(View.GONE);
        }
    }

    private void initClickListener() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });

        passwordRegisterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PRA.show(getActivity());
                dismiss();
            }
        });

        smsCodeLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LPA.launch(getActivity());
                dismiss();
            }
        });

        protrocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(getActivity(), HttpUrl.getUrlWithHost("/member/agree"));
            }
        });
        resumeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the full SecVerify one-tap flow from MobHelper instead of using a saved
                // number.
                MobHelper.verify(getActivity());
                dismiss();
            }
        });
        arrowIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is created on the first arrow tap and reused afterwards. Picking a
                // number updates phoneNum and the masked text, closes the popup and resets the
                // arrow rotation to 0.
                if (mobPop == null) {
                    mobPop = new MobPop(getActivity());
                    mobPop.setOnAccountListener(new MobAdapter.OnAccountListener() {
                        @Override
                        public void onClickItemListener(int postion, String newPhoneNum) {
                            phoneNum = newPhoneNum;
                            phoneNumTv.setText(CommonUtils.getPhoneNumWith4Star(newPhoneNum));
                            mobPop.dismiss();
                            arrowIv.setRotation(0);
                        }
                    });
                }
                // The arrow toggles the popup: a tap while it is showing closes it, otherwise it
                // opens just below the number text.
                if (mobPop.isShowing()) {
                    mobPop.dismiss();
                } else {
                    mobPop.showAsDropDown(phoneNumTv, 0, 0);
                }
            }
        });
        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the agreement is unchecked, a two-button dialog asks first. Its confirm
                // handler checks the box and logs in, while the second button has no handler.
                if (!agreenCk.isChecked()) {
                    DialogUtils.showTwoButtonDialog(getActivity(), "您尚未同意示例平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //同意并登录
                            agreenCk.setChecked(true);
                            loginWithPhoneNum(phoneNum);
                        }
                    }, null);
                } else {
                    loginWithPhoneNum(phoneNum);
                }

            }
        });
    }

    private void loginWithPhoneNum(String phoneNum) {
        // Unlike MobHelper's one-tap path, this dialog is passed to LoginCallbackImpl along with
        // the activity.
        LoadingUtil.showLoading(getActivity());
        DyApi dyApi = new DyApi();
        dyApi.reqMobPhoneLogin(phoneNum, new LoginCallbackImpl(getActivity(), this));
    }


    public static void show(Activity context) {
        DialogUtils.showDialogSafely(context, new MobLocalDialog(context));
    }
}
