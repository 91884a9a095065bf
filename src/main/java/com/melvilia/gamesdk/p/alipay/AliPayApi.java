/*
 * Keeps one lazily created shared instance, and each pay call starts a new background thread that
 * runs a Runnable. The instance check is not synchronized.
 */
package com.melvilia.gamesdk.p.alipay;

import android.app.Activity;

import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.OnPayCallback;

public class AliPayApi {

    private static AliPayApi instance;

    private AliPayApi() {

    }

    /**
     * The first call creates the instance and later calls return that same object, so callers
     * share it despite the method's name.
     */
    public static AliPayApi newInstance() {
        if (instance == null) {
            instance = new AliPayApi();
        }
        return instance;
    }

    /**
     * The work runs on a new thread each call, so the caller's thread returns at once. Nothing on
     * the shown path uses the activity, order number or callback.
     */
    public void pay(final Activity activity, final DyPayInfo dyPayInfo,String payOrderNo, final OnPayCallback dyPayCallback) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

}
