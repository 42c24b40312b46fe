/*
 * Stand-in for Google Play services' OnSuccessListener (Task results). The real tasks are run by
 * the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
