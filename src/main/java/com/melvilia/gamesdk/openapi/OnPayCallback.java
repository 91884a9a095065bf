package com.melvilia.gamesdk.openapi;

/**
 * Gets the payment method and the order number as a plain string.
 */
public interface OnPayCallback {
    /**
     * 支付回调
     * @param payType 支付方式
     * @param orderNum 订单号
     */
    void onPayCallback(PAY_TYPE payType, String orderNum);
}
