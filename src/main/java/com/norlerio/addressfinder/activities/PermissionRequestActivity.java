/*
 * Gates location access for the app. Callers use havePermissions to test both location permissions
 * and, when one is missing, showPermissionRequest, which starts this activity carrying the intent
 * to come back to and finishes the caller. On creation the activity asks the system for both
 * permissions. When the answer arrives it starts the stored intent only if both are now held, and
 * it finishes either way.
 */
package com.norlerio.addressfinder.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the location permissions, then returns to the intent it was given
 */
public class PermissionRequestActivity extends BaseActivity {
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String EXTRA_RETURN_INTENT = "return_intent";
    private static final int REQUEST_LOCATION = 1;

    /**
     * Verify if the application holds the location permissions
     */
    public static boolean havePermissions(Context context) {
        // Both permissions must be granted, and the first one denied ends the check with false, so
        // holding only coarse location still counts as missing.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the request and finishes the calling activity
     * @param returnIntent intent started once the permissions are granted
     */
    public static void showPermissionRequest(Activity activity, Intent returnIntent) {
        Intent intent = new Intent(activity, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_RETURN_INTENT, returnIntent);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Decides from the permissions actually held rather than from grantResults, so an empty
        // result array still starts the return intent if both permissions were already granted.
        if (havePermissions(this)) {
            Intent returnIntent = getIntent().getParcelableExtra(EXTRA_RETURN_INTENT);
            startActivity(returnIntent);
        }
        // Runs on refusal too, so this screen never stays open after the system dialog closes.
        finish();
    }
}
