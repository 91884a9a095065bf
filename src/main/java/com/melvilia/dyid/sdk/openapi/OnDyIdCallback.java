package com.melvilia.dyid.sdk.openapi;

/**
 * Result of a dyid request: the reply code (or HTTP status) and the id ("" on failure).
 */
public interface OnDyIdCallback {
    /**
     * Test dyId for empty, not null, to detect a failed request.
     */
    void onDyIdCallback(int code, String dyId);
}
