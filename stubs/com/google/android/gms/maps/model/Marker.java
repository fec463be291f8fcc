// Stand-in for the Google Maps SDK (play-services-maps): a marker that its map view draws.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final View mapView;
    private final boolean draggable;
    private LatLng position;

    public Marker(MarkerOptions options, View mapView) {
        this.mapView = mapView;
        draggable = options.isDraggable();
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        mapView.invalidate();
    }

    public boolean isDraggable() {
        return draggable;
    }
}
