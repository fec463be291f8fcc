package com.norlerio.addressfinder.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norlerio.addressfinder.BuildConfig;

/**
 * Messages to the user and to the log
 */
public class Utils {
    private static final String TAG = "AddressFinder";

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Logs the message only when logging is on (debug builds)
     */
    public static void showLogEnableMessage(String message) {
        if (BuildConfig.DEBUG) {
            Log.d(TAG, message);
        }
    }
}
