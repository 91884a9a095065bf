/*
 * Hosts an HTML5 game in a full-screen WebView behind a splash screen and links the page to native
 * login, ad reporting, sharing, downloads and payment through a JavaScript interface named dyGame.
 * onCreate builds the views in a fixed order. The user-protocol dialog then leads to the
 * permission request, and each path ends in loadFirstUrl, which loads the game. Pay pages are
 * intercepted in the game view and loaded into a hidden second WebView, whose client hands the
 * wallet-app URL to the system and sets isPayNow. The page reports order details through
 * douYinPurchase, and onResume checks that order with the server and then clears it.
 */
package com.melvilia.gameh5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.melvilia.dyhelper.open.DyAdHelper;
import com.melvilia.dyhelper.open.DyAdRoleInfo;
import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gameh5.entity.DyUserInfo;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gameh5.utils.DeviceInfoUtils;
import com.melvilia.gameh5.utils.DyConfig;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.StringUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gameh5.utils.ranger.DouYinOrderInfo;
import com.melvilia.gameh5.utils.view.CircleLoadingView;
import com.melvilia.gameh5.utils.view.MyAlertDialog;
import com.melvilia.gameh5.utils.view.UserProtocolDialog;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.openapi.DyApiImpl;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Holds only a Referer equal to the game URL's scheme and host. It is sent only with the
     * WeChat pay page load started from the game view's client.
     */
    private Map<String, String> extraHeaders = new HashMap<>();
    private WebView webView;
    private RelativeLayout webViewLayout;
    private ProgressBar progressBar;
    private View splashLayout;
    private CircleLoadingView circleLoadingView;
    private ImageView splashIv;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables such as
     * the pay timeout run there. onDestroy clears every pending message.
     */
    private Handler handler = new Handler();
    /**
     * Built on the first WeChat pay request and reused. It is posted again for each request and
     * removed when the weixin pay URL is reached, in timeoutError, or in onDestroy.
     */
    private Runnable timeoutRunnable;
    /**
     * Checked together: if any one of the three is not granted, all three are requested in a
     * single call.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * Set by loadFirstUrl and reloaded by the bridge's switchAccount. It stays null until
     * loadFirstUrl has run.
     */
    private String firstUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws. So the
        // title removal and the window flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        // The order matters. initView finds splashLayout, which initSplash uses. initData clears
        // webViewLayout before adding the game view, so running initPayWebView earlier would drop
        // the pay view. jumpByIntent and the login callback both need webView to exist.
        initView();
        initSplash();
        initData();
        initPayWebView();
        jumpByIntent(getIntent());

        DyIdApi.getApi().setMediaId(ChannelUtil.getMelviLiaSdkChannel(this));
        // The game id is the game_id query parameter of the configured game URL. It is null when
        // that parameter is absent.
        Uri uri = Uri.parse(DyConfig.getGameH5Url(this));
        String gameId = uri.getQueryParameter("game_id");
        DyApiImpl.getDyApi().setGameId(gameId);
        DyApiImpl.getDyApi().onCreate(this);
        // Login results are pushed into the page as JavaScript calls. JSONObject.quote makes each
        // value a quoted, escaped literal: a result a"b becomes "a\"b", so the call reads
        // onLoginSuccess("a\"b").
        DyApiImpl.getDyApi().setLoginCallback(new OnLoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                webView.loadUrl(String.format("javascript:onLoginSuccess(%s)", JSONObject.quote(result)));
            }

            @Override
            public void onLoginFailed(String code, String message) {
                webView.loadUrl(String.format("javascript:onLoginFailure(%s, %s)", JSONObject.quote(code), JSONObject.quote(message)));
            }

            @Override
            public void onLogOut(String message) {
                webView.loadUrl("javascript:onLogout()");
            }
        });
        DyAdHelper.getApi().onCreate(this);
        // The game URL is not loaded here. It loads only at the end of the protocol dialog and
        // permission chain that starts here.
        showUserPermissionDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpByIntent(intent);
    }

    private void initView() {
        progressBar = findViewById(R.id.progressBar);
        webViewLayout = findViewById(R.id.web_view_layout);
        circleLoadingView = findViewById(R.id.circle_loading_view);
        splashLayout = findViewById(R.id.splash_layout);
        // The spinner keeps running until the first onPageFinished of the game view hides it
        // together with the splash.
        circleLoadingView.startLoading();
    }

    private void initSplash() {
        splashIv = findViewById(R.id.splash_iv);
        splashLayout.setVisibility(View.VISIBLE);
        // The splash image is picked once from the orientation at creation: the landscape resource
        // when landscape, otherwise the portrait one.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashIv.setImageResource(R.mipmap.splash_land);
        } else {
            splashIv.setImageResource(R.mipmap.splash_port);
        }
    }

    private void showUserPermissionDialog() {
        // The flag is stored when the protocol dialog is dismissed, so later launches skip the
        // dialog and go straight to requestPermissions.
        if (SPManager.getValue(this, "agree_user_protocol", false)) {
            requestPermissions();
            MobHelper.submitPolicyGrantResult();
        } else {
            final UserProtocolDialog userProtocolDialog = new UserProtocolDialog(this);
            userProtocolDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SPManager.saveValue(getApplicationContext(), "agree_user_protocol", true);
                    requestPermissions();
                    MobHelper.submitPolicyGrantResult();
                    userProtocolDialog.dismiss();
                }
            });
            userProtocolDialog.show();
        }
    }

    private void loadFirstUrl() {
        DyIdApi.getApi().checkRisk(null);
        String url = DyConfig.getGameH5Url(this);
        // When the configured URL carries a {device_id} placeholder, it is filled with the saved
        // oaid. If no oaid is saved, the IMEI of slot 0 is used instead. For example,
        // "?uid={device_id}" with oaid "abc" becomes "?uid=abc". Otherwise the URL goes through
        // CommonUtils.getUrlWithParams.
        if (url.contains("{device_id}")) {
            String oaid = SPManager.getValue(this, "oaid", "");
            url = url.replace("{device_id}", TextUtils.isEmpty(oaid) ? DeviceIdUtils.getImei(this,0) : oaid);
        } else {
            url = CommonUtils.getUrlWithParams(DyConfig.getGameH5Url(this));
        }

        firstUrl = url;
        Log.i("json", "firstUrl =" + firstUrl);
        webView.loadUrl(firstUrl);
    }

    private DyUserInfo dyUserInfo;

    // Written on the bridge thread, read and cleared on the main thread.
    private volatile DouYinOrderInfo douYinOrderInfo;

    private void initData() {
        dyUserInfo = new DyUserInfo();
        webViewLayout.removeAllViews();
        webView = new WebView(this);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webViewLayout.addView(webView);
        extraHeaders.put("Referer", getHostByUrl());
        initWebViewSettings(webView);
        // Exposes JavascriptInterfaceImpl to the page as window.dyGame. Its methods are called on
        // the bridge thread, not the main thread.
        webView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("json", "xxxx = " + url);
                // WeChat pay pages are not shown in the game view. They load in the hidden pay
                // view with the Referer header, while a loading indicator covers the wait.
                if (url.startsWith("https://wx.tenpay.com")) {
                    // Start time of the pay load. The pay view's client logs the elapsed time when
                    // it reaches the weixin pay URL.
                    time = System.currentTimeMillis();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.showLoading(MainActivity.this);
                            payWebView.loadUrl(url, extraHeaders);
                            if (timeoutRunnable == null) {
                                // On timeout, read the pay page's message text and show it as a toast
                                timeoutRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        LoadingUtil.hideLoading();
                                        payWebView.stopLoading();
                                        payWebView.loadUrl("javascript:var text = document.getElementById('111').innerText;"
                                                + "window.dyGame.showToast(text);");
                                    }
                                };
                            }
                            // Posted on every intercepted pay request. If the pay view has not
                            // reached the weixin pay URL after 30 seconds, the timeout runnable
                            // stops it and reports the page's message.
                            handler.postDelayed(timeoutRunnable, 30 * 1000);
                        }
                    });
                    return true;
                } else if (url.contains("wap.h5games.example/index.php/game_order/iframe") || url.contains("wap.h5games.example/index.php/coin_order/iframe")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingUtil.showLoading(MainActivity.this);
                            payWebView.loadUrl(url);
                        }
                    });
                    return true;
                } else if (url.startsWith("mqqwpa://im/chat")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (url.startsWith("mqqwpa://im/chat")) {
                                    ToastUtils.showShort("请先安装QQ！");
                                } else {
                                    ToastUtils.showShort("请先安装微信！");
                                }
                            }
                        }
                    });
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String cookie = CookieManager.getInstance().getCookie(url);
                Log.i("json", "onPageFinished = " + url);
                Log.i("json", "onPageFinished = " + cookie);
                super.onPageFinished(view, url);
                // The first finished page removes the splash. Clearing the image resource drops
                // the splash drawable from the ImageView.
                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashIv.setImageResource(0);
                    splashLayout.setVisibility(View.GONE);
                    circleLoadingView.hideLoading();
                }

                // The progress bar is hidden after the first finished page. onProgressChanged
                // updates it only while it is visible, so later pages show no progress.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    progressBar.setVisibility(View.GONE);
                }

                if (splashLayout.getVisibility() == View.VISIBLE) {
                    splashLayout.setVisibility(View.GONE);
                    circleLoadingView.hideLoading();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.i("json", "url = " + url);
                try {
                    // Role-report requests from the game are read without being changed. Their
                    // query parameters are copied into a DyAdRoleInfo and passed to DyAdHelper.
                    // Any exception is only logged, so a bad report never affects the request.
                    if (url.contains("wap.h5games.example/index.php/games/role")) {
                        Uri uri = Uri.parse(url);
                        String gameUserId = uri.getQueryParameter("user_id");
                        String serverId = uri.getQueryParameter("zone_id");
                        String serverName = uri.getQueryParameter("zone_name");
                        String roleId = uri.getQueryParameter("role_id");
                        String roleName = uri.getQueryParameter("role_name");
                        String roleLevel = uri.getQueryParameter("role_level");
                        String vipLevel = uri.getQueryParameter("vip_level");
                        String power = uri.getQueryParameter("power");
                        String turn = uri.getQueryParameter("turn");
                        DyAdRoleInfo info = new DyAdRoleInfo();
                        info.setGameUserId(gameUserId);
                        info.setServerId(serverId);
                        info.setServerName(serverName);
                        info.setRoleId(roleId);
                        info.setRoleLevel(StringUtils.parseInt(roleLevel));
                        info.setRoleName(roleName);
                        info.setPower(StringUtils.parseLong(power));
                        info.setTurn(StringUtils.parseInt(turn));
                        info.setVipLevel(StringUtils.parseInt(vipLevel));
                        DyAdHelper.getApi().uploadRoleInfo(info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning the super result lets every request, including role reports, proceed
                // as usual.
                return super.shouldInterceptRequest(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                super.onProgressChanged(view, newProgress);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            // From Android N, setProgress can animate the change. Older versions
                            // set the value directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                progressBar.setProgress(newProgress, true);
                            } else {
                                progressBar.setProgress(newProgress);
                            }

                        }
                    }
                });
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                // Confirming right away and returning true skips the leave-page prompt, so
                // navigation never waits on the user.
                result.confirm();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            final DownloadManager downloadManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // Replacing the VM policy with an empty one turns off StrictMode's
                                // VM checks for the whole process. This includes the file-URI
                                // exposure check that applies from N onward, which matters because
                                // Uri.fromFile is used below.
                                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                            }
                            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The download is allowed to run whether or not the device is idle
                                // or charging.
                                request.setRequiresDeviceIdle(false);
                                request.setRequiresCharging(false);
                            }
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                            String fileName = "" + System.currentTimeMillis();
                            try {
                                fileName = url.substring(url.lastIndexOf("/") + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The target path is stored in the shared static field on PathUtils,
                            // and the re-download button reads it again when clicked.
                            PathUtils.SYSTEM_DOWNLOAD_FILEPATH = PathUtils.getDownloadFilePath(getApplicationContext()) + fileName;
                            final File file = new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH);
                            // If a valid APK already sits at the target path, it is installed
                            // instead of downloaded. An existing file that fails the check gets a
                            // dialog offering a re-download or the system downloads list.
                            if (CommonUtils.isApkOk(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)) {
                                CommonUtils.installApk(MainActivity.this, PathUtils.SYSTEM_DOWNLOAD_FILEPATH);
                            } else {
                                if (file.exists()) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    builder.setTitle("温馨提示");
                                    builder.setMessage("当前文件已经存在，是否重新下载？");

                                    builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            request.setDestinationUri(Uri.fromFile(new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)));
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                                request.allowScanningByMediaScanner();
                                            }
                                            downloadManager.enqueue(request);
                                            ToastUtils.showShort("当前任务正在下载中，可在通知栏查看");

                                        }
                                    });
                                    builder.setNegativeButton("打开该文件", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                Intent intent = new Intent("android.intent.action.VIEW_DOWNLOADS");
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.show();

                                } else {
                                    request.setDestinationUri(Uri.fromFile(new File(PathUtils.SYSTEM_DOWNLOAD_FILEPATH)));
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                        request.allowScanningByMediaScanner();
                                    }
                                    downloadManager.enqueue(request);
                                    ToastUtils.showShort("当前任务正在下载中，可在通知栏查看");

                                }
                            }
                        } catch (Exception e) {
                            // Any failure in setting up the download falls back to opening the URL
                            // in a browser.
                            e.printStackTrace();
                            CommonUtils.openBrowser(MainActivity.this, url);
                        }
                    }
                });
            }
        });
    }


    /**
     * Runs the script on the view's thread via post. From KitKat it uses evaluateJavascript and
     * ignores the result. Earlier versions load it as a javascript: URL.
     */
    public void evaluateJavascript(final WebView webView, final String js) {
        try {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {

                            }
                        });
                    } else {
                        webView.loadUrl("javascript:" + js);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applied to both the game view and the pay view. The pay view then overrides the
     * mixed-content mode.
     */
    private void initWebViewSettings(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setMediaPlaybackRequiresUserGesture(true);
        webSetting.setAllowFileAccess(true);
        // File access stays on, but pages loaded from file URLs cannot read other files or reach
        // any other origin.
        webSetting.setAllowFileAccessFromFileURLs(false);
        webSetting.setAllowUniversalAccessFromFileURLs(false);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCachePath(this.getApplicationContext().getCacheDir().getAbsolutePath());
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // LOAD_NO_CACHE makes each load go to the network even though the app cache is enabled.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, third-party cookies are accepted for this view, which pay pages
            // embedded from other hosts may rely on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    private void initPayWebView() {
        // The pay view stays GONE and is never made visible here. It only loads pay pages so that
        // its client can catch the wallet-app URL.
        payWebView = new WebView(this);
        payWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        payWebView.setVisibility(View.GONE);
        webViewLayout.addView(payWebView);
        // It gets the same bridge, so the timeout script's call to window.dyGame.showToast reaches
        // native code.
        payWebView.addJavascriptInterface(new JavascriptInterfaceImpl(), "dyGame");
        initWebViewSettings(payWebView);
        // The pay pages are https; plain http content is not loaded into them.
        payWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        payWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("json", "pay web url = " + url);
                // Any navigation in the pay view ends the loading indicator started by the game
                // view's client.
                LoadingUtil.hideLoading();
                if (url.startsWith("weixin://wap/pay")) {
                    Log.i("json", "request = " + (System.currentTimeMillis() - time));
                    try {
                        payWebView.loadUrl("");
                        // Reaching the weixin pay URL means the pay page answered, so the pending
                        // 30-second timeout is cancelled.
                        if (timeoutRunnable != null) {
                            handler.removeCallbacks(timeoutRunnable);
                        }
                        Intent intent = new Intent();
                        // The system handles the weixin pay URL. If no app can handle it,
                        // startActivity throws before isPayNow is set, and a toast asks the user
                        // to install WeChat.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        // Marks that a wallet app was launched. The next onResume then checks the
                        // pending order. The pay type is recorded only when douYinPurchase has
                        // already stored an order.
                        isPayNow = true;
                        if (douYinOrderInfo != null) {
                            douYinOrderInfo.payType = "wechat";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showShort("请先安装微信！");
                    }
                    return true;
                } else if (url.startsWith("alipays:") || url.startsWith("alipay:")) {
                    // isPayNow and the pay type are set before the Alipay intent is posted. They
                    // therefore hold even if the launch later fails.
                    isPayNow = true;
                    if (douYinOrderInfo != null) {
                        douYinOrderInfo.payType = "alipay";
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

        });

    }

    /**
     * Cancels the pending pay timeout and shows the code and message in a centered toast. For
     * example, code 408 with "timeout" shows "(408)timeout". It also hides the loading indicator.
     */
    private void timeoutError(int code, String message) {
        if (timeoutRunnable != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
        ToastUtils.showShort("(" + code + ")" + message, Gravity.CENTER);
        LoadingUtil.hideLoading();
    }

    /**
     * Start time of the last WeChat pay load, used only for the elapsed-time log.
     */
    private long time;
    private WebView payWebView;

    private String getHostByUrl() {
        try {
            URL url = new URL(DyConfig.getGameH5Url(this));
            return url.getProtocol() + "://" + url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void requestPermissions() {
        try {
            boolean requestPermission = false;
            // Stops at the first permission not granted. If all are granted, the game loads right
            // away without a request.
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermission = true;
                    break;
                }
            }
            if (requestPermission) {
                // Request code 0 is not checked in onRequestPermissionsResult, which handles every
                // result the same way.
                ActivityCompat.requestPermissions(this, permissions, 0);
            } else {
                loadFirstUrl();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        try {
            // Only the storage-write and phone-state results are looked at, in the order returned.
            // The first one denied shows a dialog that cannot be cancelled, and break stops the
            // loop so at most one dialog appears per result.
            for (int i = 0; i < permissions.length; i++) {
                final String permission = permissions[i];
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        MyAlertDialog alertDialog = new MyAlertDialog.Builder(this).setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！").setOnPositiveListener("开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // shouldShowRequestPermissionRationale returns false once the user
                                // has chosen not to be asked again. In that case the dialog opens
                                // the app's settings page; otherwise it asks again.
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                                    CommonUtils.launchAppDetailsSettings(MainActivity.this, getApplication().getPackageName());
                                } else {
                                    requestPermissions();
                                }

                            }
                        }).show();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        break;
                    }
                } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        MyAlertDialog alertDialog = new MyAlertDialog.Builder(this).setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励").setOnPositiveListener("开启", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, permission)) {
                                    CommonUtils.launchAppDetailsSettings(MainActivity.this, getApplication().getPackageName());
                                } else {
                                    requestPermissions();
                                }

                            }
                        }).show();
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                        break;
                    }
                }
            }
            // Runs after every result, granted or not, so the game loads even with permissions
            // denied. A new request from the dialog leads to another result and loads the first
            // URL again.
            loadFirstUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance is registered on each WebView under the name dyGame. Methods that touch views,
     * the activity or the SDKs post to the main thread. The getters answer directly on the bridge
     * thread.
     */
    class JavascriptInterfaceImpl {
        @JavascriptInterface
        public String getImei() {
            // Returns DeviceIdUtils.getDeviceId, which is not the same call loadFirstUrl uses for
            // the IMEI.
            return DeviceIdUtils.getDeviceId(getApplicationContext());
        }

        @JavascriptInterface
        public String getDyChannel() {
            return ChannelUtil.getMelviLiaSdkChannel(getApplicationContext());
        }

        @JavascriptInterface
        public void startQiYuKefu(final String jsonStr) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        dyUserInfo.setUid(jsonObject.optString("uid"));
                        dyUserInfo.setUsername(jsonObject.optString("username"));
                        dyUserInfo.setLevel(jsonObject.optString("level"));
                        dyUserInfo.setTotalRecharge(jsonObject.optString("payamount"));
                        dyUserInfo.setPower(jsonObject.optString("power"));
                        dyUserInfo.setRoleName(jsonObject.optString("role_name"));
                        dyUserInfo.setVipLevel(jsonObject.optString("vip"));
                        dyUserInfo.setServerName(jsonObject.optString("zone_name"));
                        dyUserInfo.setGameName(jsonObject.optString("game_name"));
                        dyUserInfo.setQq(jsonObject.optString("qq"));
                        dyUserInfo.setTotalPayAmount(jsonObject.optString("total_payamount"));
                        dyUserInfo.setMobile(jsonObject.optString("mobile"));
                        dyUserInfo.setMessage(jsonObject.optString("message"));
                        CommonUtils.startQQKeFuCRM(MainActivity.this, jsonObject.optString("qq"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void screenShot() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Captures the game view, not the pay view, into a bitmap and saves it to the
                    // gallery.
                    Bitmap bitmap = CommonUtils.createBitmap(webView);
                    CommonUtils.saveBitmapGallery(getApplicationContext(), bitmap);
                    ToastUtils.showShort("保存相册成功");
                }
            });
        }

        @JavascriptInterface
        public void showToast(final String text) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty text shows a fixed request-timeout message. This covers the
                    // timeout script when the pay page's message element is empty.
                    if (TextUtils.isEmpty(text)) {
                        ToastUtils.showShort("请求超时，请稍后再试！", Gravity.CENTER);
                    } else {
                        ToastUtils.showShort(text, Gravity.CENTER);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            return DeviceInfoUtils.getDeviceInfoJson();
        }

        @JavascriptInterface
        public void openBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("test", "PageJumpUtils = H5");
                    // Uses the application context to hand the URL to PageJumpUtils.jump.
                    PageJumpUtils.jump(getApplicationContext(), url);
                }
            });
        }

        @JavascriptInterface
        public void bindGame(final String uid) {
            Log.i("json", "uid = " + uid);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Passes the page's user id to DyIdApi.bindGame on the main thread.
                    DyIdApi.getApi().bindGame(getApplicationContext(), uid);
                }
            });

        }

        @JavascriptInterface
        public void login() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starts the SDK login. The result comes back through the OnLoginCallback set
                    // in onCreate, which calls into the page.
                    DyApiImpl.getDyApi().login(MainActivity.this, true);
                }
            });
        }

        @JavascriptInterface
        public void douYinRegister() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @JavascriptInterface
        public void douYinPurchase(String json) {
            try {
                Log.i("json", "douYinPurchase = " + json);
                JSONObject jsonObject = new JSONObject(json);
                String orderId = jsonObject.optString("order_id");
                if (!TextUtils.isEmpty(orderId)) {
                    douYinOrderInfo = new DouYinOrderInfo();
                    douYinOrderInfo.orderId = orderId;
                    douYinOrderInfo.productName = "商品：" + jsonObject.optString("product_intro");
                    douYinOrderInfo.productId = jsonObject.optString("app_id");
                    douYinOrderInfo.num = 1;
                    // Integer division drops the remainder. For example, an order_amount of 1999
                    // gives 19, and a missing order_amount gives 0.
                    douYinOrderInfo.amount = jsonObject.optInt("order_amount") / 100;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void switchAccount() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                    DyApiImpl.getDyApi().loginOut();
                }
            });
        }

        @JavascriptInterface
        public void copyText(String text) {
            CommonUtils.copyContentToClipboard(MainActivity.this, text);
        }

        @JavascriptInterface
        public void shareQQ(String content) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                shareIntent.setComponent(comp);
                startActivity(Intent.createChooser(shareIntent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("QQ未安装，请先安装QQ");
            }
        }

        @JavascriptInterface
        public void shareWechatFriend(String description) {
            try {
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, description);
                intent.putExtra("Kdescription", TextUtils.isEmpty(description) ? "" : description);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, "Share"));
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort("微信未安装，请先安装微信");
            }
        }

        @JavascriptInterface
        public String getAppPackageName() {
            return "com.melvilia.matrix";
        }

        @JavascriptInterface
        public int getVersionVode() {
            return 38;
        }

    }

    /**
     * Set when a wallet app is launched from the pay view. The next onResume clears it and runs
     * the order check.
     */
    private boolean isPayNow = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a wallet app or any other screen ends any loading indicator left by the
        // pay flow.
        LoadingUtil.hideLoading();
        DyApiImpl.getDyApi().onResume(this);
        if (isPayNow) {
            isPayNow = false;
            DyAdHelper.getApi().getAward();
            // The order is copied to a local variable, so the async callback updates the same
            // object even if douYinPurchase replaces the field meanwhile. The field is cleared
            // only while it still holds that order.
            final DouYinOrderInfo order = douYinOrderInfo;
            if (order != null) {
                DyApi dyApi = new DyApi();
                dyApi.reqCheckOrder(order.orderId, new RequestCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        // The order is marked paid only when JSONUtils accepts the server
                        // response. Otherwise a failure toast is shown. A request error clears the
                        // order without any toast.
                        if (JSONUtils.isResponseOK(s)) {
                            order.payStatus = true;
                            ToastUtils.showShort("支付成功");

                        } else {
                            ToastUtils.showShort("支付失败");
                            order.payStatus = false;

                        }
                        Log.i("json", "check order =" + s);
                        Log.i("json", "check order =" + order.payStatus);
                        if (douYinOrderInfo == order) {
                            douYinOrderInfo = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        if (douYinOrderInfo == order) {
                            douYinOrderInfo = null;
                        }
                    }
                });
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DyApiImpl.getDyApi().onPause(this);
    }

    @Override
    public void onBackPressed() {
        MyAlertDialog.Builder builder = new MyAlertDialog.Builder(this);
        builder.setMessage("你确定退出游戏吗?");
        builder.setOnPositiveListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                System.exit(0);
            }
        });
        builder.setOnNegativeListener("再玩一玩", null);
        builder.show();

    }

    private void jumpByIntent(Intent intent) {
        try {
            // The URL comes from the jumpUrl extra that launch sets. An empty or missing value
            // does nothing.
            String jumpUrl = intent.getStringExtra("jumpUrl");
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            Uri uri = Uri.parse(jumpUrl);
            String openType = uri.getQueryParameter("openType");
            String scheme = uri.getScheme();
            // Only the game's own site opens inside the game view, which carries the dyGame bridge.
            if ("webin".equals(openType) && (scheme + "://" + uri.getHost()).equalsIgnoreCase(getHostByUrl())) {
                webView.loadUrl(jumpUrl);
            } else {
                CommonUtils.openBrowser(this, jumpUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overlays a view on the window's decor view. It does nothing once the activity is finishing.
     */
    public void showView(final View view) {
        try {
            if (!isFinishing()) {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideView(final View view) {
        try {
            if (!isFinishing()) {
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                int index = decorView.indexOfChild(view);
                // Removes the view only if it is a direct child of the decor view. Views added
                // elsewhere are left alone.
                if (index != -1) {
                    decorView.removeView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            DyApiImpl.getDyApi().onDestroy(this);
            handler.removeCallbacksAndMessages(null);
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                // Clearing the client before destroy stops late callbacks from reaching this
                // activity.
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
            if (payWebView != null) {
                payWebView.destroy();
                payWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // super.onDestroy sits in finally, so it runs even if the teardown throws.
            super.onDestroy();
        }

    }

    /**
     * Starts this activity with a jumpUrl extra for jumpByIntent. FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an activity start it.
     */
    public static void launch(Context context, String data) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("jumpUrl", data);
        context.startActivity(intent);
    }

}
