/*
 * Stand-in for Firebase's FirebaseInstanceId: the token a push service knows this app install by.
 * On a device Firebase and the Google Play services app issue it; this host has neither (and the
 * push service is a host), so the token is 64 random hex digits, kept in memory until
 * deleteInstanceId(), after which getToken() makes a fresh one.
 */
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, unlike Firebase, whose getToken() gives null until a token has been issued.
     */
    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }

    public synchronized void deleteInstanceId() {
        token = null;
    }
}
