package com.melvilia.gamesdk.c.utils.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5) for the passwords kept on the device, as Base64 text.
 */
public class EasyAES {

    /**
     * Key and IV must stay 16 bytes each for AES and CBC; changing either makes text already
     * stored undecryptable.
     */
    private static final byte[] KEY = "dy_game_sdk_key!".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "dy_game_sdk_iv_!".getBytes(StandardCharsets.UTF_8);

    /**
     * null stays null.
     */
    public static String encryptString(String content) {
        if (content == null) {
            return null;
        }
        try {
            // NO_WRAP gives one line with no line breaks, so the text fits in a single stored
            // value.
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * null stays null; text that is not ours gives null.
     */
    public static String decryptString(String content) {
        if (content == null) {
            return null;
        }
        try {
            // Bad Base64, a wrong length or bad padding all throw here and give null.
            byte[] bytes = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher for each call, since one instance can't be shared across threads.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return cipher;
    }
}
