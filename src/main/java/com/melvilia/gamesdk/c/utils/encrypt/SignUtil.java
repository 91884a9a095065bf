package com.melvilia.gamesdk.c.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digest tools.
 */
public class SignUtil {

    /**
     * The middle 16 hex digits of the string's MD5, or null for null.
     */
    public static String MD5_16(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // & 0xff with %02x gives two lowercase digits per byte, keeping the leading zero.
                builder.append(String.format("%02x", b & 0xff));
            }
            // The digest is 32 hex digits; this keeps digits 8 to 23, i.e. bytes 4 to 11.
            return builder.substring(8, 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
