// Stand-in for the Google Maps SDK's MapView (play-services-maps), a renderer that needs Google
// Play services and Google's map servers. A plain view: it draws a background whose colour tells
// the map type and a dot at each marker, placed by the Web Mercator projection around the camera.
// A tap calls the map-click listener with the point under the finger; pressing on a draggable
// marker and moving drags it.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class MapView extends View {
    private static final float MARKER_RADIUS_DP = 8;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Marker draggedMarker;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        markerPaint.setColor(Color.RED);
    }

    /**
     * Empty in this stub, unlike the real MapView, whose lifecycle calls must be forwarded to it
     * before it shows a map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /** Size of the whole world in pixels at the camera's zoom: 256 dp at zoom 0 */
    private double worldSize() {
        return 256 * getResources().getDisplayMetrics().density * Math.pow(2, map.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * worldSize();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng point) {
        return (float) (worldX(point.longitude) - worldX(map.target.longitude) + getWidth() / 2.0);
    }

    private float screenY(LatLng point) {
        return (float) (worldY(point.latitude) - worldY(map.target.latitude) + getHeight() / 2.0);
    }

    private LatLng pointAt(float x, float y) {
        double fractionX = (worldX(map.target.longitude) + x - getWidth() / 2.0) / worldSize();
        double fractionY = (worldY(map.target.latitude) + y - getHeight() / 2.0) / worldSize();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * fractionY))));
        return new LatLng(latitude, fractionX * 360 - 180);
    }

    private float markerRadius() {
        return MARKER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a plain background and marker dots are drawn here, where the real view draws map
        // tiles.
        canvas.drawColor(map.getMapType() == GoogleMap.MAP_TYPE_HYBRID
                ? Color.rgb(46, 84, 46) : Color.rgb(232, 228, 216));
        for (Marker marker : map.markers) {
            canvas.drawCircle(screenX(marker.getPosition()), screenY(marker.getPosition()),
                    markerRadius(), markerPaint);
        }
    }

    /**
     * Unlike the real MapView, which starts a marker drag only after a long press and pans the
     * camera when the finger drags elsewhere, this stub starts a drag on any move after pressing
     * near a marker and never pans or zooms.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LatLng point = pointAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedMarker = null;
                dragging = false;
                for (Marker marker : map.markers) {
                    if (marker.isDraggable() && map.markerDragListener != null
                            && Math.hypot(event.getX() - screenX(marker.getPosition()),
                            event.getY() - screenY(marker.getPosition())) <= 2 * markerRadius()) {
                        draggedMarker = marker;
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    if (!dragging) {
                        dragging = true;
                        map.markerDragListener.onMarkerDragStart(draggedMarker);
                    }
                    draggedMarker.setPosition(point);
                    map.markerDragListener.onMarkerDrag(draggedMarker);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    draggedMarker.setPosition(point);
                    map.markerDragListener.onMarkerDragEnd(draggedMarker);
                } else if (map.mapClickListener != null) {
                    map.mapClickListener.onMapClick(point);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
