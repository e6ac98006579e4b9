/*
 * Hashing and symmetric encryption helpers built on the platform's MessageDigest and Cipher and on
 * java.util.Base64. Both public methods start from the private md5, which digests UTF-8 bytes;
 * encrypt uses that 16-byte digest directly as an AES-128 key.
 */
package com.norlatix.common.data;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 bytes.
     */
    public static String encodeMD5(String s) {
        byte[] digest = md5(s);
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking with 0xff turns the signed byte into 0 to 255, so %02x prints two digits: -1
            // becomes "ff", not a sign-extended value.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * AES/ECB/PKCS5Padding under the 16-byte MD5 of the token, in standard Base64; null on
     * failure.
     */
    public static String encrypt(String raw, String token) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5(token), "AES"));
            byte[] encrypted = cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(encrypted);
        } catch (Exception e) {
            // Any failure, a null raw or token included, gives null, so callers must check the
            // result.
            return null;
        }
    }

    private static byte[] md5(String s) {
        try {
            return MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this line is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
