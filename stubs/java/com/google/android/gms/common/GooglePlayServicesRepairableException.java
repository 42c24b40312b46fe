/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException, declared by
 * AdvertisingIdClient.getAdvertisingIdInfo. On a device it means the Google Play services app needs
 * an update; the stand-ins take its place on this host, so it is never thrown.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
