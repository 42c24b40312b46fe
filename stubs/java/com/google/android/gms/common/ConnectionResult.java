/*
 * Stand-in for Google Play services' ConnectionResult (its SUCCESS code). The real results come from
 * the Google Play services app on a device, which this host has not; the stand-ins always succeed.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    /**
     * Only SUCCESS is defined here; the library's class also defines the error codes.
     */
    public static final int SUCCESS = 0;
}
