package org.telegram.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Settings shared by all accounts: the passcode lock and the chosen connection line. */
public class SharedConfig {
    /** SHA-256 of salt, passcode, salt, in hex; empty while no passcode is set. */
    public static String passcodeHash = "";
    public static byte[] passcodeSalt = new byte[0];
    /** The lines the user may pick from when the build offers a choice (BuildVars.needClink). */
    public static final int CONNECT_LINES = 3;
    public static int connectLine = 1;

    static {
        if (ApplicationLoader.applicationContext != null) {
            connectLine = ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).getInt("connectLine", 1);
        }
    }

    /** Sets the passcode with a new salt and keeps it. */
    public static void setPasscode(String passcode) {
        passcodeSalt = new byte[16];
        Utilities.random.nextBytes(passcodeSalt);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(passcodeSalt);
            digest.update(passcode.getBytes(StandardCharsets.UTF_8));
            digest.update(passcodeSalt);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            passcodeHash = hex.toString();
        } catch (Exception e) {
            FileLog.e(e);
        }
        saveConfig();
    }

    public static void saveConfig() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("sharedconfig", Context.MODE_PRIVATE);
        preferences.edit()
                .putString("passcodeHash", passcodeHash)
                .putString("passcodeSalt", Base64.encodeToString(passcodeSalt, Base64.DEFAULT))
                .apply();
    }

    public static int getConnectLine() {
        return connectLine;
    }

    public static void setConnectLine(int line) {
        connectLine = line;
        ApplicationLoader.applicationContext.getSharedPreferences("mainconfig", Context.MODE_PRIVATE).edit().putInt("connectLine", line).apply();
    }
}
