/*
 * Adapter that draws coupon rows for the coupon dialog from the dialog's own list. Each row shows
 * the balance, name, expiry, minimum-recharge text and stackable badge. Coupons whose minimum
 * recharge is above the payment amount are greyed out and get no checkbox. Selected coupons get
 * the selected background and checkbox images.
 */
package com.melvilia.gamesdk.p.coupon;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.DateUtils;
import com.melvilia.gamesdk.c.utils.RUtils;

import java.util.ArrayList;
import java.util.List;

public class CLDAdp extends BaseAdapter {

    private Context context;
    private List<CouponInfo> couponList = new ArrayList<>();
    /**
     * This value is set once in the constructor, so a new payment amount needs a new adapter.
     */
    private long payAmount;


    /**
     * Keeps a reference to the caller's list instead of a copy, so changes made by the dialog show
     * here. amount is in the smallest currency unit and is compared against coupon minimum
     * recharges times 100.
     */
    public CLDAdp(Context context, List<CouponInfo> couponList, long amount) {
        this.context = context;
        this.couponList = couponList;
        this.payAmount = amount;
    }

    @Override
    public int getCount() {
        return couponList.size();
    }

    @Override
    public CouponInfo getItem(int position) {
        return couponList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the row position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are. That is why every branch below sets both text and
        // visibility, so no state leaks from a previously bound coupon.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(RUtils.getLayoutId(context, "dy_coupon_list_item"), parent, false);
        }
        TextView moneyTv = (TextView) convertView.findViewById(RUtils.getId(context, "money_tv"));
        TextView titleTv = (TextView) convertView.findViewById(RUtils.getId(context, "title_tv"));
        TextView dateTv = (TextView) convertView.findViewById(RUtils.getId(context, "date_tv"));
        TextView fullDiscountTv = (TextView) convertView.findViewById(RUtils.getId(context, "full_discount_tv"));
        TextView overlayTv = (TextView) convertView.findViewById(RUtils.getId(context, "overlay_tv"));
        ImageView couponBgIv = (ImageView) convertView.findViewById(RUtils.getId(context, "coupon_bg_iv"));
        ImageView checkBoxIv = (ImageView) convertView.findViewById(RUtils.getId(context, "check_box_iv"));

        CouponInfo couponInfo = couponList.get(position);
        // The balance is a double concatenated directly, so a balance of 5.0 shows as "￥5.0". The
        // span resizes only the first character to 10dip, since the true flag means
        // density-independent pixels.
        String amoney = "￥" + couponInfo.getBalance();
        // 第一个字符￥变成小字
        Spannable sp = new SpannableString(amoney);
        sp.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTv.setText(sp);

        titleTv.setText(couponInfo.getName());
        // The end time is multiplied by 1000 before formatting, which treats the stored value as
        // seconds and converts it to milliseconds.
        dateTv.setText(DateUtils.formatDateYearMonthDayHour(couponInfo.getEndTime() * 1000));
        if (couponInfo.getMiniRecharge() <= 0) {
            fullDiscountTv.setText("无充值限制");
        } else {
            // For example, a minimum recharge of 50 and a balance of 5 renders as "满50.00元减5.00".
            // A minimum of 0 or less shows the no-limit text instead.
            fullDiscountTv.setText(String.format("满%.2f元减%.2f", couponInfo.getMiniRecharge(), couponInfo.getBalance()));
        }
        if (couponInfo.getOverlay() == 1) {
            overlayTv.setText("可叠加");
            overlayTv.setVisibility(View.VISIBLE);
        } else {
            overlayTv.setVisibility(View.GONE);
        }
        // The row is greyed out and its checkbox hidden when the pay amount in cents is below the
        // minimum recharge times 100, the same rule the dialog applies to taps.
        if (payAmount < couponInfo.getMiniRecharge() * 100) {
            couponBgIv.setImageResource(RUtils.getDrableId(context, "dy_sdk_coupon_disable"));
            checkBoxIv.setVisibility(View.GONE);
        } else {
            checkBoxIv.setVisibility(View.VISIBLE);
            // The selected flag is toggled by the dialog's item click handler. This method only
            // reflects it, and the redraw happens when the dialog calls notifyDataSetChanged.
            if (couponInfo.isSelect()) {
                couponBgIv.setImageResource(RUtils.getDrableId(context, "dy_sdk_coupon_sel"));
                checkBoxIv.setImageResource(RUtils.getDrableId(context, "dy_sdk_pay_check_sel"));
            } else {
                couponBgIv.setImageResource(RUtils.getDrableId(context, "dy_sdk_coupon_no_sel"));
                checkBoxIv.setImageResource(RUtils.getDrableId(context, "dy_sdk_pay_check_nor"));
            }
        }
        return convertView;
    }
}
