package com.melvilia.gamesdk.p;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseActivity;
import com.melvilia.gamesdk.c.http.HttpExceptionUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.AmountUtil;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.LogUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.p.alipay.AliPayApi;
import com.melvilia.gamesdk.p.coupon.CLD;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PA extends BaseActivity {

    private DyPayInfo dyPayInfo;
    private TextView productTv;
    private TextView payAmountTv;
    private ImageView closeIv;
    private View alipayLayout;
    private View wechatPayLayout;
    private View otherPayLayout;
    private TextView payNowTv;
    private WebView webView;
    private ImageView backIv;
    private View normalPayParentLayout;
    private View otherPayParentLayout;
    /**
     * The method sent to the server and used to branch in pay(). The click handlers and
     * showOtherPayLayout change it, and the back or close buttons restore it from lastPayType.
     */
    private PAY_TYPE payType = PAY_TYPE.ALIPAY;//默认支付宝
    /**
     * Only the Alipay and WeChat handlers write this field, so leaving the coin panel brings back
     * the user's last choice there, not SPECIAL or PLATFORM.
     */
    private PAY_TYPE lastPayType = PAY_TYPE.ALIPAY;//默认支付宝
    private ImageView alipayRightIv;
    private ImageView wechatRightIv;
    private View professionalLayout;
    private View platformLayout;
    private TextView platformBalanceTv;
    private TextView professionalBalanceTv;
    /**
     * Balances are in whole currency units, while dyPayInfo.getAmount() is compared against them
     * times 100. Both stay 0.0 until a member-info request succeeds.
     */
    private double special_coins;
    private double platform_coins;
    private View couponParentLayout;
    /**
     * True once a result has been passed to OpenApiManager, or the user has left for recharge.
     * onResume clears it, and onDestroy sends a cancel for payType while it is false.
     */
    private boolean isCallback;
    private TextView rechargeTv;
    private ImageView professionalRightIv;
    private ImageView platformRightIv;
    private Handler handler;
    /**
     * Set after a WeChat payment page is loaded. The next onResume clears it and runs a single
     * order-status query.
     */
    private boolean isStartWxPay;
    /**
     * Built once on the first WeChat payment, then reused by later payments on this screen.
     */
    private Map<String, String> extraHeaders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getActivity(), "dy_pay_activity"));
        initView();
        initWebView();
        // initView and initWebView run before the pay info is checked. When it is missing the
        // activity finishes at once, and onDestroy then still reports a cancel for the default
        // ALIPAY type.
        getDyPayInfo();
        if (dyPayInfo == null) {
            ToastUtils.showShort("支付信息为空");
            finish();
            return;
        }
        initData();

    }

    private void initView() {
        alipayLayout = findId("alipay_pay_layout");
        wechatPayLayout = findId("wechat_pay_layout");
        otherPayLayout = findId("other_pay_layout");
        payNowTv = findId("pay_now_tv");
        webView = findId("web_view");
        productTv = findId("product_tv");
        payAmountTv = findId("pay_amount_tv");
        closeIv = findId("close_iv");
        backIv = findId("back_iv");
        normalPayParentLayout = findId("normal_pay_parent_layout");
        otherPayParentLayout = findId("other_pay_parent_layout");
        professionalLayout = findId("professional_pay_layout");
        platformLayout = findId("platform_pay_layout");
        couponParentLayout = findId("coupon_parent_layout");

        alipayRightIv = findId("alipay_right_iv");
        wechatRightIv = findId("weixin_right_iv");
        professionalRightIv = findId("professional_right_iv");
        platformRightIv = findId("platform_right_iv");
        platformBalanceTv = findId("platform_balance_tv");
        professionalBalanceTv = findId("professional_balance_tv");
        rechargeTv = findId("recharge_tv");
        // Keeps the existing anti-alias flag while adding an underline, so the recharge text draws
        // as a link.
        rechargeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        //支付宝布局
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE.ALIPAY;
                // Records the choice so the back or close buttons can restore it after the coin
                // panel was open.
                lastPayType = payType;
                alipayLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_blue_2_border"));
                wechatPayLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_grey_2_border"));
                alipayRightIv.setVisibility(View.VISIBLE);
                wechatRightIv.setVisibility(View.GONE);
            }
        });
        //微信布局
        wechatPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE.WEIXIN;
                lastPayType = payType;
                alipayLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_grey_2_border"));
                wechatPayLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_blue_2_border"));
                alipayRightIv.setVisibility(View.GONE);
                wechatRightIv.setVisibility(View.VISIBLE);
            }
        });
        //其他支付
        otherPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingUtil.showLoading(getActivity(), "正在加载");
                // Fetches the member's coin balances before showing the coin panel. The panel
                // opens whether or not the request succeeds, but only success refreshes the
                // balance labels and the pay button colour.
                new DyApi().reqMemberInfo(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        LoadingUtil.hideLoading();
                        if (JSONUtils.isResponseOK(s)) {
                            JSONObject jsonObject = JSONUtils.formatJSONObjectWithData(s);
                            // org.json's optDouble gives NaN for a missing field. The NaN would
                            // then show in the labels and fail the "less than amount" test in the
                            // grey/blue checks.
                            platform_coins = jsonObject.optDouble("platform_coins");
                            special_coins = jsonObject.optDouble("special_coins");
                            initBalanceData();
                            showOtherPayLayout();
                        } else {
                            showOtherPayLayout();
                            ToastUtils.showShort(JSONUtils.getMessageWithCode(s));
                        }
                    }

                    @Override
                    public void onError(Throwable e, boolean isNetWorkError) {
                        LoadingUtil.hideLoading();
                        ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(e));
                        showOtherPayLayout();
                    }
                });
            }
        });
        //专用币布局
        professionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lastPayType is deliberately left unchanged here, so it keeps the Alipay/WeChat
                // choice.
                payType = PAY_TYPE.SPECIAL;
                professionalLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_blue_2_border"));
                platformLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_grey_2_border"));
                professionalRightIv.setVisibility(View.VISIBLE);
                platformRightIv.setVisibility(View.GONE);
                showSpecialGreyOrBlue();
            }
        });
        //平台币布局
        platformLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = PAY_TYPE.PLATFORM;
                professionalLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_grey_2_border"));
                platformLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_blue_2_border"));
                professionalRightIv.setVisibility(View.GONE);
                platformRightIv.setVisibility(View.VISIBLE);
                showPlatformGreyOrBlue();
            }
        });

        //卡券
        couponParentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current pay info to CLD for the coupon area; this class does nothing
                // more with the result.
                CLD.show(getActivity(), dyPayInfo);
            }
        });

        //点击返回图标
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first closes the coin panel: it shows the normal panel again, resets the
                // button to blue and restores payType. The screen only finishes when the normal
                // panel is already showing.
                if (otherPayParentLayout.getVisibility() == View.VISIBLE) {
                    otherPayParentLayout.setVisibility(View.GONE);
                    normalPayParentLayout.setVisibility(View.VISIBLE);
                    payNowTv.setBackgroundResource(findDrawableId("dy_sdk_blue_c_22_bg"));
                    payType = lastPayType;
                } else {
                    finish();
                }
            }
        });

        //关闭按钮
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves exactly like the back icon, so close also returns from the coin panel
                // before it finishes the screen.
                if (otherPayParentLayout.getVisibility() == View.VISIBLE) {
                    otherPayParentLayout.setVisibility(View.GONE);
                    normalPayParentLayout.setVisibility(View.VISIBLE);
                    payNowTv.setBackgroundResource(findDrawableId("dy_sdk_blue_c_22_bg"));
                    payType = lastPayType;
                } else {
                    finish();
                }
            }
        });

        payNowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCallback before finish stops onDestroy from reporting a cancel. The
                // floating panel then opens on the host activity held by OpenApiManager.
                isCallback = true;
                finish();
                FloatingPanelActivity.show(OpenApiManager.getIntance().getActivity());
            }
        });

    }

    /**
     * Always preselects special coins, whatever payType was before. The pay button colour is left
     * as set by initBalanceData or by the normal panel.
     */
    private void showOtherPayLayout() {
        normalPayParentLayout.setVisibility(View.GONE);
        otherPayParentLayout.setVisibility(View.VISIBLE);
        professionalLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_blue_2_border"));
        platformLayout.setBackgroundResource(RUtils.getDrableId(getActivity(), "dy_grey_2_border"));
        professionalRightIv.setVisibility(View.VISIBLE);
        platformRightIv.setVisibility(View.GONE);
        payType = PAY_TYPE.SPECIAL;
    }

    private void initBalanceData() {
        // The balances are joined as raw doubles, so 5.5 shows as "5.5", and the orange font tag
        // is turned into styled text. The special-coin check runs afterwards to match the
        // preselected option.
        professionalBalanceTv.setText(Html.fromHtml("专用币(余额<font color='#FF6600'>" + special_coins + "</font>元)"));
        platformBalanceTv.setText(Html.fromHtml("平台币(余额<font color='#FF6600'>" + platform_coins + "</font>元)"));
        showSpecialGreyOrBlue();
    }

    private void showSpecialGreyOrBlue() {
        // Example: special_coins 5.5 gives 550, and an amount of 600 is larger, so the button
        // turns grey. An amount of 550 leaves it blue. Only the button background changes.
        if ((special_coins * 100) < dyPayInfo.getAmount()) {//充值的金额大于专用币余额
            payNowTv.setBackgroundResource(findDrawableId("dy_sdk_grey_c_22"));
        } else {
            payNowTv.setBackgroundResource(findDrawableId("dy_sdk_blue_c_22_bg"));
        }
    }

    private void showPlatformGreyOrBlue() {
        if ((platform_coins * 100) < dyPayInfo.getAmount()) {//充值的金额大于平台币的余额
            payNowTv.setBackgroundResource(findDrawableId("dy_sdk_grey_c_22"));
        } else {
            payNowTv.setBackgroundResource(findDrawableId("dy_sdk_blue_c_22_bg"));
        }
    }

    /**
     * Returns quietly when the extra is absent, leaving dyPayInfo null for onCreate to catch.
     */
    private void getDyPayInfo() {
        if (getIntent() != null && getIntent().hasExtra("DY_PAY_INFO")) {
            dyPayInfo = (DyPayInfo) getIntent().getSerializableExtra("DY_PAY_INFO");
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(dyPayInfo.getProductInro())) {
            productTv.setText(dyPayInfo.getProductInro());
        } else {
            // When there is no product text, the title falls back to "recharge" followed by the
            // amount converted by AmountUtil.changeF2Y.
            productTv.setText("充值" + AmountUtil.changeF2Y(dyPayInfo.getAmount()) + "元");
        }
        payAmountTv.setText(AmountUtil.changeF2Y(dyPayInfo.getAmount()) + "元");
        payNowTv.setText("支付" + AmountUtil.changeF2Y(dyPayInfo.getAmount()) + "元");
    }

    private void initWebView() {
        setDefaultWebSettings(webView);
        webView.setWebChromeClient(new WebChromeClient());
        // The WebView only loads WeChat payment pages. This client passes WeChat's app scheme to
        // the system and refuses pages with certificate errors.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.i("json", "weixin Url = " + url);
                // An empty URL is treated as handled, so the WebView loads nothing.
                if (TextUtils.isEmpty(url)) {
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        // This callback already runs on the UI thread, so runOnUiThread runs the
                        // Runnable at once. A failing startActivity, for example when no app
                        // handles the scheme, is caught below and returns false.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri content_url = Uri.parse(url);
                                intent.setData(content_url);
                                startActivity(intent);
                            }
                        });
                        view.loadUrl("");
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                // Every other URL is left to the WebView to load itself, including the payment
                // page's own redirects.
                return false;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancelling makes the page load fail instead of going on past an invalid
                // certificate.
                handler.cancel();//证书错误时停止加载
            }
        });
    }


    /**
     * Public and static so any WebView can get the same settings; it only changes settings and
     * attaches no clients.
     */
    public static void setDefaultWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //https页面不加载http资源
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //支持js
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //缩放操作
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        // A text zoom of 100 keeps page text at its own size whatever the system font scale is.
        settings.setTextZoom(100);
        //缓存
        settings.setAppCacheMaxSize(10 * 1024 * 1024);
        settings.setAppCacheEnabled(true);
        //设置可以访问文件
        settings.setAllowFileAccess(true);
        //不保存密码
        settings.setSavePassword(false);
        //自动加载图片
        settings.setLoadsImagesAutomatically(true);
    }

    //支付
    private void pay() {
        if (dyPayInfo == null) {
            ToastUtils.showShort("支付信息为空，请关闭重试");
        }
        // Amounts are in hundredths, so 100 is one unit. An amount of 99 is rejected for WeChat
        // before any request, while Alipay and coins take any positive amount.
        if (payType == PAY_TYPE.WEIXIN && dyPayInfo.getAmount() < 100) {//微信至少1元
            ToastUtils.showShort("微信支付至少1元起付");
            return;
        }
        LoadingUtil.showLoading(this, "正在请求多游安全支付...");
        final DyApi payApi = new DyApi();
        // Two steps: reqCreateOrder returns an order_id, which then goes to payApi.pay with the
        // current payType. Each failure hides the loading dialog and shows the server or network
        // message.
        payApi.reqCreateOrder(dyPayInfo, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject object = JSONUtils.formatJSONObjectWithData(result);
                    final String orderId = object.optString("order_id");
                    // The order id is stored on dyPayInfo so onResume can later query it, and so
                    // it is included in the JSON returned to the game.
                    dyPayInfo.setOrderId(orderId);
                    // Only Alipay uses the "app" channel. WeChat and both coin types are sent as
                    // "wap".
                    String channel = payType == PAY_TYPE.ALIPAY ? "app" : "wap";
                    payApi.pay(orderId, payType, channel, null, new RequestCallback<String>() {
                        @Override
                        public void onSuccess(String result) {
                            if (JSONUtils.isResponseOK(result)) {
                                JSONObject object = JSONUtils.formatJSONObjectWithData(result);
                                String content = object.optString("content");
                                if (payType == PAY_TYPE.WEIXIN) {
                                    if (extraHeaders == null) {//设置Referer请求头
                                        extraHeaders = new HashMap<>();
                                        Uri uri = Uri.parse(HttpUrl.HOST);
                                        String http = "http://" + uri.getHost();
                                        String referer = HttpUrl.HOST.startsWith("https") ? ("https://" + uri.getHost()) : http;
                                        extraHeaders.put("Referer", referer);
                                        webView.loadUrl(content, extraHeaders);
                                    } else {
                                        webView.loadUrl(content, extraHeaders);
                                    }
                                    isStartWxPay = true;
                                } else if (payType == PAY_TYPE.ALIPAY) {
                                    LoadingUtil.hideLoading();
                                    AliPayApi.newInstance().pay(PA.this, dyPayInfo, content, new OnPayCallback() {
                                        @Override
                                        public void onPayCallback(PAY_TYPE type, String result) {
                                            // Only a code of "0" forwards the result and closes
                                            // the screen. Any other outcome leaves the screen open
                                            // with isCallback false, so closing it later reports a
                                            // cancel.
                                            if ("0".equals(JSONUtils.getCode(result))) {
                                                isCallback = true;
                                                OpenApiManager.getIntance().onPayCallback(type, result);
                                                finish();
                                            }
                                        }
                                    });
                                } else if (payType == PAY_TYPE.SPECIAL || payType == PAY_TYPE.PLATFORM) {
                                    LoadingUtil.hideLoading();
                                    isCallback = true;
                                    try {
                                        // Coin payments need no client step. The result is built
                                        // locally with code "0" and the pay info as data, and the
                                        // toast shows the server's message. If building the JSON
                                        // throws, the screen stays open and isCallback is already
                                        // true.
                                        JSONObject resultJson = new JSONObject();
                                        resultJson.put("code", "0");
                                        resultJson.put("data", dyPayInfo.toJsonObject());
                                        OpenApiManager.getIntance().onPayCallback(payType, resultJson.toString());
                                        ToastUtils.showShort(JSONUtils.getMessage(result));
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // The order exists but the payment request was refused. The server
                                // message is shown and the user stays on the same choice.
                                LoadingUtil.hideLoading();
                                ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                            }
                        }

                        @Override
                        public void onError(Throwable e, boolean isNetWorkError) {
                            LoadingUtil.hideLoading();
                            ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(e));
                        }
                    });
                } else {
                    LoadingUtil.hideLoading();
                    ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetWorkError) {
                LoadingUtil.hideLoading();
                ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(e));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.resumeTimers();
        // Clearing the flag on every resume means only a result delivered after the latest resume
        // stops the cancel in onDestroy.
        isCallback = false;
        // Runs only after a WeChat page was loaded and an order id exists. The flag is cleared
        // first, so a failed query is not repeated on later resumes.
        if (isStartWxPay && !TextUtils.isEmpty(dyPayInfo.getOrderId())) {
            isStartWxPay = false;
            checkOrderStatus(payType, dyPayInfo.getOrderId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers acts on every WebView in the process, not only this one, so onResume and
        // onDestroy resume them.
        webView.pauseTimers();
    }

    /****************************
     * 微信支付回调检查订单状态
     ******************************/
    private void checkOrderStatus(final PAY_TYPE payType, String orderId) {
        if (handler == null) {
            handler = new Handler();
        }
        LoadingUtil.showLoading(getActivity(), "订单查询中...");
        DyApi api = new DyApi();
        // A successful query forwards the server's code and message together with the pay info,
        // then finishes the screen. A failed response or error only shows a toast, and the screen
        // stays open.
        api.reqCheckOrder(orderId, new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.i("PayActivity", "result = " + result);
                LoadingUtil.hideLoading();
                if (JSONUtils.isResponseOK(result)) {
                    String resultJsonStr = createJsonStr(JSONUtils.getCode(result), JSONUtils.getMessage(result), dyPayInfo);
                    isCallback = true;
                    OpenApiManager.getIntance().onPayCallback(payType, resultJsonStr);
                    ToastUtils.showShort(JSONUtils.getMessage(result));
                    finish();
                } else {
                    ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                }
            }

            @Override
            public void onError(Throwable e, boolean isNetWorkError) {
                LogUtils.i("PayActivity", "result = " + HttpExceptionUtils.getExMessageWithCode(e));
                LoadingUtil.hideLoading();
                ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(e));
            }
        });
    }

    /**
     * Returns null if serialising fails, and checkOrderStatus still forwards that null to
     * OpenApiManager.
     */
    private String createJsonStr(String code, String message, DyPayInfo dyPayInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            jsonObject.put("data", dyPayInfo.toJsonObject());
            return jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void finish() {
        super.finish();
        // Zero animations make the screen close without a transition, matching how launch opens
        // it.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resumes the process-wide WebView timers so that pausing them in onPause does not leave
        // other WebViews stopped once this screen is gone.
        webView.resumeTimers();
        // cancelPayCallback receives whatever payType is current, which may be SPECIAL or PLATFORM
        // if the coin panel was open.
        if (!isCallback) {
            OpenApiManager.getIntance().cancelPayCallback(payType);
        }
    }

    /**
     * Entry point for opening the payment screen. It refuses when the user is logged out, the pay
     * info is null, or the amount is zero or less, and shows a toast instead of starting anything.
     */
    public static void launch(Context context, DyPayInfo payInfo) {
        if (!DyUserInfo.getUserInfo().isLogin()) {
            ToastUtils.showShort("请先登录");
            return;
        }
        if (payInfo == null) {
            ToastUtils.showShort("支付信息为空");
            return;
        }
        if (payInfo.getAmount() <= 0) {
            ToastUtils.showShort("支付金额不能小于零");
            return;
        }
        Intent intent = new Intent(context, PA.class);
        intent.putExtra("DY_PAY_INFO", payInfo);
        // NEW_TASK lets the screen start from a context that is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The zero-animation transition can only be applied when the caller is an Activity; other
        // contexts get the default.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
