/*
 * Stand-in for MobTech's com.mob.tools.utils.Data (not served by any registry): MD5 and SHA-1 digests, hex text, and
 * AES-128 (ECB, PKCS#5 padding) with the key's UTF-8 bytes cut or zero-padded to 16.
 */
package com.mob.tools.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {

    /** Lowercase hex of the MD5 of the bytes. */
    public static String MD5(byte[] data) throws Exception {
        return byteToHex(MessageDigest.getInstance("MD5").digest(data));
    }

    /** Lowercase hex of the MD5 of the UTF-8 bytes of the text. */
    public static String MD5(String text) throws Exception {
        return MD5(text.getBytes(StandardCharsets.UTF_8));
    }

    /** SHA-1 of the UTF-8 bytes of the text. */
    public static byte[] SHA1(String text) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String byteToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] AES128Encode(String key, String content) throws Exception {
        return aes(Cipher.ENCRYPT_MODE, key).doFinal(content.getBytes(StandardCharsets.UTF_8));
    }

    public static String AES128Decode(String key, byte[] data) throws Exception {
        return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher aes(int mode, String key) throws Exception {
        byte[] k = new byte[16];
        byte[] src = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"));
        return cipher;
    }
}
