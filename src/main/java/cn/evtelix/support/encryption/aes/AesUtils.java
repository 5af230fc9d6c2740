/*
 * Encrypts and decrypts text with a key string supplied by the caller. encrypt turns UTF-8 plain
 * text into Base64 ciphertext and decrypt reverses it, and both build the key through keySpec, so
 * a value round-trips only with the same key string.
 */
package cn.evtelix.support.encryption.aes;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding keyed by the UTF-8 bytes of a 16-character key; the ciphertext travels as
 * Base64 (NO_WRAP) text.
 */
public class AesUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        // PKCS5 padding always adds 1 to 16 bytes, so a 5-byte input becomes one 16-byte block and
        // a 16-byte input becomes 32 bytes.
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) {
        // The key must encode to 16, 24 or 32 UTF-8 bytes; any other length makes init throw
        // InvalidKeyException.
        return new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
