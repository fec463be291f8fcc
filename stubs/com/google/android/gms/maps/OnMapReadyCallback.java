// Stand-in for the Google Maps SDK (play-services-maps), which needs Google Play services and
// Google's map servers: see MapView.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
