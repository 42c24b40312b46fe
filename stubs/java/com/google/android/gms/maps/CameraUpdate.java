/*
 * Stand-in for Google Play services' CameraUpdate: where CameraUpdateFactory says the camera goes.
 * The real one is carried out by the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Takes effect at once and never throws: with no map size, a bounds update keeps the current zoom,
 * where the real map throws IllegalStateException before layout.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * Bounds are centred at the highest zoom (2 to 21) at which they fit in the map, less the
     * padding on each side; while the map has no size the zoom stays as it is.
     */
    CameraPosition apply(CameraPosition camera, int width, int height) {
        if (bounds == null) return CameraPosition.fromLatLngZoom(target, zoom);
        float fitZoom = camera.zoom;
        if (width > 2 * padding && height > 2 * padding) {
            double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            if (lngSpan < 0) lngSpan += 360;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            double pixelsPerDegree = Math.min((width - 2 * padding) / lngSpan, (height - 2 * padding) / latSpan);
            double z = Math.log(pixelsPerDegree * 360 / 256) / Math.log(2);
            fitZoom = (float) Math.max(2, Math.min(21, z));
        }
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), fitZoom);
    }
}
