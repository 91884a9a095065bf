/*
 * Stand-in for Mob SecVerify's VerifyException (one-tap sign-in SDK, not served by any registry).
 */
package com.mob.secverify.common.exception;

public class VerifyException extends Exception {
    private final int code;

    public VerifyException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
