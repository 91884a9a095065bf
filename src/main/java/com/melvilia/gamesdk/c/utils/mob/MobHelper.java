/*
 * Drives one-tap phone-number login through MobSDK SecVerify, with fallbacks to the SDK's other
 * login screens. init sets up both MobSDK and DyMobApi with the same key and secret.
 * useVerifyOrLocal asks DyMobApi whether one-tap login is enabled, then routes to the saved-number
 * dialog, to verify, or to LPA. verify registers custom views, applies portrait and landscape
 * settings and starts SecVerify. On success it exchanges the operator tokens for a phone number
 * and logs in through DyApi. A loading indicator is shown before each async step and hidden or
 * replaced in every callback.
 */
package com.melvilia.gamesdk.c.utils.mob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.R;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.login.LPA;
import com.melvilia.gamesdk.ui.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.ui.login.LoginCallbackImpl;
import com.melvilia.gamesdk.u.register.PRA;
import com.melvilia.gamesdk.u.register.QRA;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;
import com.melvilia.mobhelper.openapi.OnUseMobCallback;
import com.mob.MobSDK;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.util.ArrayList;
import java.util.List;

public class MobHelper {
    public static void init(Context context, String appKey, String appSecret) {
        // Both inits share one try, so if MobSDK.init throws, DyMobApi.init is skipped and the
        // error is only printed.
        try {
            MobSDK.init(context, appKey, appSecret);
            //初始化云服务sdk
            DyMobApi.init(context, appKey, appSecret);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void submitPolicyGrantResult() {
        // Always reports the privacy-policy grant as accepted.
        MobSDK.submitPolicyGrantResult(true);
    }


    /**
     * Loading is shown while DyMobApi checks the switch, and the callback hides it before routing
     * anywhere.
     */
    public static void useVerifyOrLocal(final Activity context) {
        //判断是否开启手机号快速登陆
        LoadingUtil.showLoading(context);
        DyMobApi.canUseMobVerify(context, new OnUseMobCallback() {
            @Override
            public void onUseCallback(int useMob) {
                LoadingUtil.hideLoading();
                // Only the value 1 enables one-tap login; any other value sends the user to LPA.
                // When it is enabled and DyMobApi holds earlier numbers, the saved-number dialog
                // is offered instead of a fresh operator check.
                if (useMob == 1) {
                    if (DyMobApi.hasMobHistory(context)) {
                        MobLocalDialog.show(context);
                    } else {
                        verify(context);
                    }
                } else {
                    LPA.launch(context);
                }
            }
        });
    }

    /**
     * 一键登陆(包含自定义ui样式)
     */
    public static void verify(final Activity context) {
        //自定义控件
        View navigationBarView = new View(context);
        // Title-bar background, fixed at 40dp high; the back icon and title are laid out over the
        // same bar.
        navigationBarView.setBackgroundResource(R.drawable.dy_grey_c_6_top_bg);
        RelativeLayout.LayoutParams navigationBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        navigationBarParams.height = DensityUtil.dip2px(40);
        navigationBarView.setLayoutParams(navigationBarParams);

        // Kept final because the title-bar click listener matches the tapped view against this
        // exact instance.
        final ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.dy_sdk_back);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.height = DensityUtil.dip2px(22);
        imageParams.width = DensityUtil.dip2px(22);
        int marginSize = DensityUtil.dip2px(9);
        imageParams.setMargins(marginSize, marginSize, marginSize, marginSize);
        imageView.setLayoutParams(imageParams);


        TextView titleTv = new TextView(context);
        titleTv.setText("手机号快速登录");
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTv.setTextSize(16);
        titleTv.setLayoutParams(titleParams);

        List<View> titleBarViews = new ArrayList<>();
        titleBarViews.add(navigationBarView);
        titleBarViews.add(imageView);
        titleBarViews.add(titleTv);
        // Only the back icon reacts in the title bar. It closes the SecVerify page, clears the
        // loading indicator and returns to the account login dialog; taps on the bar or the title
        // are ignored.
        CustomUIRegister.addTitleBarCustomizedUi(titleBarViews, new CustomViewClickListener() {
            @Override
            public void onClick(View v) {
                if (v == imageView) {
                    SecVerify.finishOAuthPage();
                    LoadingUtil.hideLoading();
                    LoginWithAccountDialog.show(context);
                }
            }
        });

        // A view 1 pixel high and 160dp wide, centered horizontally 70dp from the top; no
        // background is set on it here.
        View customerView = new View(context);
        RelativeLayout.LayoutParams customerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customerParams.topMargin = DensityUtil.dip2px(70);
        customerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerParams.width = DensityUtil.dip2px(160);
        customerParams.height = 1;
        customerView.setLayoutParams(customerParams);

        // Centered text link 110dp from the top; in the click listener below it opens QRA.
        final TextView customerTv = new TextView(context);
        customerTv.setText("游客注册登录");
        customerTv.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        customerTv.setTextSize(16);
        RelativeLayout.LayoutParams customerTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        customerTvParams.topMargin = DensityUtil.dip2px(110);
        customerTvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        customerTv.setLayoutParams(customerTvParams);

        ImageView arrowImagView = new ImageView(context);
        arrowImagView.setImageResource(R.drawable.dy_sdk_login_arrow_down);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.topMargin = DensityUtil.dip2px(43);
        arrowParams.rightMargin = DensityUtil.dip2px(38);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        arrowImagView.setLayoutParams(arrowParams);

        // Bottom-left pair: the icon sits 16dp from the left and its text 33dp from the left, both
        // 12dp above the bottom, and a tap on either opens PRA.
        final ImageView accountImgView = new ImageView(context);
        accountImgView.setImageResource(R.drawable.dy_sdk_bottom_account);
        RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        accountParams.bottomMargin = DensityUtil.dip2px(12);
        accountParams.leftMargin = DensityUtil.dip2px(16);
        accountParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        accountImgView.setLayoutParams(accountParams);

        final TextView accountTv = new TextView(context);
        accountTv.setText("设置密码注册");
        accountTv.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        accountTv.setTextSize(12);
        RelativeLayout.LayoutParams accountTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        accountTvParams.bottomMargin = DensityUtil.dip2px(12);
        accountTvParams.leftMargin = DensityUtil.dip2px(33);
        accountTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        accountTv.setLayoutParams(accountTvParams);

        // Prints the SDK version with a leading "v", centered at the bottom; it has no click
        // handling.
        TextView sdkVersionTv = new TextView(context);
        sdkVersionTv.setText("v" + OpenApiManager.getIntance().getSdkVersion());
        sdkVersionTv.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_grey_light")));
        sdkVersionTv.setTextSize(12);
        RelativeLayout.LayoutParams sdkVersionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        sdkVersionParams.bottomMargin = DensityUtil.dip2px(11);
        sdkVersionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sdkVersionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        sdkVersionTv.setLayoutParams(sdkVersionParams);


        // Bottom-right pair: the icon sits 75dp from the right and its text 16dp from the right,
        // and a tap on either opens LPA.
        final ImageView phoneImgView = new ImageView(context);
        phoneImgView.setImageResource(R.drawable.dy_sdk_bottom_phone);
        RelativeLayout.LayoutParams phoneParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneParams.bottomMargin = DensityUtil.dip2px(12);
        phoneParams.rightMargin = DensityUtil.dip2px(75);
        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        phoneImgView.setLayoutParams(phoneParams);

        final TextView phoneTv = new TextView(context);
        phoneTv.setText("验证码登录");
        phoneTv.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        phoneTv.setTextSize(12);
        RelativeLayout.LayoutParams phoneTvParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        phoneTvParams.bottomMargin = DensityUtil.dip2px(12);
        phoneTvParams.rightMargin = DensityUtil.dip2px(16);
        phoneTvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneTvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        phoneTv.setLayoutParams(phoneTvParams);


        // Only views in this list are shown on the authorization page and reported to the listener
        // below.
        List<View> customerViews = new ArrayList<>();
        customerViews.add(customerView);
        customerViews.add(customerTv);
        customerViews.add(accountImgView);
        customerViews.add(accountTv);
        customerViews.add(phoneImgView);
        customerViews.add(phoneTv);
        customerViews.add(sdkVersionTv);

        // Views are matched by identity. Each branch opens the chosen screen, hides loading, then
        // closes the SecVerify page; views not matched here are ignored.
        CustomUIRegister.addCustomizedUi(customerViews, new CustomViewClickListener() {
            @Override
            public void onClick(View v) {
                if (v == customerTv) {
                    QRA.show(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                } else if (v == accountImgView || v == accountTv) {
                    PRA.show(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                } else if (v == phoneImgView || v == phoneTv) {
                    LPA.launch(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                }
            }
        });

        // Portrait and landscape settings are identical except for the agreement offset. The page
        // is a 280 by 320 dialog that a tap outside won't close, and its own close icon is hidden,
        // so the custom back icon is the way out. Vertical stacking: number at 30, slogan at 75,
        // and the 40-high login button at 160, so its bottom edge is at 200. The agreement
        // therefore sits at 210 in portrait and at exactly 200 in landscape. The agreement
        // checkbox starts checked.
        UiSettings uiSettings = new UiSettings.Builder()
                //能否点击空白处取消一键登录界面
                .setDialogMaskBackgroundClickClose(false)

                //设置导航栏的图标,名称
                .setLogoHidden(true)
                .setNavCloseImgHidden(true)

                //将授权页面以弹窗的形式展示
                .setDialogTheme(true)
                .setDialogAlignBottom(false)


                //设置登录按钮文字
                .setLoginBtnTextId("本机号码一键登录")
                //设置登录按钮偏移
                .setLoginBtnOffsetY(160)
                .setLoginBtnHeight(40)
                .setLoginBtnWidth(220)
                .setLoginBtnImgId(R.drawable.dy_sdk_blue_c_22_bg)


                //授权页面手机号样式
                .setNumberSizeId(30)
                .setNumberColorId(R.color.dy_theme_blue)
                .setNumberOffsetY(30)


                //授权页面slogan文字样式

                .setSloganOffsetY(75)
                .setSloganTextSize(14)
                .setSloganTextColor(R.color.dy_theme_grey_light)


                //隐藏昂其他登录方式
                .setSwitchAccHidden(true)


                //授权页面弹窗样式
                .setDialogWidth(280)
                .setDialogHeight(320)

                .setAgreementBaseTextColorId(R.color.dy_theme_grey_light)
                .setAgreementColorId(R.color.dy_theme_grey_dark) //协议名文字颜色
                //自定义协议名和协议链接
                .setCusAgreementNameId1("示例用户服务协议")
                .setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree"))
                //设置授权页面协议文字的左右位置
                .setAgreementGravityLeft(true)
                //设置复选按钮图片
                .setCheckboxImgId(R.drawable.dy_protocol_checkbox)
                //设置授权界面背景图片
                .setBackgroundImgId(R.drawable.dy_white_c_6_bg)
                .setAgreementTextSize(11)
                //设置授权协议字体偏移
                .setAgreementOffsetY(210)
                //设置是否默认选择
                .setCheckboxDefaultState(true)
                //设置授权页自定义退出动画
                .setFinishActivityTransitionAnim(0, 0)
                //关闭掩掩码界面上滑入动画
                .setTranslateAnim(false)
                .build();

        /**
         * 横屏的客户ui了
         */
        LandUiSettings landUiSettings = new LandUiSettings.Builder()
                //能否点击空白处取消一键登录界面
                .setDialogMaskBackgroundClickClose(false)

                //设置导航栏的图标,名称
                .setLogoHidden(true)
                .setNavCloseImgHidden(true)

                //将授权页面以弹窗的形式展示
                .setDialogTheme(true)
                .setDialogAlignBottom(false)


                //设置登录按钮文字
                .setLoginBtnTextId("本机号码一键登录")
                //设置登录按钮偏移
                .setLoginBtnOffsetY(160)
                .setLoginBtnHeight(40)
                .setLoginBtnWidth(220)
                .setLoginBtnImgId(R.drawable.dy_sdk_blue_c_22_bg)


                //授权页面手机号样式
                .setNumberSizeId(30)
                .setNumberColorId(R.color.dy_theme_blue)
                .setNumberOffsetY(30)


                //授权页面slogan文字样式

                .setSloganOffsetY(75)
                .setSloganTextSize(14)
                .setSloganTextColor(R.color.dy_theme_grey_light)


                //隐藏昂其他登录方式
                .setSwitchAccHidden(true)


                //授权页面弹窗样式
                .setDialogWidth(280)
                .setDialogHeight(320)

                .setAgreementBaseTextColorId(R.color.dy_theme_grey_light)
                .setAgreementColorId(R.color.dy_theme_grey_dark) //协议名文字颜色
                //自定义协议名和协议链接
                .setCusAgreementNameId1("示例用户服务协议")
                .setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree"))
                //设置授权页面协议文字的左右位置
                .setAgreementGravityLeft(true)
                //设置复选按钮图片
                .setCheckboxImgId(R.drawable.dy_protocol_checkbox)
                //设置授权界面背景图片
                .setBackgroundImgId(R.drawable.dy_white_c_6_bg)
                .setAgreementTextSize(11)
                //设置授权协议字体偏移
                .setAgreementOffsetY(200)
                //设置是否默认选择
                .setCheckboxDefaultState(true)
                //设置授权页自定义退出动画
                .setFinishActivityTransitionAnim(0, 0)
                //关闭掩掩码界面上滑入动画
                .setTranslateAnim(false)
                .build();

        // Settings must be registered before SecVerify.verify is called, since verify shows the
        // page they describe.
        SecVerify.setUiSettings(uiSettings);
        SecVerify.setLandUiSettings(landUiSettings);
        SecVerify.otherLoginAutoFinishOAuthPage(true);

        // This indicator covers the operator lookup; each callback below either hides it or
        // replaces its message.
        LoadingUtil.showLoading(context,"正在识别手机号中...");
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                // Only clears the loading indicator; no other screen is opened from here.
                LoadingUtil.hideLoading();
            }

            @Override
            public void onUserCanceled() {
                // Cancelling the page falls back to the account login dialog.
                LoadingUtil.hideLoading();
                LoginWithAccountDialog.show(context);
            }

            @Override
            public void onComplete(VerifyResult verifyResult) {
                // The loading message switches to a login message and stays up on the success
                // path. Hiding it there is left to LoginCallbackImpl, which gets null as its
                // second argument because no dialog is open here.
                LoadingUtil.showLoading(context, "正在登陆");
                // Copies operator, opToken and token from the SecVerify result into the DyMobApi
                // type, which getPhoneNum turns into a phone number.
                DyMobVerifyResult result = new DyMobVerifyResult();
                result.setOperator(verifyResult.getOperator());
                result.setOpToken(verifyResult.getOpToken());
                result.setToken(verifyResult.getToken());
                //手机号登陆&注册逻辑
                DyMobApi.getPhoneNum(context, result, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phoneNum) {
                        DyApi dyApi = new DyApi();
                        dyApi.reqMobPhoneLogin(phoneNum, new LoginCallbackImpl(context, null));
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LoadingUtil.hideLoading();
                        // Code and message are joined with no separator; for example code 500 with
                        // "error" shows "500error".
                        ToastUtils.showShort(code + msg);
                    }
                });
            }

            @Override
            public void onFailure(VerifyException e) {
                // Logs the code and message under the tag "json", then falls back to the LPA login
                // screen.
                Log.i("json", "mob = " + e.getCode() + e.getMessage());

                LoadingUtil.hideLoading();
                LPA.launch(context);

                e.printStackTrace();
            }
        });
    }


}
