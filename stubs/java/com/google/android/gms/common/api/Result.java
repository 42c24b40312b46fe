/*
 * Stand-in for Google Play services' Result: what a PendingResult gives, with its Status. The real
 * results come from the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
