package org.telegram.messenger.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.telegram.messenger.FileLog;
import org.telegram.ui.LaunchActivity;

/** Opens web addresses in the device's browser, and the app's own tg2:// links in the app. */
public class Browser {
    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        if (url.startsWith("tg2://") && context instanceof LaunchActivity) {
            ((LaunchActivity) context).openAppLink(Uri.parse(url));
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a context that is not an Activity, such as the
            // application, requires a new task.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
