/*
 * Stand-in for Mob SecVerify's LandUiSettings (one-tap sign-in SDK, not served by any registry): the authorization
 * page's settings in landscape, built by its Builder.
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class LandUiSettings {
    private final Map<String, Object> values;

    private LandUiSettings(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder extends UiSettingsBuilder<Builder> {
        public LandUiSettings build() {
            return new LandUiSettings(values);
        }
    }
}
