/*
 * Stand-in for Google Play services' Circle. The real circle is drawn by the Google Play services
 * app on a device, which this host has not: this one keeps its centre, radius (metres) and colours,
 * and remove() takes it off its map's list.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/**
 * Only the radius can change; the real Circle also sets its centre, colours and visibility, and
 * has getters.
 */
public final class Circle {

    private final List<Circle> map;
    final LatLng center;
    double radius;
    final int strokeColor;
    final float strokeWidth;
    final int fillColor;

    /** Made by GoogleMap.addCircle; map is the map's list of circles. */
    public Circle(CircleOptions options, List<Circle> map) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
        fillColor = options.fillColor;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        map.remove(this);
    }
}
