/*
 * Stand-in for Mob SecVerify's UiSettings (one-tap sign-in SDK, not served by any registry): the authorization
 * page's settings, built by its Builder; the stand-in keeps none.
 */
package com.mob.secverify.datatype;

public class UiSettings {
    public static class Builder extends UiSettingsBuilder<Builder> {
        public UiSettings build() {
            return new UiSettings();
        }
    }
}
