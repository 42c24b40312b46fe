/*
 * Stand-in for Google Play services' LocationServices (only its API token, which the app adds to its
 * GoogleApiClient). The fused location provider runs in the Google Play services app on a device,
 * which this host has not; the app takes its fixes from android.location.LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }
}
