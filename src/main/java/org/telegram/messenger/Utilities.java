package org.telegram.messenger;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();
    /** A background thread for work that must stay off the UI thread (files, kept tokens). */
    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");

    /** AES in CBC mode with PKCS#5 padding. */
    public static byte[] aesCbcEncrypt(byte[] data, byte[] key, byte[] iv) {
        return aesCbc(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] aesCbcDecrypt(byte[] data, String key, byte[] iv) {
        return aesCbc(Cipher.DECRYPT_MODE, data, key.getBytes(StandardCharsets.UTF_8), iv);
    }

    private static byte[] aesCbc(int mode, byte[] data, byte[] key, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** 16 random letters and digits, e.g. to mark one request so that a repeat is known. */
    public static String generateRandomString() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder builder = new StringBuilder();
        for (int a = 0; a < 16; a++) {
            builder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return builder.toString();
    }

    public interface Callback<T> {
        void run(T arg);
    }
}
