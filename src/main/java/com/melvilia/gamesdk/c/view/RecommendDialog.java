/*
 * Shows a modal poster dialog that cannot be closed by touching outside it. The constructor stores
 * the context and both URLs, and onCreate inflates the layout, wires the two image views and then
 * loads the poster from posterUrl. Tapping the poster opens webUrl through PageJumpUtils and then
 * dismisses the dialog, while the close icon only dismisses it.
 */
package com.melvilia.gamesdk.c.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import org.xutils.x;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;
import com.melvilia.gamesdk.c.utils.RUtils;

public class RecommendDialog extends Dialog {
    /**
     * The constructor's context, which both click handlers pass to the jump and dismissal helpers.
     */
    private Context context;
    private ImageView posterIv, closeRightIv;
    private String posterUrl, webUrl;

    public RecommendDialog(Context context, String posterUrl, String webUrl)
    {
        super(context, RUtils.getStyleId(context, "DyDialogStyle"));
        this.context = context;
        this.posterUrl = posterUrl;
        this.webUrl = webUrl;
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getContext(), "dy_recommend_dialog"));
        setCanceledOnTouchOutside(false);
        // initView must run before initData, because initData binds into posterIv, which stays
        // null until it is found here.
        initView();
        initData();
    }

    private void initView()
    {
        posterIv = (ImageView)findViewById(RUtils.getId(getContext(), "poster_iv"));
        closeRightIv = (ImageView)findViewById(RUtils.getId(getContext(), "close_right_iv"));

        closeRightIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                DialogUtils.dismissDialogSafely(context, RecommendDialog.this);
            }
        });

        posterIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v)
            {
                PageJumpUtils.jump(context, webUrl);
                Log.i("test", "PageJumpUtils = native");
                DialogUtils.dismissDialogSafely(context, RecommendDialog.this);
            }
        });
    }

    private void initData()
    {
        x.image().bind(posterIv, posterUrl);
    }
}
