/*
 * Builds a popup window showing the inflated dy_helper_popwindow_layout at a fixed size from
 * DensityUtil.dip2px (200 wide, 33 high), clipped to the screen, on a transparent background.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.melvilia.dyhelper.R;
import com.melvilia.gamesdk.c.utils.DensityUtil;

/**
 * 奖励弹窗
 */
public class AwardPopupWindow extends PopupWindow {

    public AwardPopupWindow(Activity activity) {
        super(activity);

        // With a null parent no layout params from the XML root apply, so the width and height set
        // below alone size the window.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dy_helper_popwindow_layout, null);

        int height = DensityUtil.dip2px(activity, 33);
        int width = DensityUtil.dip2px(activity, 200);
        setContentView(contentView);
        setHeight(height);
        setWidth(width);
        setClippingEnabled(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }



}
