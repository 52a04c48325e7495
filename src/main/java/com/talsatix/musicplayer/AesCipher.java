/*
 * Decrypts Base64-encoded AES ciphertext using a key made from the raw bytes of a string. decrypt
 * turns the plaintext bytes into UTF-8 text, and decryptBytes does the work, building a fresh
 * cipher and key spec on every call and storing them in the fields.
 */
package com.talsatix.musicplayer;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private byte[] keyBytes = null;
    Cipher cipher = null;
    private SecretKeySpec keySpec = null;

    public AesCipher(String key) throws IllegalArgumentException {
        // The key is the string's bytes in the platform default charset. AES needs 16, 24 or 32
        // bytes, and a wrong length shows up later as a caught exception in decryptBytes, not
        // here.
        keyBytes = key.getBytes();
    }

    /**
     * Returns null when the text can't be decrypted.
     */
    public String decrypt(String encryptedText) {
        byte[] plaintext = decryptBytes(encryptedText);
        return plaintext == null ? null : new String(plaintext, Charset.forName("UTF-8"));
    }

    protected byte[] decryptBytes(String encryptedText) {
        byte[] plaintext = null;

        try {
            cipher = Cipher.getInstance("AES");
            keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Bad Base64, a wrong key length or a failed decryption are all caught below and leave
            // plaintext null, which decrypt passes on unchanged.
            plaintext = cipher.doFinal(Base64.decode(encryptedText.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plaintext;
    }
}
