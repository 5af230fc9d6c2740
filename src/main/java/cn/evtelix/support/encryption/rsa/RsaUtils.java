/*
 * Encrypts short strings to an embedded RSA public key and returns Base64 text. Nothing in this
 * code can decrypt the result.
 */
package cn.evtelix.support.encryption.rsa;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the project's public key (1024-bit; the server holds the private key).
 */
public class RsaUtils {

    /** X.509 (SubjectPublicKeyInfo) DER, Base64. */
    private static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQl63lcuk+DC5YKxs5T1WCaC5t6ANL2yKPQ90DYZ4KBkBOsG3by"
            + "eygBGhGO/GT1f6PGgPFNo8JAGNg/a2wHWCIbaEOPdn8+8GbDHa4d3BIT5uXRDZNJG5liVCrGSBrlXYGxM6eFsNWc"
            + "Nm7Ey9Yezt+FxCL8i/DZR5FoVB9/NqNdwIDAQAB";

    /**
     * Encrypts the UTF-8 bytes of data in one block (at most 117 bytes with this key) and returns
     * Base64 (NO_WRAP) text.
     */
    public static String encryptByPublicKey(String data) throws Exception {
        // The key is decoded and parsed again on every call; no parsed key is cached.
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        // PKCS#1 v1.5 padding is randomized, so encrypting the same data twice gives different
        // ciphertexts.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // doFinal throws when the UTF-8 bytes exceed the one-block limit; for example, 40 Chinese
        // characters take 120 bytes and are already too long.
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // A 1024-bit key always yields 128 bytes of ciphertext, which is 172 Base64 characters.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
