/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException, declared by
 * AdvertisingIdClient.getAdvertisingIdInfo. On a device it means the Google Play services app is
 * missing; the stand-ins take its place on this host, so it is never thrown.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
