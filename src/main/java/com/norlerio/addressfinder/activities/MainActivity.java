/*
 * Main screen: a ViewPager of four fragments kept in step with a horizontal radio-button menu and
 * a title label, so a swipe checks the matching button and a button check moves the pager. Each
 * onCreate is counted in shared preferences, and a rate prompt is offered from the fourth count on
 * until the user accepts. As the Communicator, it routes fragment calls to the map and
 * address-data fragments by their index in the fragment manager, which must match the pager order.
 * Permissions are checked on create and on every resume.
 */
package com.norlerio.addressfinder.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.norlerio.addressfinder.R;
import com.norlerio.addressfinder.adapters.Communicator;
import com.norlerio.addressfinder.fragments.AddressDataFragment;
import com.norlerio.addressfinder.fragments.AddressFinderFragment;
import com.norlerio.addressfinder.fragments.BaseFragment;
import com.norlerio.addressfinder.fragments.MainPagerAdapter;
import com.norlerio.addressfinder.fragments.MapFragment;
import com.norlerio.addressfinder.fragments.SettingsFragment;
import com.norlerio.addressfinder.utils.SharedPrefHelper;
import com.norlerio.addressfinder.utils.Utils;

public class MainActivity extends BaseActivity implements Communicator {

    /**
     * True once the user accepted the rate prompt; loaded from the rate_app preference, where "1"
     * means accepted.
     */
    private boolean isRateApp;
    /**
     * Number of onCreate calls since the first launch or the last "later" choice, persisted under
     * count_for_rate_app.
     */
    private int countForRateApp;
    private String[] titles;
    private ViewPager viewPager;
    private HorizontalScrollView scrollMenu;
    private TextView txtTitleOptionSelected;
    private RadioGroup radioGroup;
    /**
     * Kept so the button handlers and onDestroy can dismiss the prompt; stays null until the
     * prompt is first built.
     */
    private AlertDialog alertDialogRateApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_main);
        // Order matters: setRateApp must load the stored count before updateCountRate increments
        // and saves it.
        setViewComponents();
        setToolbar();
        setRateApp();
        updateCountRate();

        checkForPermission();
    }

    /********************************************************
     *  Set View Components
     ********************************************************/
    private void setViewComponents() {
        viewPager = findViewById(R.id.viewPager);

        scrollMenu = findViewById(R.id.scroll_menu);

        titles = getResources().getStringArray(R.array.app_main_titles);

        // The array is sized from the string array but filled at indices 0 to 3, so the resource
        // needs at least four titles, and each index must match its title and radio button.
        BaseFragment[] fragments = new BaseFragment[titles.length];
        fragments[0] = new MapFragment();
        fragments[1] = new AddressDataFragment();
        fragments[2] = new AddressFinderFragment();
        fragments[3] = new SettingsFragment();

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), titles, fragments,
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPager.setAdapter(pagerAdapter);
        // With four pages the limit is 3, so no page is destroyed when it scrolls out of view.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
        int pageMargin = getResources().getDimensionPixelSize(R.dimen.mp_text_title);
        viewPager.setPageMargin(pageMargin);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int checkedId = 0;
                switch (position) {
                    case 0:
                        checkedId = R.id.radio_button_map;
                        break;
                    case 1:
                        checkedId = R.id.radio_button_address_data;
                        break;
                    case 2:
                        checkedId = R.id.radio_button_find_address;
                        break;
                    case 3:
                        checkedId = R.id.radio_button_settings;
                        break;
                    default:
                        break;
                }

                // Checking the button fires the checked-change listener below, which sets the same
                // page again; ViewPager and RadioGroup both ignore a repeat of the current value,
                // so the two listeners do not loop.
                radioGroup.check(checkedId);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        txtTitleOptionSelected = findViewById(R.id.txtSelectedOption);
        radioGroup = findViewById(R.id.radio_group_controls);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int item;
                RadioButton selectedButton;
                // Each case maps a button id to its pager index, and an unknown id falls back to
                // the map page.
                switch (checkedId) {
                    case R.id.radio_button_map:
                        selectedButton = findViewById(R.id.radio_button_map);
                        item = 0;
                        break;
                    case R.id.radio_button_address_data:
                        selectedButton = findViewById(R.id.radio_button_address_data);
                        item = 1;
                        break;
                    case R.id.radio_button_find_address:
                        selectedButton = findViewById(R.id.radio_button_find_address);
                        item = 2;
                        break;
                    case R.id.radio_button_settings:
                        selectedButton = findViewById(R.id.radio_button_settings);
                        item = 3;
                        break;
                    default:
                        selectedButton = findViewById(R.id.radio_button_map);
                        item = 0;
                        break;
                }
                // Centers the chosen button in the scroll menu: a button spanning 300 to 500 in a
                // 400-pixel-wide menu gives (300 + 500 - 400) / 2 = 200, so the visible range 200
                // to 600 has the button's midpoint 400 at its center.
                int scrollX = (selectedButton.getLeft() + selectedButton.getRight() - scrollMenu.getWidth()) / 2;
                scrollMenu.scrollTo(scrollX, 0);
                viewPager.setCurrentItem(item);
                txtTitleOptionSelected.setText(titles[item]);
            }
        });
        // Set directly because no check event has fired yet for the first page.
        txtTitleOptionSelected.setText(titles[0]);
    }

    /********************************************************
     *  Set Toolbar
     ********************************************************/
    private void setToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {

            // Hide the Up button, show the home icon
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    /********************************************************
     *  Set Rate App
     ********************************************************/
    private void setRateApp() {
        // Both values are stored as strings and missing keys default to "0"; Integer.parseInt
        // throws NumberFormatException if either holds non-numeric text.
        String rateApp = SharedPrefHelper.getStringPreference(this.getApplicationContext(),
                "rate_app", "0");
        if (Integer.parseInt(rateApp) == 1)
            isRateApp = true;

        String sCountForRate = SharedPrefHelper.getStringPreference(this.getApplicationContext(),
                "count_for_rate_app", "0");
        countForRateApp = Integer.parseInt(sCountForRate);
    }

    /********************************************************
     *  Update Count Rate Application
     ********************************************************/
    private void updateCountRate() {
        // Runs on every onCreate, including recreation after a configuration change, and saves the
        // new value before testing it; starting from 0, the prompt first appears when the count
        // reaches 4 and keeps appearing until it is accepted or reset.
        countForRateApp++;

        SharedPrefHelper.setSharedPreference(
                "count_for_rate_app", countForRateApp + "", this);

        if (!isRateApp && countForRateApp > 3)
            showDialogRateApp();

    }

    /*******************************************************
     * Dialog rate this app.
     ********************************************************/
    private void showDialogRateApp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.text_title_dialog_rate_app);
        builder.setMessage(R.string.text_message_rate_app);
        // Not cancelable, so only the two buttons close it, and each one dismisses it itself.
        // onDestroy dismisses it too, so a recreated activity leaks no window.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.text_accept_dialog,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        acceptRateApp();
                    }
                });
        builder.setNegativeButton(R.string.text_more_later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int whichButton) {
                cancelRateApp();

            }
        });
        // A failure to show is only logged; since the count stays above 3, the prompt is tried
        // again on the next onCreate.
        try {
            alertDialogRateApp = builder.create();
            alertDialogRateApp.show();
        } catch (Exception ex) {
            Utils.showLogEnableMessage("Exception in showDialogRateApp: " + ex.getMessage());
        }
    }

    /*******************************************************
     * Accept rate this app.
     ********************************************************/
    private void acceptRateApp() {
        // The accepted flag is saved before leaving, so the prompt does not come back even if no
        // store can be opened.
        isRateApp = true;
        SharedPrefHelper.setSharedPreference("rate_app", "1", this);
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store page is kept out of the back stack and opened in a new task of its own rather
        // than on top of this activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            // Dismissal comes first inside the try; if no app handles the market scheme, the catch
            // opens the same listing in a browser.
            alertDialogRateApp.dismiss();
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
                    + this.getPackageName()));
            startActivity(intent);
        }
    }

    /*******************************************************
     * Cancel rate this app.
     ********************************************************/
    private void cancelRateApp() {
        // Resetting the count to 0 means four more onCreate calls pass before the prompt shows
        // again.
        alertDialogRateApp.dismiss();
        isRateApp = false;
        countForRateApp = 0;

        SharedPrefHelper.setSharedPreference("rate_app", "0", this);
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "0", this);
    }

    private void checkForPermission() {
        if (!PermissionRequestActivity.havePermissions(this)) {
            PermissionRequestActivity.showPermissionRequest(this, getIntent());
        }
    }

    /********************************************************
     *  Implementation of interface Communicator
     ********************************************************/

    @Override
    public void setAddressData() {
        // Index 1 is the address-data page in the order built by setViewComponents.
        viewPager.setCurrentItem(1);
    }

    @Override
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on, so network-only positioning
        // counts as enabled.
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public void sendAddressData(String addressData) {
        // Relies on getFragments keeping the pager's creation order; if index 1 is not an
        // AddressDataFragment the cast throws ClassCastException.
        AddressDataFragment fragment = (AddressDataFragment) getSupportFragmentManager().getFragments().get(1);
        fragment.updateAddressData(addressData);
    }

    @Override
    public void changeMapType(int mapType) {
        // Same index lookup as sendAddressData, with index 0 expected to hold the MapFragment.
        MapFragment fragment = (MapFragment) getSupportFragmentManager().getFragments().get(0);
        fragment.changeMapType(mapType);
    }

    @Override
    public void setNewLocation(LatLng location) {
        radioGroup.check(0);
        MapFragment fragment = (MapFragment) getSupportFragmentManager().getFragments().get(0);
        fragment.setNewLocation(location);
    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the foreground, so a permission revoked in
        // system settings brings the request back.
        if (!PermissionRequestActivity.havePermissions(this)) {
            PermissionRequestActivity.showPermissionRequest(this, getIntent());
        }
    }

    @Override
    public void onDestroy() {
        // The null check covers sessions where the prompt was never built.
        if (alertDialogRateApp != null) alertDialogRateApp.dismiss();
        super.onDestroy();
    }

}
