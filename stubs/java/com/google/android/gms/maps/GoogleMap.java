/*
 * Stand-in for Google Play services' GoogleMap. The real map is drawn by the Google Play services
 * app on a device, which this host has not: this one draws nothing but keeps what the app puts on
 * it (markers, circles, polylines, camera, padding, settings, listeners) so it can be read back.
 * Camera moves take effect at once; the move-started and idle listeners are then called on the
 * main thread, as a map calls them when the camera starts moving and when it comes to rest.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps shapes in plain lists and places the camera through the linear Projection. animateCamera
 * is as instant as moveCamera, where the real map animates. A tap picks a marker within 48 pixels
 * of its position, where the real map tests the drawn icon. Drags move the target with no limit,
 * so it can reach latitudes the real map never shows.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    /** A tap this close to a marker's position (in pixels) clicks it. */
    private static final int MARKER_TOUCH_RADIUS = 48;

    private final MapFragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
        }
    };

    final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    OnMarkerClickListener onMarkerClickListener;
    OnCameraIdleListener onCameraIdleListener;
    OnCameraMoveStartedListener onCameraMoveStartedListener;
    CameraPosition cameraPosition = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private boolean dragging;

    GoogleMap(MapFragment fragment) {
        this.fragment = fragment;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        onCameraMoveStartedListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void moveCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public void animateCamera(CameraUpdate update) {
        move(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** The camera target sits at the centre of the map view less its padding. */
    public Projection getProjection() {
        View view = fragment.getView();
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        return new Projection(cameraPosition,
                paddingLeft + (width - paddingLeft - paddingRight) / 2f,
                paddingTop + (height - paddingTop - paddingBottom) / 2f);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    private void move(CameraUpdate update, final int reason) {
        View view = fragment.getView();
        int width = view == null ? 0 : view.getWidth() - paddingLeft - paddingRight;
        int height = view == null ? 0 : view.getHeight() - paddingTop - paddingBottom;
        cameraPosition = update.apply(cameraPosition, width, height);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
            }
        });
        handler.removeCallbacks(idle);
        handler.post(idle);
    }

    /** A finger moved by (dx, dy) pixels drags the map with it. */
    void drag(float dx, float dy) {
        if (!dragging) {
            dragging = true;
            handler.removeCallbacks(idle);
            if (onCameraMoveStartedListener != null)
                onCameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        }
        double degrees = Projection.degreesPerPixel(cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        cameraPosition = CameraPosition.fromLatLngZoom(
                new LatLng(target.latitude + dy * degrees, target.longitude - dx * degrees), cameraPosition.zoom);
    }

    void dragEnd() {
        dragging = false;
        handler.post(idle);
    }

    /**
     * A tap clicks the nearest visible marker within reach. Unless the click listener consumes it,
     * the map then centres the marker and shows its info window, as a map does.
     */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        double best = MARKER_TOUCH_RADIUS;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(point.x - x, point.y - y);
            if (marker.isVisible() && distance <= best) {
                hit = marker;
                best = distance;
            }
        }
        if (hit != null && (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(hit))) {
            move(new CameraUpdate(hit.getPosition(), cameraPosition.zoom, null, 0),
                    OnCameraMoveStartedListener.REASON_API_ANIMATION);
            hit.showInfoWindow();
        }
    }
}
