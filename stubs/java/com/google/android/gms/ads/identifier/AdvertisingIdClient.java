/*
 * Stand-in for Google Play services' AdvertisingIdClient. On a device the Google Play services app
 * keeps the user's advertising id; this host has not that app. The app discards the answer, so the
 * stand-in hands back an empty Info.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /** Declares what a device's lookup can throw; this one never throws. */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        return new Info();
    }

    /**
     * The library's Info also carries the advertising id and the limit-tracking flag; this Info
     * has neither.
     */
    public static final class Info {
    }
}
