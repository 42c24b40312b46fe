/*
 * Stand-in for Google Play services' OnMapReadyCallback: what MapFragment.getMapAsync hands the map
 * to. The real maps are drawn by the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
