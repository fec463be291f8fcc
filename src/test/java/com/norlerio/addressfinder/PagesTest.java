/*
 * Checks the other pages: copying the shown address, searching addresses with their counts and
 * error toasts, and opening a found address on the map. It also checks the settings page's version
 * text, policy link, and map-type switch kept in preferences. find fills both search fields,
 * presses search and returns the result list, whose rows row reads back through the adapter.
 */
package com.norlerio.addressfinder;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.norlerio.addressfinder.utils.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PagesTest extends AppTestCase {

    /**
     * Sets both fields every time, so an empty string clears what an earlier search left.
     */
    private ListView find(String countryCity, String address) {
        ((EditText) view(R.id.txtCountryCity)).setText(countryCity);
        ((EditText) view(R.id.txtAddressFinder)).setText(address);
        click(R.id.fabFind);
        return view(R.id.listAddress);
    }

    private String row(ListView list, int position) {
        // Builds a fresh row with no recycled view, which works even before the list lays out its
        // children.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void copiesTheAddressToTheClipboard() {
        start();
        click(R.id.fabCopy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(text(R.id.txtAddressData).startsWith("Address: Carrera 45"));
        // The clip holds the whole multi-line address text, not only its first line.
        assertEquals(text(R.id.txtAddressData), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void findsAddressesByBothFieldsJoinedOrByEitherAlone() {
        start();
        ListView list = find("Cali", "Carrera");
        assertEquals(1, list.getCount());
        assertEquals("Cali - Carrera 4 # 11-45, Plaza de Caycedo", row(list, 0));
        // One result gives the singular toast, and five give the plural one.
        assertEquals("1 address found", ShadowToast.getTextOfLatestToast());

        // An empty address field searches by country or city alone, and an empty country field
        // searches by address alone.
        assertEquals(5, find("Bogotá", "").getCount());
        assertEquals("5 addresses found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, find("", "explora").getCount());

        // The geocoder gives null for no match
        assertEquals(0, find("Cali", "Botero").getCount());
        assertEquals("No address found", ShadowToast.getTextOfLatestToast());

        // Fields holding only blanks count as empty and give the prompt toast instead of a search.
        find(" ", " ");
        assertEquals("Enter a country, city or address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGeocoderFailureGivesTheErrorToastAndAnEmptyList() {
        start();
        // Runs once online first, so the later empty list shows that an offline failure clears
        // earlier results rather than keeping them.
        find("Medellín", "Carrera");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertEquals(0, find("Medellín", "Carrera").getCount());
        assertEquals("The address search failed, please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFoundAddressIsShownOnTheMap() {
        start();
        // Starting from the find-address page shows that the item click is what brings the pager
        // back to the map.
        click(R.id.radio_button_find_address);
        ListView list = find("Medellín", "Explora");
        // The first row's click switches to page 0 and centres the camera on that address's
        // coordinates.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();

        assertEquals(0, ((ViewPager) view(R.id.viewPager)).getCurrentItem());
        assertEquals("Map", text(R.id.txtSelectedOption));
        LatLng target = map().getCameraPosition().target;
        assertEquals(6.27065, target.latitude, 1e-9);
        assertEquals(-75.565564, target.longitude, 1e-9);
        assertTrue(text(R.id.txtAddressData).contains("Parque Explora"));
    }

    @Test
    public void settingsShowTheVersionAndPolicyAndKeepTheMapType() {
        start();
        assertEquals("Version 3.7", text(R.id.text_version));
        Spanned policy = (Spanned) ((TextView) view(R.id.text_policy)).getText();
        assertEquals("Privacy policy", policy.toString());
        assertEquals("https://example.com/privacy-policy",
                policy.getSpans(0, policy.length(), URLSpan.class)[0].getURL());

        // The switch turns on the hybrid map and stores map_satellite as "1".
        click(R.id.switch_type_map);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());
        assertEquals("1", SharedPrefHelper.getStringPreference(app, "map_satellite", ""));

        // A new start reads map_satellite back, so the switch is checked and the map is hybrid
        // again.
        start();
        assertTrue(((SwitchCompat) view(R.id.switch_type_map)).isChecked());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map().getMapType());

        // Switching off returns to the normal map and stores "0".
        click(R.id.switch_type_map);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map().getMapType());
        assertEquals("0", SharedPrefHelper.getStringPreference(app, "map_satellite", ""));
    }
}
