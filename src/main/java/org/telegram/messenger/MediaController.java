package org.telegram.messenger;

/**
 * The app-wide player of voice and music messages. Nothing in this part of the app plays through
 * it, so there is never a current play to pause.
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
}
