/*
 * Turns the risk-control response into a call on the riskCallback held in AppConfig, reading that
 * callback when the response arrives rather than when the task is made. Success passes the parsed
 * status code and the risk_status field; failure passes the HTTP status and -1.
 */
package com.melvilia.dyid.pro.core;

import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.sdk.openapi.OnRiskCallback;

import org.json.JSONObject;

public class RiskTask extends HttpCallback.StringCallback {
    public final AppConfig config;

    public RiskTask(AppConfig config) {
        this.config = config;
    }

    @Override
    public void onSuccess(String result) {
        Log.i("json", "dysdk =" + result);
        if (config.riskCallback != null) {
            JSONObject extras = SdkUtil.parseJson(result);
            int statusCode = SdkUtil.parseCode(result);
            // optInt yields 0 when risk_status is missing or not numeric, so 0 on success can also
            // mean the field was absent.
            int riskStatus = extras.optInt("risk_status");
            config.riskCallback.onRiskCallback(statusCode, riskStatus);
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        OnRiskCallback riskCallback = config.riskCallback;
        if (riskCallback != null) {
            riskCallback.onRiskCallback(statusCode, -1);
        }
    }
}
