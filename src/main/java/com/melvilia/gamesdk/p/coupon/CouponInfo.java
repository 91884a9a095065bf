package com.melvilia.gamesdk.p.coupon;

/**
 * 优惠券: one row of the coupon list. Amounts are in yuan, times in seconds.
 */
public class CouponInfo {
    private String couponId;
    private String name;
    private double amount;
    private double balance;
    /**
     * Seconds, not millis: compare with System.currentTimeMillis() / 1000.
     */
    private long startTime;
    private long endTime;
    private double miniRecharge;
    private int overlay;
    private int split;
    private int status;
    private int restTime;
    private boolean select;

    /**
     * couponId, startTime, split, status and restTime have setters but no getters here, so this
     * class can fill them but not read them.
     */
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public double getMiniRecharge() {
        return miniRecharge;
    }

    public void setMiniRecharge(double miniRecharge) {
        this.miniRecharge = miniRecharge;
    }

    public int getOverlay() {
        return overlay;
    }

    public void setOverlay(int overlay) {
        this.overlay = overlay;
    }

    public void setSplit(int split) {
        this.split = split;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRestTime(int restTime) {
        this.restTime = restTime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
