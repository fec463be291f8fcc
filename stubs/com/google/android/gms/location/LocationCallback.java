// Stand-in for Google's fused location provider (play-services-location): receives the fixes.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
