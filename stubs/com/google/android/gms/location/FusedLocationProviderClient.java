// Stand-in for Google's fused location provider (play-services-location), a device service that
// needs Google Play services. It hands on to Android's LocationManager: the last known fix of the
// GPS and network providers, and updates from the GPS provider. Like the real client, it fails its
// tasks with a SecurityException while the app holds neither location permission.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

public class FusedLocationProviderClient {
    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newer of the GPS and network providers' last known fixes, or null */
    public Task<Location> getLastLocation() {
        if (!permitted()) {
            return Tasks.forException(new SecurityException("No location permission"));
        }
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || (network != null && network.getTime() > gps.getTime())) {
            return Tasks.forResult(network);
        }
        return Tasks.forResult(gps);
    }

    /** Gives each GPS fix to the callback, on the looper, until the request's number of updates */
    public Task<Void> requestLocationUpdates(final LocationRequest request,
                                             final LocationCallback callback, Looper looper) {
        if (!permitted()) {
            return Tasks.forException(new SecurityException("No location permission"));
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
                new LocationListener() {
                    private int updates;

                    @Override
                    public void onLocationChanged(Location location) {
                        if (++updates >= request.getNumUpdates()) {
                            locationManager.removeUpdates(this);
                        }
                        callback.onLocationResult(
                                LocationResult.create(Collections.singletonList(location)));
                    }
                }, looper);
        return Tasks.forResult(null);
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
