/*
 * Forces the push service to issue a new token by deleting the instance ID and then asking for a
 * token again.
 */
package melmetor.protaxi.passenger;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Asks the push service for a new token when obtainToken has waited in vain for one.
 */
class FirebaseToken {

    /**
     * Drops the old instance ID, so the service issues a fresh token. While no token is stored,
     * InternalStorage.farebaseToken reads the service's current one, so obtainToken's next round
     * finds the fresh token there.
     */
    void resetToken() {
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // Starts the fetch of the new token; the returned value is ignored here because it is read
        // later.
        FirebaseInstanceId.getInstance().getToken();
    }
}
