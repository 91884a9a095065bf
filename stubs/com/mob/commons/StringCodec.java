/*
 * Stand-in for MobTech's com.mob.commons.StringCodec (not served by any registry). It decodes nothing: the hidden
 * strings stay hidden, so each argument is handed back unchanged and callers take their fallback branch.
 */
package com.mob.commons;

public class StringCodec {

    public static String decode(String encoded) {
        return encoded;
    }
}
