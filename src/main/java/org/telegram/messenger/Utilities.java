package org.telegram.messenger;

import java.security.SecureRandom;

public class Utilities {
    public static final SecureRandom random = new SecureRandom();
    /** A background thread for work that must stay off the UI thread (files, kept tokens). */
    public static final DispatchQueue globalQueue = new DispatchQueue("globalQueue");

    public interface Callback<T> {
        void run(T arg);
    }
}
