package org.telegram.messenger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A named background thread that runs the posted work in order. */
public class DispatchQueue {
    private final ExecutorService executor;

    public DispatchQueue(String name) {
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    public void postRunnable(Runnable runnable) {
        executor.execute(runnable);
    }
}
