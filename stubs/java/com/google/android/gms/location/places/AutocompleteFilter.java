/*
 * Stand-in for Google Play services' AutocompleteFilter (the app passes none, so it filters
 * nothing). The real Places service runs in the Google Play services app on a device, which this
 * host has not.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {
}
