/*
 * Stand-in for Mob SecVerify's LandUiSettings (one-tap sign-in SDK, not served by any registry): the authorization
 * page's settings in landscape, built by its Builder; the stand-in keeps none.
 */
package com.mob.secverify.datatype;

public class LandUiSettings {
    public static class Builder extends UiSettingsBuilder<Builder> {
        public LandUiSettings build() {
            return new LandUiSettings();
        }
    }
}
