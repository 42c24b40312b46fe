/*
 * Stand-in for Google Play services' Projection (screen pixels <-> LatLng). The real projection is
 * the Google Play services app's Web Mercator on a device, which this host has not; this one is a
 * plain linear map around the camera target: 256 pixels span 360 degrees at zoom 0, doubling per
 * zoom level, the same scale for latitude and longitude.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final LatLng target;
    private final double degreesPerPixel;
    private final float centerX, centerY;

    Projection(CameraPosition camera, float centerX, float centerY) {
        this.target = camera.target;
        this.degreesPerPixel = degreesPerPixel(camera.zoom);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    static double degreesPerPixel(float zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - centerY) * degreesPerPixel,
                target.longitude + (point.x - centerX) * degreesPerPixel);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + (location.longitude - target.longitude) / degreesPerPixel),
                (int) Math.round(centerY - (location.latitude - target.latitude) / degreesPerPixel));
    }
}
