package com.melvilia.gamesdk.openapi;

/**
 * Receives login results and logout; onLoginSuccess gets a JSON text with userId, code and
 * access_token, onLogOut the message of the logout, which may be null.
 */
public interface OnLoginCallback {

    /**
     *
     * @param result 登录结果
     */
    void onLoginSuccess(String result);

    /**
     *
     * @param code 错误类型
     * @param msg 错误信息
     */
    void onLoginFailed(String code, String msg);

    void onLogOut(String message);
}
