/*
 * Stand-in for Google Play services' CameraPosition: where the map's camera looks and how near.
 * The real camera belongs to the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.maps.model;

/**
 * Holds only target and zoom; the real one also has tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
