/*
 * Stand-in for Google Play services' GoogleApiClient. On a device it connects to the Google Play
 * services app, which this host has not; here the services are stand-ins, so connecting always
 * succeeds: connect() (and build() with enableAutoManage) reports onConnected(null) to the
 * callbacks on the main thread, once.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public final class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    /** The context the client was built with; the Places stand-in reads the app's meta-data through it. */
    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected) return;
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callback : callbacks) callback.onConnected(null);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private boolean autoManage;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The api is ignored here; the library's client connects only to the APIs added to it.
         */
        public Builder addApi(Api api) {
            return this;
        }

        /** The same callbacks added twice are called once. */
        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            if (!callbacks.contains(listener)) callbacks.add(listener);
            return this;
        }

        /** Connecting never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The clientId and listener are ignored, and connecting happens at build. The library
         * connects and disconnects with the activity's start and stop instead.
         */
        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(context, new ArrayList<>(callbacks));
            if (autoManage) client.connect();
            return client;
        }
    }
}
