/*
 * Stand-in for Google Play services' CircleOptions (what GoogleMap.addCircle makes a circle from).
 * The real circles are drawn by the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.maps.model;

/**
 * An unset stroke colour and width stay 0, unlike the real default of a black 10-pixel stroke.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    int strokeColor;
    float strokeWidth;
    int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }
}
