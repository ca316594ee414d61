package org.telegram.messenger;

import java.security.SecureRandom;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();

    public interface Callback<T> {
        void run(T arg);
    }
}
