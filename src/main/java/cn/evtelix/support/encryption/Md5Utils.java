/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 lowercase hex characters. When the
 * digest is unavailable it logs and returns null.
 */
package cn.evtelix.support.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.evtelix.support.jarvis.LogRvds;

public class Md5Utils {

    private static final String TAG = "evtelix_support";

    /**
     * Lowercase hex MD5 of the UTF-8 bytes of text; null for null text.
     */
    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask after the shift drops the sign bits that >> copies in for negative
                // bytes; for example, byte 0xA7 (-89) gives nibbles 10 and 7, which are written as
                // "a" and "7".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogRvds.e(TAG, "Md5Utils MD5 unavailable: " + e);
            return null;
        }
    }
}
