package org.telegram.messenger.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.telegram.messenger.FileLog;

/** Opens web addresses in the device's browser. */
public class Browser {
    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            FileLog.e(e);
        }
    }
}
