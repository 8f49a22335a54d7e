// Stand-in for Google Play services' API client; connection callbacks arrive on a new thread.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.GoogleStandIn;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public static final int SIGN_IN_MODE_OPTIONAL = 2;

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    /** Connects when the service is there, otherwise fails with SERVICE_MISSING. */
    public void connect(int signInMode) {
        // The connection callbacks run on a new thread here, unlike Google Play services, which
        // delivers them on the client's looper thread (the main thread by default).
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (GoogleStandIn.isServiceAvailable()) {
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                }
            }
        }).start();
    }

    /** Nothing stays open in the stand-in, so there is nothing to close. */
    public void disconnect() {
    }

    /** SUCCESS needs the service and a signed-in account. */
    public ConnectionResult getConnectionResult(Api api) {
        if (!GoogleStandIn.isServiceAvailable()) {
            return new ConnectionResult(ConnectionResult.SERVICE_MISSING);
        }
        return new ConnectionResult(GoogleStandIn.signedInAccount() != null ? ConnectionResult.SUCCESS : ConnectionResult.SIGN_IN_REQUIRED);
    }

    public static class Builder {
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /** Every API answers from the same device state. */
        public Builder addApi(Api api) {
            return this;
        }

        /**
         * This builds even when no API was added, whereas the real builder throws
         * IllegalArgumentException.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks, failedListener);
        }
    }
}
