/*
 * Stand-in for Google Play services' Api: a token naming a service to add to a GoogleApiClient
 * (Places.GEO_DATA_API, LocationServices.API). The real services run in the Google Play services
 * app on a device, which this host has not.
 */
package com.google.android.gms.common.api;

/**
 * Not generic here and carries no options, unlike the library's Api<O>.
 */
public final class Api {
}
