/*
 * Encrypts text with PBEWithMD5AndDES under a fixed password, salt and iteration count and returns
 * the ciphertext as single-line Base64, turning any failure into an unchecked exception.
 */
package com.tornerex.u00839.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class CryptoUtil {
    private static final char[] PASSWORD = "u00839-shop".toCharArray();
    private static final byte[] SALT = "tRnx0839".getBytes(StandardCharsets.UTF_8);
    /**
     * The decrypting side in ShopServer uses the same password, salt and 20 iterations; if any one
     * differs, the phone value cannot be read there.
     */
    private static final int ITERATIONS = 20;

    /** PBEWithMD5AndDES of the text, as Base64. */
    public static String encryptoPBE(String text) {
        try {
            Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(new PBEKeySpec(PASSWORD)),
                    new PBEParameterSpec(SALT, ITERATIONS));
            // NO_WRAP keeps the Base64 on one line. A null text throws inside the try and comes
            // out as IllegalStateException.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
