/*
 * Stands in for the Android-OAID library's DeviceIdentifier (not served here): getClientId gives a
 * random id made once for this install and kept in the app's preferences.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import org.telegram.messenger.ApplicationLoader;

import java.util.UUID;

public class DeviceIdentifier {

    public static synchronized String getClientId() {
        SharedPreferences preferences = ApplicationLoader.applicationContext.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String id = preferences.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("client_id", id).apply();
        }
        return id;
    }
}
