package org.telegram.messenger;

import java.security.SecureRandom;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();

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
