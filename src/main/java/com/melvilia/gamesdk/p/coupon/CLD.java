/*
 * Shows a dialog of coupons for a pending payment and lets the user select among them. onCreate
 * inflates the layout, wires the views, and then fetches coupons for the payment amount. The
 * fetched coupons go into a list that the adapter also holds, so changing the list and then
 * calling notifyDataSetChanged refreshes the rows. Tap handling mutates each coupon's selected
 * flag in place, and the adapter reads those flags when it draws the rows.
 */
package com.melvilia.gamesdk.p.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.melvilia.gamesdk.floating.FloatingPanelActivity;
import com.melvilia.gamesdk.openapi.DyPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CLD extends BaseDialog {

    private ImageView backIv;
    private ListView listView;
    private View emptyView;
    private TextView confirmTv;

    private DyPayInfo dyPayInfo;
    private CLDAdp cldAdp;
    /**
     * This list object is shared with the adapter. It is cleared and refilled, never replaced, so
     * the adapter keeps seeing it.
     */
    private List<CouponInfo> couponList = new ArrayList<>();


    public CLD(Activity context, DyPayInfo dyPayInfo) {
        super(context);
        this.dyPayInfo = dyPayInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RUtils.getLayoutId(getApplicationContext(), "dy_coupon_list_layout"));
        initView();
        initData();
    }

    /**
     * Every view lookup must succeed before the listeners are attached. A missing id makes the
     * setOnClickListener call fail.
     */
    private void initView() {
        backIv = (ImageView) findId("back_iv");
        listView = (ListView) findId("list_view");
        emptyView = findId("empty_layout");
        confirmTv = (TextView) findId("confirm_tv");

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When coupons exist, confirming just closes the dialog. When the list is empty,
                // the button acts as "go get coupons": the dialog closes and the floating panel
                // opens.
                if (couponList.size() > 0) {
                    dismiss();
                } else {
                    dismiss();
                    FloatingPanelActivity.show(getActivity());
                }
            }
        });
        // 返回
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a coupon the payment can't reach is ignored. For example, an amount of
                // 5000 with a minimum recharge of 60.0 gives 5000 < 6000, so the tap is ignored.
                // With a minimum of 30.0 the comparison is 5000 < 3000, so the tap is accepted.
                CouponInfo couponInfo = couponList.get(position);
                // 支付金额低于最低充值金额时不可选
                if (dyPayInfo.getAmount() < couponInfo.getMiniRecharge() * 100) {
                    return;
                }
                // The tapped coupon toggles. Every other coupon is cleared unless both it and the
                // tapped coupon have overlay 1 and it is already selected. So tapping a stackable
                // coupon keeps the other stackable selections, while tapping a non-stackable
                // coupon leaves only itself selected.
                for (int i = 0; i < couponList.size(); i++) {
                    CouponInfo info = couponList.get(i);
                    if (position == i) {
                        info.setSelect(!info.isSelect());
                    } else {
                        // 优惠券可叠加时，不取消选择
                        if (info.getOverlay() == 1 && info.isSelect() && couponInfo.getOverlay() == info.getOverlay()) {

                        } else {
                            info.setSelect(false);
                        }
                    }

                }
                cldAdp.notifyDataSetChanged();
            }
        });
    }

    /**
     * The list is cleared before the adapter is built and the request is sent, so reopening starts
     * from empty. The request appends to the list without clearing it.
     */
    private void initData() {
        couponList.clear();
        cldAdp = new CLDAdp(getContext(), couponList, dyPayInfo.getAmount());
        listView.setAdapter(cldAdp);
        getCouponList();

    }

    /**
     * The loading indicator is hidden on both the success and the error callback, so every request
     * path closes it.
     */
    private void getCouponList() {
        LoadingUtil.showLoading(getActivity());
        new DyApi().couponList(dyPayInfo.getAmount(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LoadingUtil.hideLoading();
                if (JSONUtils.isResponseOK(result)) {
                    JSONObject jo = JSONUtils.formatJSONObject(result);
                    JSONArray jsonArray = jo.optJSONArray("data");
                    // Each array entry becomes one CouponInfo, with fields read by their JSON
                    // keys. Rows are added in server order, and that order is the order of the
                    // list positions.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataJo = jsonArray.optJSONObject(i);
                            CouponInfo couponInfo = new CouponInfo();
                            couponInfo.setCouponId(dataJo.optString("id"));
                            couponInfo.setName(dataJo.optString("name"));
                            couponInfo.setAmount(dataJo.optDouble("amount"));
                            couponInfo.setBalance(dataJo.optDouble("balance"));
                            couponInfo.setStartTime(dataJo.optLong("start_time"));
                            couponInfo.setEndTime(dataJo.optLong("end_time"));
                            couponInfo.setMiniRecharge(dataJo.optDouble("mini_recharge"));
                            couponInfo.setOverlay(dataJo.optInt("overlay"));
                            couponInfo.setSplit(dataJo.optInt("split"));
                            couponInfo.setStatus(dataJo.optInt("status"));
                            couponInfo.setRestTime(dataJo.optInt("rest_time"));
                            couponList.add(couponInfo);
                        }
                        cldAdp.notifyDataSetChanged();
                        // The button label follows the list state. It reads as a confirm label
                        // when coupons exist and as a fetch-coupons label otherwise, which matches
                        // the branch taken in the confirm click handler.
                        emptyView.setVisibility(View.GONE);
                        confirmTv.setText("确定");
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        confirmTv.setText("去领券");
                    }
                } else {
                    // A failed response is handled the same way as an empty list, plus a toast
                    // with the server message.
                    ToastUtils.showShort(JSONUtils.getMessageWithCode(result));
                    emptyView.setVisibility(View.VISIBLE);
                    confirmTv.setText("去领券");
                }

            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                LoadingUtil.hideLoading();
                ToastUtils.showShort(HttpExceptionUtils.getExMessageWithCode(exception));

                emptyView.setVisibility(View.VISIBLE);
                confirmTv.setText("去领券");
            }
        });

    }

    /**
     * Creates a fresh dialog on each call and shows it through DialogUtils with the given
     * activity.
     */
    public static void show(Activity activity, DyPayInfo dyPayInfo) {
        CLD dialog = new CLD(activity, dyPayInfo);
        DialogUtils.showDialogSafely(activity, dialog);
    }

}
