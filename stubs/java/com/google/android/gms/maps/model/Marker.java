/*
 * Stand-in for Google Play services' Marker. The real marker is drawn by the Google Play services
 * app on a device, which this host has not: this one keeps its state (position, icon, title,
 * z-index, anchor, visibility, info window shown) and remove() takes it off its map's list.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> map;
    LatLng position;
    BitmapDescriptor icon;
    String title;
    final float zIndex;
    float anchorU = 0.5f, anchorV = 1f;
    boolean visible = true;
    boolean infoWindowShown;

    /** Made by GoogleMap.addMarker; map is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        position = options.position;
        icon = options.icon;
        title = options.title;
        zIndex = options.zIndex;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Only a marker with a title has an info window. */
    public void showInfoWindow() {
        infoWindowShown = title != null;
    }

    public void remove() {
        map.remove(this);
    }
}
