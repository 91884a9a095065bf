/*
 * Stand-in for Mob SecVerify's UiSettings (one-tap sign-in SDK, not served by any registry): the authorization
 * page's settings, built by its Builder.
 */
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder extends UiSettingsBuilder<Builder> {
        public UiSettings build() {
            return new UiSettings(values);
        }
    }
}
