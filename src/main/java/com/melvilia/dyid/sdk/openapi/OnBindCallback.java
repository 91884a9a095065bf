package com.melvilia.dyid.sdk.openapi;

/**
 * Result of a bind request: the reply code (or HTTP status) and the raw reply.
 */
public interface OnBindCallback {
    /**
     * result is the unparsed reply text; callers parse it themselves.
     */
    void onBindCallback(int code, String result);
}
