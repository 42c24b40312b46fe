/*
 * Stand-in for Google Play services' BitmapDescriptorFactory (marker images from drawable
 * resources). The real images are drawn by the Google Play services app on a device, which this
 * host has not.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
