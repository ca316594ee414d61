package org.telegram.messenger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app-wide player of voice and music messages, and its file helpers. Nothing in this part of
 * the app plays through it, so there is never a current play to pause.
 */
public class MediaController {
    private static volatile MediaController Instance;

    public static MediaController getInstance() {
        MediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    public void pauseCurrentPlay() {
    }

    /** Copies the file over the destination; false when it can't be read or written. */
    public static boolean CopyFile(File sourceFile, File destFile) throws Exception {
        if (sourceFile == null || !sourceFile.exists()) {
            return false;
        }
        Files.copy(sourceFile.toPath(), destFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }
}
