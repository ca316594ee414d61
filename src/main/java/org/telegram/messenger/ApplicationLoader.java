package org.telegram.messenger;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

/** The app's Application: keeps the context and the UI thread's handler for the controllers. */
public class ApplicationLoader extends Application {
    public static volatile Context applicationContext;
    public static volatile Handler applicationHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();
        applicationHandler = new Handler(applicationContext.getMainLooper());
        AndroidUtilities.checkDisplaySize(applicationContext, null);
    }

    public static String getApplicationId() {
        return applicationContext.getPackageName();
    }
}
