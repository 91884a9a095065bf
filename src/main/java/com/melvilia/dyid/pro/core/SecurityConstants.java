/*
 * Declares a public int constant; its class initializer creates a SecureRandom when the class is
 * first loaded.
 */
package com.melvilia.dyid.pro.core;

import java.security.SecureRandom;

public class SecurityConstants {

    public static final int defaultValue = 0x0000;

    static {
        new SecureRandom();
    }

}
