/*
 * Serves as the base of the app's Robolectric tests. start() grants both location permissions,
 * brings MainActivity through its lifecycle and stores it in activity. The helpers then find,
 * click and read its views and drive the map, each settling the main looper afterwards so that
 * assertions see the effects. start() must run before any view helper, because they all search
 * activity.
 */
package com.norlerio.addressfinder;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.norlerio.addressfinder.activities.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user who has granted the location permission, and acts on its views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected MainActivity activity;

    protected MainActivity start() {
        shadowOf(app).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // setup() runs create, start, post-create and resume and makes the window visible. A
        // second start() builds a new activity, while the application and its preferences carry
        // over within the test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The map may arrive only after the looper runs. The lambda therefore writes into a
     * one-element array, and idle() lets it arrive before map[0] is read.
     */
    protected GoogleMap map() {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.map)).getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** A finger on the map: down at the first point, moved through the others, up at the last */
    protected void touchMap(float... xy) {
        MapView mapView = view(R.id.map);
        long time = SystemClock.uptimeMillis();
        // Values come in x, y pairs. touchMap(10, 10) is a tap, with down and up at one point. Six
        // values give a down, two moves, and an up at the third point.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, xy[i], xy[i + 1], 0));
        }
        mapView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
        idle();
    }
}
