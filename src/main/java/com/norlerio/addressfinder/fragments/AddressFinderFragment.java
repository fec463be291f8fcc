/*
 * Turns a typed place and an optional country or city into up to five geocoded matches, shows them
 * in a list, and hands the chosen match's coordinates to the host activity. onCreateView binds the
 * views and ties arrayList to listAddressAdapter, so findAddress can refill that same list in
 * place and then notify the adapter. The find button hides the keyboard and runs findAddress. A
 * tap on a list row hides the keyboard and passes that row's LatLng through
 * Communicator.setNewLocation, so the host activity must implement Communicator.
 */
package com.norlerio.addressfinder.fragments;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerio.addressfinder.R;
import com.norlerio.addressfinder.adapters.Communicator;
import com.norlerio.addressfinder.adapters.ListAddressAdapter;
import com.norlerio.addressfinder.clases.AddressItem;
import com.norlerio.addressfinder.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Section of the address finder
 */
public class AddressFinderFragment extends BaseFragment {
    private EditText txtAddressFinder;
    private EditText txtCountryCity;
    private ListView listAddress;
    private FloatingActionButton fabFind;

    /**
     * Backing list shared with listAddressAdapter; it is cleared and refilled rather than
     * replaced, so the adapter keeps pointing at the same data.
     */
    private ArrayList<AddressItem> arrayList;
    private ListAddressAdapter listAddressAdapter;

    public AddressFinderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_finder, container, false);

        txtAddressFinder = view.findViewById(R.id.txtAddressFinder);
        txtCountryCity = view.findViewById(R.id.txtCountryCity);
        fabFind = view.findViewById(R.id.fabFind);
        listAddress = view.findViewById(R.id.listAddress);

        // Create array addresses
        arrayList = new ArrayList<>();
        listAddressAdapter = new ListAddressAdapter(getContext(), R.layout.list_address_item, arrayList);
        listAddress.setAdapter(listAddressAdapter);

        setListeners();

        return view;
    }

    /**
     * Build list of addresses
     */
    private void findAddress() {
        String msg;
        List<Address> addressList;
        String countryCity;
        String address;
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

        countryCity = txtCountryCity.getText().toString().trim();
        address = txtAddressFinder.getText().toString().trim();

        // Clean data list addresses
        arrayList.clear();

        // Unify strings
        if (!countryCity.equals("") && !address.equals("")) {
            // Both fields filled: they are joined with a space, e.g. "City" and "Main St 5" give
            // "City Main St 5".
            address = countryCity + " " + address;
        } else {
            // At most one field is non-empty here, so plain concatenation yields that one, or ""
            // when both are empty.
            address = countryCity + address;
        }

        // Request complete data
        if (address.trim().equals("")) {
            Utils.showToastMessage(getContext(), getString(R.string.lbl_msg_enter_more));
            // Returns before any geocoding, before the count message and before the adapter is
            // notified.
            return;
        }

        // Build the list of addresses
        try {
            // Asks for at most 5 matches and blocks the calling thread while it waits for the
            // geocoding service. An IOException, or a null result, leaves arrayList empty.
            addressList = geocoder.getFromLocationName(address, 5);

            // The null check sits in the loop condition, so a null result just adds no rows.
            for (int i = 0; addressList != null && i < addressList.size(); i++) {
                LatLng latLng = new LatLng(addressList.get(i).getLatitude(), addressList.get(i).getLongitude());

                AddressItem addressItem = new AddressItem();
                // The text is "locality - first address line". A missing locality is left empty.
                String locality = addressList.get(i).getLocality();
                addressItem.setAddress((locality == null ? "" : locality) + " - " + addressList.get(i).getAddressLine(0));
                addressItem.setLatLng(latLng);

                arrayList.add(addressItem);
            }

            // The message depends on the row count: 0 gives the no-data text, 1 the singular text,
            // and e.g. 3 gives "3 " followed by the plural text.
            if (arrayList.size() == 0) msg = getString(R.string.lbl_msg_no_data);
            else if (arrayList.size() == 1)
                msg = arrayList.size() + " " + getString(R.string.lbl_msg_single_data_found);
            else msg = arrayList.size() + " " + getString(R.string.lbl_msg_data_found);
        }
        catch (IOException ioException) {
            // The exception can only come from the lookup before the loop, so arrayList is still
            // empty here.
            msg = getString(R.string.lbl_msg_no_data_error);
        }
        Utils.showToastMessage(getContext(), msg);

        // Runs after both the success path and the error path, so the list view shows the cleared
        // or refilled arrayList.
        listAddressAdapter.notifyDataSetChanged();
    }

    /**
     * Listeners for components on the Fragment
     */
    private void setListeners() {
        // "Find address" button
        fabFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm;

                imm = (InputMethodManager)
                        Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                // The keyboard is hidden by each field's own window token, since either field may
                // hold focus.
                imm.hideSoftInputFromWindow(txtAddressFinder.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(txtCountryCity.getWindowToken(), 0);

                findAddress();
            }
        });

        // Selection of an address in the list of addresses, tells the position to the Main Activity
        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                InputMethodManager imm;

                imm = (InputMethodManager)
                        Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
                assert imm != null;
                imm.hideSoftInputFromWindow(txtAddressFinder.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(txtCountryCity.getWindowToken(), 0);

                // The item comes from the adapter and is the AddressItem whose LatLng was set in
                // findAddress.
                AddressItem addressItem = (AddressItem) listAddress.getItemAtPosition(position);

                ((Communicator) getActivity()).setNewLocation(addressItem.getLatLng());
            }
        });
    }
}
