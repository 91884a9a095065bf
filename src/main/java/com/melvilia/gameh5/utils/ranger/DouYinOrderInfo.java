package com.melvilia.gameh5.utils.ranger;

/**
 * The order the game page is paying for, kept until the pay app returns.
 */
public class DouYinOrderInfo {
    public String orderId;
    public String productName;
    public String productId;
    public int num;
    public int amount;
    public String payType;
    /**
     * Defaults to false, just as num and amount default to 0.
     */
    public boolean payStatus;
}
