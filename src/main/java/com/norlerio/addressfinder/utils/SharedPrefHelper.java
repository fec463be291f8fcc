/*
 * Keeps every preference as a string in one private file. Booleans are strings too, and they are
 * read back by comparing with "1".
 */
package com.norlerio.addressfinder.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the application, all in one file
 */
public class SharedPrefHelper {
    private static final String PREFERENCES_NAME = "address_finder_preferences";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void setSharedPreference(String key, String value, Context context) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Values stored as the strings "1" (true) and "0" (false)
     */
    public static boolean getBooleanPreference(Context context, String key, String defaultValue) {
        // Only the exact string "1" counts as true, so "0", "true" or any other value gives false.
        // A missing key is judged by defaultValue.
        return "1".equals(getStringPreference(context, key, defaultValue));
    }
}
