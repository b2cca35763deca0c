package com.brasazo.snac.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts short texts (the remembered authentication code) for storing on the device: AES/CBC
 * with a random IV, and an HMAC-SHA256 over IV and ciphertext checked before decrypting. Both
 * keys come from a password and a salt by PBKDF2.
 */
public class AesCbcWithIntegrity {

    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String CIPHER_ALGORITHM = "AES";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    private static final String PBE_ALGORITHM = "PBKDF2WithHmacSHA1";
    private static final int PBE_ITERATION_COUNT = 10000;
    private static final int AES_KEY_LENGTH_BYTES = 16;
    private static final int HMAC_KEY_LENGTH_BYTES = 32;
    private static final int SALT_LENGTH_BYTES = 16;
    private static final int IV_LENGTH_BYTES = 16;
    private static final int BASE64_FLAGS = Base64.NO_WRAP;
    private static final String CHARSET = "UTF-8";

    /**
     * A new random salt, to be kept (as saltString) with what it encrypts.
     */
    public static byte[] generateSalt() {
        byte[] salt = new byte[SALT_LENGTH_BYTES];
        new SecureRandom().nextBytes(salt);
        return salt;
    }

    public static String saltString(byte[] salt) {
        return Base64.encodeToString(salt, BASE64_FLAGS);
    }

    /**
     * The AES key and the HMAC key derived from the password and a salt made by saltString.
     */
    public static SecretKeys generateKeyFromPassword(String password, String salt) throws GeneralSecurityException {
        byte[] saltBytes = decodeBase64(salt);
        KeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBytes, PBE_ITERATION_COUNT,
                (AES_KEY_LENGTH_BYTES + HMAC_KEY_LENGTH_BYTES) * 8);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
        byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();

        byte[] aesKeyBytes = new byte[AES_KEY_LENGTH_BYTES];
        byte[] hmacKeyBytes = new byte[HMAC_KEY_LENGTH_BYTES];
        System.arraycopy(keyBytes, 0, aesKeyBytes, 0, AES_KEY_LENGTH_BYTES);
        System.arraycopy(keyBytes, AES_KEY_LENGTH_BYTES, hmacKeyBytes, 0, HMAC_KEY_LENGTH_BYTES);
        return new SecretKeys(new SecretKeySpec(aesKeyBytes, CIPHER_ALGORITHM),
                new SecretKeySpec(hmacKeyBytes, HMAC_ALGORITHM));
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH_BYTES];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plaintext.getBytes(CHARSET));

        byte[] mac = computeMac(iv, cipherText, secretKeys.integrityKey);
        return new CipherTextIvMac(cipherText, iv, mac);
    }

    /**
     * The plaintext of civ. Throws GeneralSecurityException when its MAC does not match, that is
     * when it was altered or the keys are not the ones it was encrypted with.
     */
    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys)
            throws UnsupportedEncodingException, GeneralSecurityException {
        byte[] mac = computeMac(civ.iv, civ.cipherText, secretKeys.integrityKey);
        if (!MessageDigest.isEqual(mac, civ.mac)) {
            throw new GeneralSecurityException("MAC check failed");
        }

        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), CHARSET);
    }

    private static byte[] computeMac(byte[] iv, byte[] cipherText, SecretKey integrityKey) throws GeneralSecurityException {
        Mac hmac = Mac.getInstance(HMAC_ALGORITHM);
        hmac.init(integrityKey);
        hmac.update(iv);
        hmac.update(cipherText);
        return hmac.doFinal();
    }

    /**
     * A malformed stored value is reported like a failed check rather than as a crash.
     */
    private static byte[] decodeBase64(String text) throws GeneralSecurityException {
        try {
            return Base64.decode(text, BASE64_FLAGS);
        } catch (IllegalArgumentException e) {
            throw new GeneralSecurityException("Invalid Base64 text", e);
        }
    }

    /**
     * The AES key (confidentiality) and the HMAC key (integrity).
     */
    public static class SecretKeys {

        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        private SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }
    }

    /**
     * A ciphertext with its IV and MAC. toString gives "iv:mac:ciphertext", each part Base64,
     * which the String constructor reads back.
     */
    public static class CipherTextIvMac {

        private static final String SEPARATOR = ":";

        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        private CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /**
         * Reads the form toString gives; anything else throws GeneralSecurityException.
         */
        public CipherTextIvMac(String base64IvMacCipherText) throws GeneralSecurityException {
            String[] parts = base64IvMacCipherText.split(SEPARATOR);
            if (parts.length != 3) {
                throw new GeneralSecurityException("Cipher text is not iv:mac:ciphertext");
            }
            this.iv = decodeBase64(parts[0]);
            this.mac = decodeBase64(parts[1]);
            this.cipherText = decodeBase64(parts[2]);
        }

        @Override
        public String toString() {
            return Base64.encodeToString(iv, BASE64_FLAGS) + SEPARATOR
                    + Base64.encodeToString(mac, BASE64_FLAGS) + SEPARATOR
                    + Base64.encodeToString(cipherText, BASE64_FLAGS);
        }
    }
}
