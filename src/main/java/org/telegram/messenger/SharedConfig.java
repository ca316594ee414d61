package org.telegram.messenger;

import android.content.Context;

/** App-wide settings that outlive a restart: the chosen connection line. */
public class SharedConfig {
    /** The lines the user may pick from when the build offers a choice (BuildVars.needClink). */
    public static final int CONNECT_LINES = 3;
    public static int connectLine = 1;

    static {
        if (ApplicationLoader.applicationContext != null) {
            connectLine = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).getInt("connectLine", 1);
        }
    }

    public static int getConnectLine() {
        return connectLine;
    }

    public static void setConnectLine(int line) {
        connectLine = line;
        ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).edit().putInt("connectLine", line).apply();
    }
}
