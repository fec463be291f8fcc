/*
 * Shows address text produced elsewhere in an editable field and lets the user copy it to the
 * clipboard with a floating button. updateAddressData replaces the field's text, and
 * copyTextToClipboard reads whatever the field holds at click time, so edits the user types are
 * copied too. Both need onCreateView to have run first, since that is where txtAddressData is
 * bound.
 */
package com.norlerio.addressfinder.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norlerio.addressfinder.R;

import java.util.Objects;

/**
 * Section of the address
 */
public class AddressDataFragment extends BaseFragment{
    private EditText txtAddressData;

    public AddressDataFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_data, container, false);

        txtAddressData = view.findViewById(R.id.txtAddressData);
        FloatingActionButton fabCopy = view.findViewById(R.id.fabCopy);
        fabCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyTextToClipboard();
            }
        });

        return view;
    }

    /**
     * Copy address to clipboard
     */
    private void copyTextToClipboard() {
        // The label "text" is only the clip's description; the clip's content is the field's
        // current text.
        ClipData myClip = ClipData.newPlainText("text", txtAddressData.getText());
        ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity())
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assert clipboard != null;
        clipboard.setPrimaryClip(myClip);

        // The toast confirms the copy only after the clip has been set.
        Toast.makeText(getContext(), getText(R.string.lbl_msg_copy_text), Toast.LENGTH_SHORT).show();
    }

    /**
     * Update the address data
     * @param text address data
     */
    public void updateAddressData(String text) {
        txtAddressData.setText(text);
    }
}
