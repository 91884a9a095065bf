/*
 * Stand-in for Mob SecVerify's VerifyResult (one-tap sign-in SDK, not served by any registry): the carrier's
 * token pair and the operator name ("CMCC", "CUCC", "CTCC").
 */
package com.mob.secverify.datatype;

public class VerifyResult {
    private final String opToken;
    private final String token;
    private final String operator;

    public VerifyResult(String opToken, String token, String operator) {
        this.opToken = opToken;
        this.token = token;
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public String getToken() {
        return token;
    }

    public String getOperator() {
        return operator;
    }
}
