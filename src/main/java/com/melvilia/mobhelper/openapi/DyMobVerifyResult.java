package com.melvilia.mobhelper.openapi;

/**
 * The one-tap sign-in tokens handed to the server to get the phone number.
 */
public class DyMobVerifyResult {
    /**
     * A plain holder. Every field starts null, and nothing here checks that all three are set.
     */
    private String operator;
    private String opToken;
    private String token;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOpToken() {
        return opToken;
    }

    public void setOpToken(String opToken) {
        this.opToken = opToken;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
