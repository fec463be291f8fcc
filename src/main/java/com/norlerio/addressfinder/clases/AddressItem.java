/*
 * Holds one search result: the address text shown in the list and its coordinates for the map.
 * Both are null until set.
 */
package com.norlerio.addressfinder.clases;

import com.google.android.gms.maps.model.LatLng;

/**
 * Address found by the address finder
 */
public class AddressItem {
    private String address;
    private LatLng latLng;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
