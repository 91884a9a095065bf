/*
 * Receives getPhoneNum results: a phone string, or a failure code and description.
 */
package com.melvilia.mobhelper.openapi;

public interface OnPhoneCallback {

    void onSuccess(String phoneNum);

    void onFailure(int code, String desc);
}
