/*
 * Checks MainActivity from the user's side. It covers the menu buttons and the pager following
 * each other, and the hand-over to PermissionRequestActivity when location permission is missing
 * at creation or lost before a resume. It also covers the rating prompt, which is driven by a
 * start counter in the shared preferences.
 */
package com.norlerio.addressfinder;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.norlerio.addressfinder.activities.MainActivity;
import com.norlerio.addressfinder.activities.PermissionRequestActivity;
import com.norlerio.addressfinder.utils.SharedPrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void opensOnTheMapAndTheMenuAndSwipeFollowEachOther() {
        start();
        ViewPager viewPager = view(R.id.viewPager);
        assertTrue(activity.getWindow().getDecorView().getBackground() instanceof GradientDrawable);
        assertEquals("Address Finder", activity.getSupportActionBar().getTitle());
        // There are four pages in the same order as the menu: settings is index 3 and find address
        // is index 2.
        assertEquals(4, viewPager.getAdapter().getCount());
        assertEquals("Map", text(R.id.txtSelectedOption));

        // A menu click moves the pager, and a pager move checks the matching button, so both
        // directions are tested.
        click(R.id.radio_button_settings);
        assertEquals(3, viewPager.getCurrentItem());
        assertEquals("Settings", text(R.id.txtSelectedOption));

        viewPager.setCurrentItem(2);
        assertTrue(((RadioButton) view(R.id.radio_button_find_address)).isChecked());
        assertEquals("Find address", text(R.id.txtSelectedOption));
    }

    @Test
    public void withoutPermissionHandsOverAndComesBackOnceGranted() {
        // create() alone is enough, because without permissions the activity finishes during
        // onCreate and starts the request screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).create();
        assertTrue(main.get().isFinishing());
        Intent request = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());

        PermissionRequestActivity permission =
                Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        // The request screen asked the system for permissions as soon as it was created.
        assertTrue(shadowOf(permission).getLastRequestedPermission().requestedPermissions.length > 0);
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The empty arrays do not matter, because the result is decided from the permissions held,
        // which are now both granted.
        permission.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(permission.isFinishing());
        Intent back = shadowOf(permission).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // Refused: it only finishes
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Only fine location is denied, yet both are required, so this counts as a refusal.
        permission = Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
        permission.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(permission.isFinishing());
        // the system's permission request alone was started
        assertNull(shadowOf(permission).getNextStartedActivity().getComponent());
    }

    @Test
    public void losingThePermissionHandsOverOnResume() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main.setup().pause();
        // Pausing while both permissions are held starts nothing.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // Losing coarse location alone is enough for the resume to hand over.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        main.resume();
        assertEquals(PermissionRequestActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForARatingFromTheFourthStartUntilAccepted() {
        // Three starts raise the counter to "3" without a dialog, and the fourth start shows it.
        for (int i = 0; i < 3; i++) {
            start();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("3", SharedPrefHelper.getStringPreference(app, "count_for_rate_app", ""));

        start();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button resets the counter to "0", so the prompt waits for another run of
        // starts.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("0", SharedPrefHelper.getStringPreference(app, "count_for_rate_app", ""));

        // With the counter back at "3", the next start counts as the fourth and shows the dialog
        // again.
        SharedPrefHelper.setSharedPreference("count_for_rate_app", "3", app);
        start();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button stores rate_app as "1" and opens the app's store page.
        assertEquals("1", SharedPrefHelper.getStringPreference(app, "rate_app", ""));
        assertEquals("market://details?id=com.norlerio.addressfinder",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Clears the recorded dialogs so that a new one would be seen. After acceptance, the next
        // start shows none.
        ShadowAlertDialog.reset();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
