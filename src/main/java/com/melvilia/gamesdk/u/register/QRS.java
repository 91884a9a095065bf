/*
 * Success dialog after quick registration. It shows the app icon and name plus the new account and
 * password, and lets the user save a screenshot of the panel to the gallery. Its enter-game button
 * saves that screenshot, closes the dialog, then reports login with the result string QRA stored
 * in OpenApiManager. QRA's successful registration therefore has to come first.
 */
package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.ImageUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;

/**
 * 快速注册成功面板
 */
public class QRS extends BaseDialog {

    private ImageView iconIv;
    private TextView titleTv;
    private TextView usernameTv;
    private TextView passwordTv;
    private TextView tipsTv;
    private TextView playGameTv;
    private TextView savePhotoTv;
    private View parentLayout;

    /**
     * Credentials passed in through show(); here they are only displayed.
     */
    private String username;
    private String password;

    public QRS(Activity activity, String username, String password) {
        super(activity);
        this.username = username;
        this.password = password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getApplicationContext(), "dy_register_success_layout"));
        setCancelable(false);
        initView();
        initData();
    }

    private void initView() {
        parentLayout = findId("parent_layout");
        usernameTv = (TextView) findId("username_tv");
        passwordTv = (TextView) findId("password_tv");
        tipsTv = (TextView) findId("tips_tv");
        playGameTv = (TextView) findId("play_game_tv");
        savePhotoTv = (TextView) findId("save_photo_tv");
        iconIv = (ImageView) findId("dy_icon_iv");
        titleTv = (TextView) findId("dy_title_tv");

        // 进入游戏
        playGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is best effort: any exception from capturing or saving is caught
                // and printed, so a failed save never blocks entering the game.
                try {
                    // 从控件截取
                    parentLayout.setDrawingCacheEnabled(true);
                    parentLayout.buildDrawingCache();
                    parentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    Bitmap bitmap = parentLayout.getDrawingCache();
                    ImageUtils.saveBitmap(QRS.this.getApplicationContext(), bitmap);
                    ToastUtils.showShort("账号密码已保存到相册");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The dialog closes before login is reported, and the result passed on is whatever
                // QRA last saved in OpenApiManager.
                dismiss();
                String result = OpenApiManager.getIntance().getQuickRegisterString();
                OpenApiManager.getIntance().onLoginCallback(result);
            }
        });

        // 保存凭证
        savePhotoTv.setOnClickListener(new View.OnClickListener() {
            // Same capture as the enter-game button, but without the try-catch and without
            // closing, so the user can save and stay on this panel.
            @Override
            public void onClick(View v) {
                // 从控件截取
                parentLayout.setDrawingCacheEnabled(true);
                parentLayout.buildDrawingCache();
                parentLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap bitmap = parentLayout.getDrawingCache();
                ImageUtils.saveBitmap(getApplicationContext(), bitmap);
                ToastUtils.showShort("账号密码已保存到相册");
            }
        });

    }

    private void initData() {
        iconIv.setBackground(CommonUtils.getAppIcon(getApplicationContext()));
        titleTv.setText(CommonUtils.getAppName());
        usernameTv.setText(username);
        passwordTv.setText(password);
        // Html.fromHtml turns the inline font and underline tags into styled spans, so part of the
        // tip appears coloured and underlined.
        tipsTv.setText(Html.fromHtml("您使用的是快速账号，建议保存账号或<font color='#00B9FF'><u>绑定手机号码</u></font>，避免游戏账号丢失造成损失"));
    }


    public static void show(Activity activity, String username, String password) {
        BaseDialog dialog = new QRS(activity, username, password);
        DialogUtils.showDialogSafely(activity, dialog);
    }

}
