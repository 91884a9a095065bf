package com.melvilia.gamesdk.openapi;

/**
 * Gets the payment method and the result, a JSON text with a code ("-1" when the player cancelled).
 */
public interface OnPayCallback {
    /**
     * 支付回调
     * @param payType 支付方式
     * @param result 支付结果
     */
    void onPayCallback(PAY_TYPE payType, String result);
}
