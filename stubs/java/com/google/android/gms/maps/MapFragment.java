/*
 * Stand-in for Google Play services' MapFragment (the framework-Fragment map, declared in a layout
 * with <fragment android:name="com.google.android.gms.maps.MapFragment">). The real map is drawn by
 * the Google Play services app on a device, which this host has not: this one draws nothing. Its
 * view is a plain View that takes the gestures a map takes: a drag pans the camera (when scroll
 * gestures are enabled) and a tap on a marker clicks it.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Handles only one-finger pans and taps. Pinch and double-tap zoom, fling, rotation and tilt,
 * which the real map takes when they are enabled, do nothing here, and extra pointers are ignored.
 */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        final int touchSlop = ViewConfiguration.get(inflater.getContext()).getScaledTouchSlop();
        view.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY, lastX, lastY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = lastX = event.getX();
                        downY = lastY = event.getY();
                        dragging = false;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop)
                            dragging = map.uiSettings.scrollGesturesEnabled;
                        if (dragging) map.drag(event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        if (dragging) map.dragEnd();
                        else map.tap(event.getX(), event.getY());
                        return true;
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) map.dragEnd();
                        return true;
                }
                return false;
            }
        });
        return view;
    }

    /** The map is handed over on the main thread, after the caller returns, as a real map is. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
