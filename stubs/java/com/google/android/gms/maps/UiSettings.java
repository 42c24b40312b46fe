/*
 * Stand-in for Google Play services' UiSettings: keeps the switches the app sets. The real map
 * (drawn by the Google Play services app on a device, which this host has not) would show or hide
 * its controls; here only scrollGesturesEnabled has an effect (MapFragment's drag).
 */
package com.google.android.gms.maps;

/**
 * Has setters only, and apart from scroll gestures they are only stored; the real UiSettings also
 * has getters such as isZoomControlsEnabled.
 */
public final class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean myLocationButtonEnabled = true;
    boolean compassEnabled = true;
    boolean tiltGesturesEnabled = true;
    boolean rotateGesturesEnabled = true;
    boolean mapToolbarEnabled = true;
    boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }
}
