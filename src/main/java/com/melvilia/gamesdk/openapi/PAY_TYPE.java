/*
 * Payment methods, each carrying the short code that toString returns, e.g. WEIXIN gives "wx".
 */
package com.melvilia.gamesdk.openapi;

public enum PAY_TYPE {

    WEIXIN("wx"), ALIPAY("ali"), PLATFORM("platform"), SPECIAL("special");

    private final String text;

    private PAY_TYPE(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
