/*
 * Shows the app version and a tappable privacy-policy link, and binds a switch that chooses
 * between the hybrid and normal map types. The switch's first state is read from the
 * "map_satellite" preference. Each click asks the activity to change the map type through
 * Communicator and saves "1" or "0" under that key, which MapFragment reads when its map becomes
 * ready.
 */
package com.norlerio.addressfinder.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.GoogleMap;
import com.norlerio.addressfinder.R;
import com.norlerio.addressfinder.adapters.Communicator;
import com.norlerio.addressfinder.utils.SharedPrefHelper;

/**
 * Settings Section
 */
public class SettingsFragment extends BaseFragment {
    private TextView textVersion;
    private TextView textPolicy;
    private SwitchCompat switchTypeMap;

    public SettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        setViewComponents(view);
        textVersion.setText(String.format("%s %s", getString(R.string.txt_version), "3.7"));

        String privacyPolicy = getString(R.string.txt_privacy_policy);
        String link = getString(R.string.url_privacy_policy);
        // The link is built as an HTML anchor whose address and text both come from string
        // resources; Html.fromHtml turns it into a clickable span.
        String data = "<string name=\"privacy\"><a href=\"" + link + "\">" + privacyPolicy + "</a></string>";

        textPolicy.setText(Html.fromHtml(data));
        // LinkMovementMethod is what makes the anchor respond to taps.
        textPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        boolean switchState = SharedPrefHelper.getBooleanPreference(getContext(), "map_satellite", "0");
        // setChecked does not fire the click listener, so restoring the state here saves nothing
        // and leaves the map type unchanged.
        switchTypeMap.setChecked(switchState);

        return view;
    }

    /**
     * Variables Binding
     * @param view variables view
     */
    private void setViewComponents(View view){
        textVersion = view.findViewById(R.id.text_version);
        textPolicy = view.findViewById(R.id.text_policy);
        switchTypeMap = view.findViewById(R.id.switch_type_map);

        setListeners();
    }

    /**
     * Listener on Fragment
     */
    private void setListeners(){
        switchTypeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String switchState;

                // isChecked already holds the new state when the click listener runs, because the
                // switch toggles before calling it.
                if (switchTypeMap.isChecked()) {
                    changeMapType(GoogleMap.MAP_TYPE_HYBRID);
                    switchState = "1";
                } else {
                    changeMapType(GoogleMap.MAP_TYPE_NORMAL);
                    switchState = "0";
                }
                SharedPrefHelper.setSharedPreference("map_satellite", switchState, getContext());
            }
        });
    }

    /**
     * Change current map type
     * @param typeMap value of the type map
     */
    private void changeMapType(int typeMap){
        ((Communicator) getActivity()).changeMapType(typeMap);
    }
}
