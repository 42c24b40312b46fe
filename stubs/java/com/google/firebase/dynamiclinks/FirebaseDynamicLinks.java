/*
 * Stand-in for Firebase's FirebaseDynamicLinks. On a device Firebase and the Google Play services
 * app resolve the dynamic link an app was opened with; this host has neither, so the link is read
 * from the launching intent's data Uri: its "link" query parameter if it has one, else the Uri
 * itself when it is an https link. Otherwise the task reports success with null (no link).
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent.getData();
        Uri link = null;
        if (data != null && data.isHierarchical() && data.getQueryParameter("link") != null) {
            link = Uri.parse(data.getQueryParameter("link"));
        } else if (data != null && "https".equals(data.getScheme())) {
            link = data;
        }
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
