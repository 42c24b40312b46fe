/*
 * Stand-in for Google Play services' PendingResult: a call whose Result await() waits for (from a
 * worker thread). The real calls are served by the Google Play services app on a device, which this
 * host has not.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public abstract class PendingResult<R extends Result> {

    public abstract R await(long time, TimeUnit units);
}
