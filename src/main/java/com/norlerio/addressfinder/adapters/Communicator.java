package com.norlerio.addressfinder.adapters;

import com.google.android.gms.maps.model.LatLng;

/**
 * Communication between the fragments and the activity
 */
public interface Communicator {
    /**
     * Fragments reach the host activity only through this interface by casting getActivity(), so
     * the activity must implement it or the casts throw ClassCastException.
     */
    void changeMapType(int value);

    boolean isLocationEnabled();

    void setNewLocation(LatLng position);

    void sendAddressData(String addressData);

    void setAddressData();
}
