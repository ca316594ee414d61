package org.telegram.messenger;

import android.content.pm.PackageManager;

/** The push services the device offers; the login screens ask whether Google's are there. */
public class PushListenerController {

    public static class GooglePushListenerServiceProvider {
        public static final GooglePushListenerServiceProvider INSTANCE = new GooglePushListenerServiceProvider();

        /** Whether Google Play services are installed on the device. */
        public boolean hasServices() {
            try {
                ApplicationLoader.applicationContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }
}
