/*
 * Stand-in for Google Play services' BitmapDescriptor: a marker image, remembered by the drawable
 * resource it comes from. The real images are drawn by the Google Play services app on a device,
 * which this host has not.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
