package com.lc.stl.util.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the maker's base library (not available here): AES/CBC/PKCS5Padding on the JDK.
 * The key text's UTF-8 bytes are the key (a 32-character MD5 hex gives AES-256); iv must be 16 bytes.
 */
public class AES {

    /** Returns the plain text (UTF-8), or null when the data can't be decrypted with this key and iv. */
    public static String decrypt(String key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
