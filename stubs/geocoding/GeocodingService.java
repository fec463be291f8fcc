// Stand-in for the network geocoding service that android.location.Geocoder asks, as a Robolectric
// shadow of Geocoder (given to every run in robolectric.properties). It answers from the place list
// places.tsv beside this file, gives null when nothing matches (Geocoder's documentation allows null
// or an empty list), and fails as a network geocoder does when the device has no active network
// connection.
package geocoding;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class GeocodingService {
    private static final double RADIUS_KM = 5;

    private Context context;
    private Locale locale;

    @Implementation
    protected void __constructor__(Context context, Locale locale) {
        this.context = context;
        this.locale = locale;
    }

    /** The places within 5 km of the point, nearest first, or null */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude,
                                            int maxResults) throws IOException {
        // This stub does not check the range of latitude or longitude, unlike Geocoder, which
        // throws IllegalArgumentException when either is outside its valid range.
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            if (distanceKm(place, latitude, longitude) <= RADIUS_KM) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Address>() {
            @Override
            public int compare(Address first, Address second) {
                return Double.compare(distanceKm(first, latitude, longitude),
                        distanceKm(second, latitude, longitude));
            }
        });
        return found.isEmpty() ? null : found.subList(0, Math.min(maxResults, found.size()));
    }

    /** The places whose text holds every word of the name, ignoring case, or null */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults)
            throws IOException {
        // A null name fails at trim with NullPointerException here, whereas Geocoder throws
        // IllegalArgumentException for it.
        List<Address> found = new ArrayList<>();
        for (Address place : places()) {
            String text = (place.getAddressLine(0) + " " + place.getLocality() + " "
                    + place.getAdminArea() + " " + place.getCountryName() + " "
                    + place.getPostalCode()).toLowerCase(locale);
            boolean matches = true;
            for (String word : locationName.trim().toLowerCase(locale).split("\\s+")) {
                matches &= text.contains(word);
            }
            if (matches && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found.isEmpty() ? null : found;
    }

    private List<Address> places() throws IOException {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("No network connection");
        }
        List<Address> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs", "geocoding", "places.tsv"),
                StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Address place = new Address(locale);
            place.setLatitude(Double.parseDouble(fields[0]));
            place.setLongitude(Double.parseDouble(fields[1]));
            place.setAddressLine(0, fields[2]);
            place.setLocality(fields[3]);
            place.setAdminArea(fields[4]);
            place.setCountryName(fields[5]);
            place.setPostalCode(fields[6]);
            places.add(place);
        }
        return places;
    }

    private static double distanceKm(Address place, double latitude, double longitude) {
        double dLatitude = Math.toRadians(place.getLatitude() - latitude);
        double dLongitude = Math.toRadians(place.getLongitude() - longitude);
        double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(place.getLatitude())) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
