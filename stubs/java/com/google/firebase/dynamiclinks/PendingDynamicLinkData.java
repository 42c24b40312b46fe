/*
 * Stand-in for Firebase's PendingDynamicLinkData: the deep link the app was opened with. On a
 * device Firebase and the Google Play services app resolve it; this host has neither.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public final class PendingDynamicLinkData {

    private final Uri link;

    PendingDynamicLinkData(Uri link) {
        this.link = link;
    }

    public Uri getLink() {
        return link;
    }
}
