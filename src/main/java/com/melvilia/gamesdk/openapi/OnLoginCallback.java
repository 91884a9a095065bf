package com.melvilia.gamesdk.openapi;

/**
 * Receives login results and logout; the token from onLoginSuccess is the one later passed to
 * onLogOut.
 */
public interface OnLoginCallback {

    /**
     *
     * @param token 用户Token
     */
    void onLoginSuccess(String token);

    /**
     *
     * @param code 错误类型
     * @param msg 错误信息
     */
    void onLoginFailed(String code, String msg);

    void onLogOut(String token);
}
