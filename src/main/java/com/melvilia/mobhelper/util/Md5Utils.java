/*
 * Two helpers that return hex text of a string's MD5 digest.
 */
package com.melvilia.mobhelper.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

@Deprecated
public final class Md5Utils {
    private final static Random random = new SecureRandom();

    public static String md5Upper(String text)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest msgDigest = null;

        msgDigest = MessageDigest.getInstance("MD5");

        // UTF-8 is named explicitly, so the bytes hashed do not depend on the platform's default
        // charset.
        byte[] bytes = msgDigest.digest(text.getBytes("UTF-8"));
        StringBuilder md5 = new StringBuilder();

        for (byte b : bytes) {
            // OR-ing with 0x100 forces three hex digits, and characters 1 to 3 keep the low two
            // including a leading zero. For byte 0x0A, "10a" becomes "0a". The 32-character result
            // is uppercased.
            md5.append(Integer.toHexString(b & 0xFF | 0x100).substring(1,
                    3));
        }

        return md5.toString().toUpperCase();
    }

    /**
     * Returns 16 lowercase hex characters, indices 8 to 23 of the 32-character digest. Any
     * exception is printed and the empty string is returned.
     */
    public static String md5Half(String sSecret) {
        String sRet = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default, so non-ASCII input may hash
            // differently from md5Upper.
            messageDigest.update(sSecret.getBytes());
            byte[] bytes = messageDigest.digest();
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < bytes.length; i++) {
                int c = bytes[i];
                // Adding 256 maps a negative signed byte into 0..255, and values below 16 get a
                // leading zero so that every byte yields two digits.
                if (c < 0) {
                    c += 256;
                }
                if (c < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(c));
            }
            sRet = sb.toString().substring(8, 24);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sRet;
    }

}
