/*
 * Stand-in for Google Play services' Polyline. The real line is drawn by the Google Play services
 * app on a device, which this host has not: this one keeps its points, width and colour, and
 * remove() takes it off its map's list.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> map;
    final List<LatLng> points;
    final float width;
    final int color;

    /** Made by GoogleMap.addPolyline; map is the map's list of lines. */
    public Polyline(PolylineOptions options, List<Polyline> map) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public void remove() {
        map.remove(this);
    }
}
