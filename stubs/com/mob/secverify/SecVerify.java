/*
 * Stand-in for Mob SecVerify, the carrier one-tap sign-in SDK, which no registry serves. A device here has
 * no SIM and no carrier, so verify() answers onFailure, unless a test has first handed it the carrier's
 * result with setNextResult (used once). Answers arrive on the main thread, as the SDK's do.
 */
package com.mob.secverify;

import android.os.Handler;
import android.os.Looper;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

public class SecVerify {
    /** Code of the failure a SIM-less device gets. */
    public static final int CODE_NO_SIM = 1;

    private static VerifyResult nextResult;

    /** The authorization page's settings; the stand-in shows no page, so they are not kept. */
    public static void setUiSettings(UiSettings settings) {
    }

    public static void setLandUiSettings(LandUiSettings settings) {
    }

    public static void otherLoginAutoFinishOAuthPage(boolean autoFinish) {
    }

    /** Closes the authorization page; the stand-in shows none. */
    public static void finishOAuthPage() {
    }

    /** The carrier's answer for the next verify() call, as a real SIM would give it. */
    public static void setNextResult(VerifyResult result) {
        nextResult = result;
    }

    public static void verify(final VerifyCallback callback) {
        final VerifyResult result = nextResult;
        nextResult = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    callback.onFailure(new VerifyException(CODE_NO_SIM, "no SIM card, one-tap sign-in unavailable"));
                } else {
                    callback.onComplete(result);
                }
            }
        });
    }
}
