/*
 * Shows each AddressItem as one list row. ArrayAdapter inflates or reuses the row, and getView
 * replaces the default toString text with the item's address. The row layout's root must be a
 * TextView, or the cast throws ClassCastException.
 */
package com.norlerio.addressfinder.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlerio.addressfinder.clases.AddressItem;

import java.util.ArrayList;

/**
 * Adapter for the list of addresses found
 */
public class ListAddressAdapter extends ArrayAdapter<AddressItem> {

    /**
     * @param layout row layout, a TextView
     */
    public ListAddressAdapter(Context context, int layout, ArrayList<AddressItem> addresses) {
        super(context, layout, addresses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getAddress());
        return view;
    }
}
