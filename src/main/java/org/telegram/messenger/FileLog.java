/*
 * Each public method logs to logcat under one tag and then passes the same text to write, which
 * appends a timestamped line, plus the stack trace when there is a throwable, to a text file. The
 * file is picked at the first write and kept for the rest of the process unless the logs folder
 * changes; its name is the time of that write. Errors while writing are swallowed, so write never
 * throws.
 */
package org.telegram.messenger;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: each line goes to logcat and, while BuildVars.LOGS_ENABLED is on, to a file in
 * getLogsDir() (the folder the login screens zip when logs are sent).
 */
public class FileLog {
    private static final String TAG = "tmessages";
    /**
     * SimpleDateFormat is not thread safe; it is used only inside the synchronized write.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
    private static File logFile;

    public static File getLogsDir() {
        File dir = new File(ApplicationLoader.applicationContext.getExternalFilesDir(null), "logs");
        dir.mkdirs();
        return dir;
    }

    private static synchronized void write(String level, String message, Throwable e) {
        // Returns early without a context, since getLogsDir needs it to find the folder.
        if (!BuildVars.LOGS_ENABLED || ApplicationLoader.applicationContext == null) {
            return;
        }
        try {
            File dir = getLogsDir();
            // A new file is started only at the first write or when the logs folder differs from
            // the current file's folder.
            if (logFile == null || !dir.equals(logFile.getParentFile())) {
                logFile = new File(dir, dateFormat.format(new Date()) + ".txt");
            }
            try (FileWriter writer = new FileWriter(logFile, true)) {
                writer.write(dateFormat.format(new Date()) + " " + level + "/" + TAG + ": " + message + "\n");
                if (e != null) {
                    writer.write(Log.getStackTraceString(e) + "\n");
                }
            }
        } catch (Exception ignore) {
        }
    }

    public static void e(String message) {
        Log.e(TAG, message);
        write("E", message, null);
    }

    public static void e(String message, Throwable e) {
        Log.e(TAG, message, e);
        write("E", message, e);
    }

    public static void e(Throwable e) {
        Log.e(TAG, "error", e);
        // String.valueOf gives the exception's class and message as the line text.
        write("E", String.valueOf(e), e);
    }

    /** An error that should never happen; logged like any other. */
    public static void fatal(Throwable e) {
        e("fatal", e);
    }

    public static void d(String message) {
        Log.d(TAG, message);
        write("D", message, null);
    }

    public static void w(String message) {
        Log.w(TAG, message);
        write("W", message, null);
    }
}
