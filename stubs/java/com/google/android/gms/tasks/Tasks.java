/*
 * Stand-in for Google Play services' Tasks (a Task already completed with a result). The real tasks
 * are run by the Google Play services app on a device, which this host has not.
 */
package com.google.android.gms.tasks;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
