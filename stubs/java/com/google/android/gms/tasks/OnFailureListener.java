/*
 * Stand-in for Google Play services' OnFailureListener (Task failures). The real tasks are run by
 * the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
