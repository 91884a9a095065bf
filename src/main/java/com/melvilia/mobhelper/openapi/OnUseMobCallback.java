/*
 * Receives the int canUseMobVerify derives, 0 on any failure.
 */
package com.melvilia.mobhelper.openapi;

public interface OnUseMobCallback {

    void onUseCallback(int useState);

}
