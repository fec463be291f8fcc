/*
 * Hosts the map, keeps one current coordinate pair, and turns it into a reverse-geocoded address
 * text that it sends to the host activity through Communicator. The map arrives asynchronously:
 * onViewCreated starts the MapView, and onMapReady stores gMap and the Geocoder and then fetches
 * the last known location, so most methods need onMapReady to have run. Location fixes, map taps,
 * marker drags and setNewLocation all write currentLatitude and currentLongitude and then rebuild
 * the address, either directly or through showLocation. The zoom buttons step zoomLevel by one
 * only while it is below 21 or above 2, and camera moves overwrite it with the live zoom.
 */
package com.norlerio.addressfinder.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerio.addressfinder.R;
import com.norlerio.addressfinder.activities.PermissionRequestActivity;
import com.norlerio.addressfinder.adapters.Communicator;
import com.norlerio.addressfinder.utils.SharedPrefHelper;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Section of the map
 */
public class MapFragment extends BaseFragment implements
        OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener{
    private View rootView;

    private GoogleMap gMap;
    private Marker marker;

    private Geocoder geocoder;
    /**
     * Cleared while the no-connection dialog is open, so repeated geocoding failures show one
     * dialog at a time; the dialog's OK button sets it again.
     */
    private boolean canShowNoConnectionDialog = true;

    /**
     * Current point shared by showLocation, establishAddress and the zoom methods; every source of
     * a new position writes both fields before using them.
     */
    private double currentLatitude;
    private double currentLongitude;

    private FloatingActionButton fabZoomIn;
    private FloatingActionButton fabZoomOut;
    private FloatingActionButton fabCurrentPosition;

    /**
     * Set to 15 or 10 by showLocation, changed by one by the zoom buttons, and overwritten by
     * every camera move.
     */
    private float zoomLevel;

    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);

        fabZoomIn = rootView.findViewById(R.id.fabZoomIn);
        fabZoomOut = rootView.findViewById(R.id.fabZoomOut);
        fabCurrentPosition = rootView.findViewById(R.id.fabCurrentPosition);
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getContext()));

        locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                // The request built in requestNewLocationData asks for a single update, so this
                // callback handles one fresh fix per request.
                Location mLastLocation = locationResult.getLastLocation();
                currentLatitude = mLastLocation.getLatitude();
                currentLongitude = mLastLocation.getLongitude();
                showLocation();
            }
        };

        setListeners();

        // Allow service internet in Main Thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        return rootView;
    }

    /**
     * Get the latest data available in the GPS
     */
    private void getLastLocation() {
        // A cached fix may be missing, or the task may fail. In that case a default point is shown
        // at once and one fresh fix is requested.
        fusedLocationClient.getLastLocation()
                .addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(@NonNull Task<Location> task) {
                        Location location = task.isSuccessful() ? task.getResult() : null;

                        if (location == null) {
                            // Default position until a new location arrives
                            currentLatitude = 4.6356291;
                            currentLongitude = -74.0826378;
                            showLocation();

                            // The default marker is drawn first so the map shows a point while the
                            // fresh fix is awaited; the callback then moves the marker again.
                            requestNewLocationData();
                        } else {
                            currentLatitude = location.getLatitude();
                            currentLongitude = location.getLongitude();
                            showLocation();
                        }
                    }
                });
    }

    /**
     * Request current GPS position
     */
    private void requestNewLocationData()
    {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Zero intervals together with a single update ask for one fix as soon as it can be had.
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setNumUpdates(1);

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(Objects.requireNonNull(getContext()));
        // Looper.myLooper() is the current thread's looper; here that is the thread running the
        // getLastLocation completion listener.
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
    }

    /**
     * Listeners for components on the MapFragment
     */
    private void setListeners(){
        // Floating buttons
        fabCurrentPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the device setting through the activity; when it is off, the dialog
                // offers the settings screen instead of a lookup.
                if (isLocationEnabled()) getLastLocation();
                else showAlertGps();
            }
        });
        fabZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomIn();
            }
        });
        fabZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut();
            }
        });
    }

    /**
     * Increase map zoom
     */
    private void zoomIn() {
        LatLng center = new LatLng(currentLatitude, currentLongitude);

        // Adds one only while below 21, e.g. 15 becomes 16 and 21 stays 21.
        if (zoomLevel < 21) {
            zoomLevel += 1;
        }
        // The camera is first recentred on the current point without animation, then animated to
        // the new zoom at that point.
        gMap.moveCamera(CameraUpdateFactory.newLatLng(center));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
    }

    /**
     * Decrease map zoom
     */
    private void zoomOut() {
        LatLng center = new LatLng(currentLatitude, currentLongitude);

        // Subtracts one only while above 2, e.g. 3 becomes 2 and 2 stays 2.
        if (zoomLevel > 2) {
            zoomLevel -= 1;
        }
        gMap.moveCamera(CameraUpdateFactory.newLatLng(center));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MapView mapView = rootView.findViewById(R.id.map);
        if(mapView != null){
            // The MapView lifecycle is driven by hand: it is created without saved state and
            // resumed at once, then the map is requested asynchronously and delivered to
            // onMapReady.
            mapView.onCreate(null);
            mapView.onResume();
            mapView.getMapAsync(this);

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        gMap = googleMap;
        // The geocoder is created here, so establishAddress can only run once the map is ready.
        geocoder = new Geocoder(getContext(), Locale.getDefault());
        getLastLocation();

        gMap.setOnMarkerDragListener(this);
        gMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                // Keeps zoomLevel equal to the live camera zoom, so the zoom buttons step from
                // what the user sees after a pinch.
                zoomLevel = gMap.getCameraPosition().zoom;
            }
        });

        // Restores the map type saved by SettingsFragment under the same "map_satellite" key.
        if (SharedPrefHelper.getBooleanPreference(getContext(), "map_satellite", "0")) {
            changeMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            changeMapType(GoogleMap.MAP_TYPE_NORMAL);
        }

        // CLICK ADDRESS
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                currentLatitude = latLng.latitude;
                currentLongitude = latLng.longitude;
                // Each tap adds a new draggable marker instead of moving the marker held in the
                // marker field.
                gMap.addMarker(new MarkerOptions().position(latLng).draggable(true));

                establishAddress();

                // Notifies the activity after establishAddress has already sent the new text.
                setAddressData();
            }
        });
    }

    /**
     * Locate position on map
     */
    private void showLocation() {

        generateOrUpdateMarker();
        LatLng center = new LatLng(currentLatitude, currentLongitude);

        // Zoom is 15 when location permissions are held and 10 otherwise; either value replaces
        // any zoom the user had set.
        if (PermissionRequestActivity.havePermissions(getContext())) {
            zoomLevel = 15;
        } else {
            zoomLevel = 10;
        }

        gMap.moveCamera(CameraUpdateFactory.newLatLng(center));
        gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoomLevel));

    }

    /**
     * Set up the marker to put on the map
     */
    private void generateOrUpdateMarker() {
        LatLng point = new LatLng(currentLatitude, currentLongitude);

        // To draw and paint the first marker Drag and Drop
        if (marker == null) {
            marker = gMap.addMarker(new MarkerOptions().position(point).draggable(true));
        }
        // To move a marker when the user touches a point
        else {
            marker.setPosition(point);
        }

        // Update address
        establishAddress();
    }

    /**
     * Generate the address and send it to the AddressData Fragment
     */
    private void establishAddress() {
        String address;
        String country;
        String state;
        String city;
        String postalCode;
        String latitude;
        String longitude;
        String data;

        List<Address> addresses;
        try {
            // Asks for one reverse-geocoded match and waits for the service to answer; any
            // exception ends the method with the no-connection dialog, and no text is sent.
            addresses = geocoder.getFromLocation(currentLatitude, currentLongitude, 1);
        } catch (Exception e) {
            showDialogNoInternetConnection();
            return;
        }

        // A null or empty result sends the unknown-address text instead.
        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0).getAddressLine(0);
            country = addresses.get(0).getCountryName();
            state = addresses.get(0).getAdminArea();
            city = addresses.get(0).getLocality();
            postalCode = addresses.get(0).getPostalCode();
            // The match's own coordinates are turned into strings so that getDataStringLatLng can
            // cut their decimals.
            latitude = addresses.get(0).getLatitude() + "";
            longitude = addresses.get(0).getLongitude() + "";

            // Builds seven "label value" lines joined by newlines; missing parts show as empty
            // values.
            data = getString(R.string.lbl_msg_address) + " " + getDataString(address) + "\n" +
                   getString(R.string.lbl_msg_country) + " " + getDataString(country) + "\n" +
                   getString(R.string.lbl_msg_state) + " " + getDataString(state) + "\n" +
                   getString(R.string.lbl_msg_city) + " " + getDataString(city) + "\n" +
                   getString(R.string.lbl_msg_postal_code) + " " + getDataString(postalCode) + "\n" +
                   getString(R.string.lbl_msg_latitude) + " " + getDataStringLatLng(latitude) + "\n" +
                   getString(R.string.lbl_msg_longitude) + " " + getDataStringLatLng(longitude);
        }
        else{
            data = getString(R.string.lbl_msg_unknown_address);
        }

        // The text reaches the address tab by way of the activity.
        sendAddressData(data);
    }

    /**
     * Check to update the AddressData Fragment
     */
    private void setAddressData(){
        ((Communicator) getActivity()).setAddressData();
    }

    /**
     * Send data to the address Fragment
     * @param address address with the latitude, longitude and others data
     */
    private void sendAddressData(String address){
        ((Communicator) getActivity()).sendAddressData(address);
    }

    /**
     * Verify if the device's geolocation is enabled
     * @return if the device's geolocation is enabled
     */
    private boolean isLocationEnabled(){
        // Delegates to the activity, which must implement Communicator.
        return ((Communicator) getActivity()).isLocationEnabled();
    }

    /**
     * Show dialog with message to activate location
     */
    private void showAlertGps() {
        // The dialog cannot be closed with back or an outside tap; OK opens the system location
        // settings and Cancel only closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.lbl_title_activate_gps)
                .setMessage(R.string.lbl_message_activate_gps)
                .setPositiveButton(R.string.lbl_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                })
                .setNegativeButton(R.string.lbl_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Check null data
     * @param data value to check
     * @return is the value is null return ""
     */
    private String getDataString(String data){
        return data == null ? "" : data;
    }

    /**
     * Limits the number of decimal digits in latitude and longitude
     * @param data latitude or longitude to check
     * @return latitude or longitude with at most 7 decimal digits
     */
    private String getDataStringLatLng(String data){
        if(data == null){
            return "";
        }else{
            // The regex [.] matches a literal dot, since a bare dot would match any character.
            String[] parts = data.split("[.]");

            // Truncates rather than rounds, e.g. "12.123456789" becomes "12.1234567"; a value with
            // seven or fewer decimals is returned unchanged.
            if(parts[1].length() > 7){
                parts[1] = parts[1].substring(0,7);
                data = parts[0] + "." + parts[1];
            }
        }
        return data;
    }

    /**
     * Dialog shows the message: "No internet connection"
     */
    private void showDialogNoInternetConnection() {
        if (canShowNoConnectionDialog) {
            canShowNoConnectionDialog = false;
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.lbl_title_no_connection)
                    .setMessage(R.string.lbl_message_no_connection)
                    .setPositiveButton(R.string.lbl_btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            canShowNoConnectionDialog = true;
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    @Override
    public void onMarkerDragStart(Marker marker) {}

    @Override
    public void onMarkerDrag(Marker marker) {}

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // The dragged marker's final position, taken from the callback argument, becomes the
        // current point.
        currentLatitude = marker.getPosition().latitude;
        currentLongitude = marker.getPosition().longitude;

        establishAddress();

        setAddressData();
    }

    /**
     * Change the type of the map
     * @param mapId identifier of the type
     */
    public void changeMapType(int mapId) {
        // Needs gMap, so it only works once onMapReady has run.
        gMap.setMapType(mapId);
    }

    /**
     * Sets the new position on the map and the marker
     * @param position position
     */
    public void setNewLocation(LatLng position){
        currentLatitude = position.latitude;
        currentLongitude = position.longitude;
        // Takes the same path as a location fix: the marker moves, the camera zooms, and the
        // address text is rebuilt.
        showLocation();
    }
}
