package com.melvilia.dyid.sdk.openapi;

/**
 * Result of a risk check: the reply code and the risk status (-1 when the request failed).
 */
public interface OnRiskCallback {
    /**
     * A riskStatus of -1 marks a failed request, not a risk level.
     */
    void onRiskCallback(int code, int riskStatus);
}
