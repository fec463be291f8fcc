/*
 * Checks the map page. It covers where the camera starts and moves for the default point, a last
 * known location and a fresh GPS fix, and the address shown for a tap or a dragged marker. It also
 * checks the single no-connection dialog, the zoom buttons' limits, and the current-position
 * button with its location-settings prompt and its fallback when permission is gone. Locations are
 * fed in through Robolectric's shadow of LocationManager.
 */
package com.norlerio.addressfinder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends AppTestCase {
    /**
     * Gives the text shown for the place found near the default point, one labelled line per
     * field. Its coordinates are the place's own, not the camera's 4.6356291, -74.0826378.
     */
    private static final String UNIVERSITY = "Address: Carrera 45 # 26-85, Universidad Nacional de Colombia\n"
            + "Country: Colombia\nState: Bogotá, D.C.\nCity: Bogotá\nPostal code: 111321\n"
            + "Latitude: 4.6381725\nLongitude: -74.0840796";

    private LocationManager locationManager() {
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Creates a GPS fix stamped with the current time, so any comparison by age treats it as the
     * newest.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Compares position within 1e-9 degrees and zoom exactly. map() is fetched again for each
     * read, after idling.
     */
    private void assertCamera(double latitude, double longitude, float zoom) {
        LatLng target = map().getCameraPosition().target;
        assertEquals(latitude, target.latitude, 1e-9);
        assertEquals(longitude, target.longitude, 1e-9);
        assertEquals(zoom, map().getCameraPosition().zoom, 0);
    }

    @Test
    public void showsTheDefaultPointUntilAFreshFixAndSendsItsAddress() {
        start();
        // With no known location, the camera starts at the default point at zoom 15 on a normal
        // map.
        assertCamera(4.6356291, -74.0826378, 15);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        // The address of the geocoded place, its coordinates cut to 7 decimals
        assertEquals(UNIVERSITY, text(R.id.txtAddressData));

        // A fix arriving after start moves the camera to it at the same zoom 15 and replaces the
        // address text.
        shadowOf(locationManager()).simulateLocation(location(6.2518, -75.5686));
        idle();
        assertCamera(6.2518, -75.5686, 15);
        assertTrue(text(R.id.txtAddressData).contains("Plaza Botero"));
    }

    @Test
    public void startsAtTheLastKnownLocation() {
        // A last known GPS fix set before start wins over the default point.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                location(3.4516, -76.532));
        start();
        assertCamera(3.4516, -76.532, 15);
    }

    @Test
    public void aTapOrADraggedMarkerGivesTheAddressOfThePoint() {
        start();
        MapView mapView = view(R.id.map);
        float centreX = mapView.getWidth() / 2f;
        float centreY = mapView.getHeight() / 2f;
        // Leaves the map page first. After the touch, the pager is expected at index 1, no longer
        // at settings (3).
        click(R.id.radio_button_settings);

        // A tap at the centre, where the camera target lies, gives the default place's address.
        touchMap(centreX, centreY);
        assertEquals(1, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
        assertEquals(UNIVERSITY, text(R.id.txtAddressData));

        // The marker at the centre, dragged north-east to the stadium about 1.3 km away
        touchMap(centreX, centreY, centreX + 100, centreY - 200, centreX + 236, centreY - 486);
        assertTrue(text(R.id.txtAddressData).contains("Estadio El Campín"));

        // Far from every place
        for (int i = 0; i < 5; i++) {
            // Five steps down from 15 reach zoom 10, so a corner tap at (10, 10) lands far enough
            // away that no place is found.
            click(R.id.fabZoomOut);
        }
        touchMap(10, 10);
        // When nothing is found, the field shows this fixed text rather than going empty.
        assertEquals("Unknown address", text(R.id.txtAddressData));
    }

    @Test
    public void withoutNetworkATapShowsOneNoConnectionDialogAtATime() {
        start();
        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        touchMap(100, 100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The offline tap leaves the previous address text in place.
        assertEquals(UNIVERSITY, text(R.id.txtAddressData));

        // With the dialog list cleared, a second tap while the first dialog is still showing must
        // open no new one.
        ShadowAlertDialog.reset();
        touchMap(100, 100);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Closing the first dialog with its positive button lets the next offline tap open a new
        // one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        touchMap(100, 100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void zoomButtonsStepByOneWithinTwoAndTwentyOne() {
        start();
        // Each zoom-in adds one, so 15 becomes 16 and the target is unchanged.
        click(R.id.fabZoomIn);
        assertCamera(4.6356291, -74.0826378, 16);
        // Ten more steps would reach 26, but the zoom stops at 21.
        for (int i = 0; i < 10; i++) {
            click(R.id.fabZoomIn);
        }
        assertEquals(21, map().getCameraPosition().zoom, 0);
        // Thirty steps down from 21 would reach -9, but the zoom stops at 2 at the same point.
        for (int i = 0; i < 30; i++) {
            click(R.id.fabZoomOut);
        }
        assertCamera(4.6356291, -74.0826378, 2);
    }

    @Test
    public void currentPositionRereadsTheLocationOrAsksToTurnItOn() {
        start();
        // A fix set after start is read again when the current-position button is pressed.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER,
                location(4.6019, -74.0721));
        click(R.id.fabCurrentPosition);
        assertCamera(4.6019, -74.0721, 15);

        // With both GPS and network providers off, the button opens a dialog whose positive button
        // starts the system location settings.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(R.id.fabCurrentPosition);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        // One enabled provider is enough to skip the dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        ShadowAlertDialog.reset();
        click(R.id.fabCurrentPosition);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The last-location task fails without the permission: the default point, zoomed out
        shadowOf(app).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        click(R.id.fabCurrentPosition);
        // Zoom 10 here, against 15 when a location is found.
        assertCamera(4.6356291, -74.0826378, 10);
    }
}
