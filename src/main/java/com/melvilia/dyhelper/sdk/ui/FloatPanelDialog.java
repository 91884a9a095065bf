/*
 * Shows a full-screen dialog whose panel hosts a WebView loading an H5 page, with the query string
 * read from shared preferences under clip_Params. onCreate sizes the window, then runs initView,
 * initParentLayoutParams, initData and initListener in that order; initView comes first because
 * the other three use the views it finds. The page reaches native code through the bridge
 * registered as dyhelper. Its download method reports progress back by calling the page's
 * onProgress function through evaluateJavascript, close dismisses the dialog, and launchApp opens
 * a URI or a package. Tapping rootLayout also dismisses the dialog.
 */
package com.melvilia.dyhelper.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.dyhelper.sdk.download.DownloadInfo;
import com.melvilia.dyhelper.sdk.download.DownloadManager;
import com.melvilia.dyhelper.sdk.download.OnDownloadCallback;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.dyhelper.sdk.utils.ScreenUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.dyhelper.sdk.utils.UIUtils;

import java.io.File;

/**
 * 悬浮窗口页面
 */
public class FloatPanelDialog extends BaseDialog {

    private Activity activity;

    private WebView webView;
    private View rootLayout;
    /**
     * Stays null until initView runs, which is why initParentLayoutParams checks it before
     * resizing.
     */
    private View parentLayout;
    private ProgressBar progressBar;
    private ImageView loadingIv;

    public FloatPanelDialog(Activity activity_) {
        super(activity_);
        this.activity = activity_;
    }

    /**
     * The stored value is appended unchanged as the query string: a stored a=1&b=2 gives
     * .../ball/?a=1&b=2, and the empty default leaves the URL ending in ?.
     */
    private void initData() {
        String clipParams = SPManager.getValue(getApplicationContext(), "clip_Params", "");
        String format = String.format("https://h5.adsplatform.example/ball/?%s", clipParams);
        webView.loadUrl(format);
    }

    private void initListener() {
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100 and is passed straight through, matching the
                // ProgressBar's default maximum of 100.
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadingIv.setVisibility(View.GONE);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                loadingIv.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                loadingIv.setVisibility(View.GONE);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (!url.startsWith("http://") && !url.startsWith("https://")) {

                    if (!url.contains("://")) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no app handles the URI, the exception is caught and logged, and true
                        // is still returned, so the page stays where it was.
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initView() {

        webView = findViewById("dy_web_view");
        rootLayout = findViewById("dy_root_layout");
        parentLayout = findViewById("dy_parent_layout");
        progressBar = findViewById("dy_progress_bar");
        loadingIv = findViewById("dy_helper_loading_iv");

        UIUtils.setWebViewSettings(activity, webView);

        JavascriptInterfaceImpl javascriptInterface = new JavascriptInterfaceImpl();
        // Exposed to page scripts as window.dyhelper; the page must use this exact name to reach
        // download, close and launchApp.
        webView.addJavascriptInterface(javascriptInterface, "dyhelper");

        // A left-anchored horizontal ClipDrawable reveals its orange fill in proportion to the
        // progress level, so a progress of 50 shows the left half.
        Drawable progressDrawable = new ClipDrawable(new ColorDrawable(0xffffaa00), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

        ImageOptions.Builder builder = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER);
        ImageOptions options = builder.build();
        String url = "res://" + RUtils.getDrableId(getContext(), "dy_helper_loading");
        x.image().bind(loadingIv, url, options);
    }

    /**
     * Builds the dialog, shows it through DialogUtils.showDialogSafely and returns it so the
     * caller keeps a handle to it.
     */
    public static Dialog show(Activity activity_) {
        FloatPanelDialog dialog = new FloatPanelDialog(activity_);
        DialogUtils.showDialogSafely(activity_, dialog);
        return dialog;
    }

    /**
     * Runs script in the page. From API 19 it uses evaluateJavascript with no result callback;
     * earlier versions load it as a javascript: URL. webView is only set once onCreate has run,
     * and WebView calls must come from the UI thread.
     */
    public void evaluateJavascript(String value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:" + value, null);
        } else {
            webView.loadUrl("javascript:" + value);
        }
    }

    /**
     * 初始化parent宽高等属性
     */
    public void initParentLayoutParams() {
        if (parentLayout == null) {
            return;
        }
        try {
            // Only landscape and portrait change the params; any other orientation value sets them
            // back unchanged.
            int orientation = getActivity().getResources().getConfiguration().orientation;
            // The cast assumes parentLayout sits in a RelativeLayout; a ClassCastException would
            // be caught below, leaving the panel as laid out in XML.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parentLayout.getLayoutParams();
            int marginValue = DensityUtil.dip2px(getContext(), 14);
            // Landscape gives the panel four sevenths of the screen width by integer division,
            // pinned left with marginValue on top, bottom and left: a 2340 px wide screen gives
            // 9360 / 7 = 1337 px.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                params.width = ScreenUtils.getScreenWidth(getContext()) * 4 / 7;
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.topMargin = marginValue;
                params.bottomMargin = marginValue;
                params.leftMargin = marginValue;
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                webView.getSettings().setTextZoom(120);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏
                int screenHeight = ScreenUtils.getScreenHeight(getContext());
                // Portrait takes the same share vertically, pinned to the bottom, so a 2340 px
                // tall screen gives 1337 px; the bottom margin adds the status bar height to
                // marginValue.
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = screenHeight * 4 / 7;
                params.leftMargin = marginValue;
                params.rightMargin = marginValue;
                params.bottomMargin = marginValue + CommonUtils.getStatusBarHeight(getContext());
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                webView.getSettings().setTextZoom(120);
            }

            parentLayout.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_helper_float_panel_layout"));

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sizing the window to the full screen replaces the default dialog size, so the content
        // can span the whole screen.
        attributes.width = ScreenUtils.getScreenWidth(getApplicationContext());
        attributes.height = ScreenUtils.getScreenHeight(getApplicationContext());
        getWindow().setAttributes(attributes);

        // A ColorDrawable with no color is fully transparent and replaces the default dialog
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable());

        initView();
        initParentLayoutParams();
        initData();
        initListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A dismissed panel is never shown again; its WebView and bridge are released with it.
        webView.destroy();
    }

    public class JavascriptInterfaceImpl {

        @JavascriptInterface
        public void download(final String jsonString) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("start download");
                    final DownloadInfo downloadInfo = DownloadInfo.builder(jsonString);

                    if (downloadInfo == null) {
                        ToastUtils.showShort(getApplicationContext(), "JSON格式解析失败");
                        return;
                    }

                    DownloadManager.getInstance().download(getContext(), downloadInfo, new OnDownloadCallback() {
                        @Override
                        public void onFailure(String tag, String message) {
                            ToastUtils.showShort(getApplicationContext(), message);
                        }

                        @Override
                        public void onProgress(int progressDecimal, long speed, long currentLength, long totalLength) {
                            String format = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), progressDecimal);
                            evaluateJavascript(format);
                        }

                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            String format = String.format("onProgress('%s', %d)", downloadInfo.getDownloadUrl(), 100);
                            evaluateJavascript(format);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void close() {
            dismiss();
        }

        /**
         * Null or empty input closes the panel and finishes the host activity. Input containing
         * :// opens as a URI with ACTION_VIEW; anything else is treated as a package name for
         * CommonUtils.launchApp. Exceptions, such as no app handling the URI, are caught and
         * logged.
         */
        @JavascriptInterface
        public void launchApp(final String packageName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(packageName)) {
                        dismiss();
                        getActivity().finish();
                        return;
                    }

                    try {
                        if (packageName.contains("://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName));
                            getActivity().startActivity(intent);
                        } else {
                            CommonUtils.launchApp(getActivity(), packageName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
