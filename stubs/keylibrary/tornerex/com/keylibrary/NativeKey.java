// Stand-in for the maker's native key library, which can't be had: it AES-decrypts, with the key
// it holds, the Base64 replies that the shop server stand-in (stubs/server) encrypts.
package tornerex.com.keylibrary;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NativeKey {
    private static final byte[] KEY = "u00839-reply-key".getBytes(StandardCharsets.UTF_8);

    /** The decrypted text, or "" where the text can't be decrypted. */
    public String decryptFromNative(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
