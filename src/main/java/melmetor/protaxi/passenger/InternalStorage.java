/*
 * Wraps one private SharedPreferences file with typed getters and setters, one key per setting.
 * Each getter supplies its own default for a missing key (null, false or "[]"), and the push token
 * and auth fall back to a value made on the spot. Every setter commits synchronously, so a value
 * written just before the process ends is already on disk.
 */
package melmetor.protaxi.passenger;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

/**
 * The app's persistent settings, kept in private SharedPreferences. Every write is committed at
 * once, because the app kills its own process when it closes.
 */
class InternalStorage {

    /**
     * Name of the preferences file; changing it would make every setting read as its default.
     */
    private static final String PREFERENCES = "melmetor.protaxi.passenger.storage";

    /**
     * The key texts are what the stored values live under, so renaming one loses the value saved
     * under it.
     */
    private static final String KEY_TOKEN = "farebaseToken";
    private static final String KEY_SESSION_ID = "sessionID";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_ALWAYS_REAL = "alwaysReal";
    private static final String KEY_PHONE_NUMBER = "phoneNumber";
    private static final String KEY_ROUTES = "routes";
    private static final String KEY_AFFILIATE_MODE = "affiliateMode";
    private static final String KEY_RATE_US = "rateUsGooglePlay";
    private static final String KEY_FIRST_VISIT = "firstVisit";
    private static final String KEY_SENT_QUEST = "sentQuest";

    private final SharedPreferences preferences;

    InternalStorage(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * The stored push token. Until one is stored, the push service's current token is given, and
     * while that service has none yet the text "null" is returned, which V.IsTokenNull counts as
     * missing.
     */
    String farebaseToken() {
        String token = preferences.getString(KEY_TOKEN, null);
        // String.valueOf on a null reference gives the text "null", so this method never returns
        // null; the token fetched here is not stored, only the setter stores one.
        if (token == null)
            token = String.valueOf(FirebaseInstanceId.getInstance().getToken());
        return token;
    }

    void farebaseToken(String token) {
        // commit writes synchronously; its boolean result is not checked.
        preferences.edit().putString(KEY_TOKEN, token).commit();
    }

    /**
     * Null while no session ID is stored.
     */
    UUID getSessionID() {
        String sessionID = preferences.getString(KEY_SESSION_ID, null);
        // Read back with UUID.fromString, since setSessionID stores the UUID's toString text.
        return sessionID == null ? null : UUID.fromString(sessionID);
    }

    void setSessionID(UUID sessionID) {
        // sessionID must not be null, since its toString is called.
        preferences.edit().putString(KEY_SESSION_ID, sessionID.toString()).commit();
    }

    /**
     * The passenger's auth, created on the first call and kept from then on.
     */
    UUID auth(Context context) {
        String auth = preferences.getString(KEY_AUTH, null);
        // The first call makes a random UUID and commits it before returning, so every later call
        // parses the same stored text.
        if (auth == null) {
            auth = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_AUTH, auth).commit();
        }
        return UUID.fromString(auth);
    }

    boolean getAlwaysReal() {
        return preferences.getBoolean(KEY_ALWAYS_REAL, false);
    }

    void setAlwaysReal(boolean alwaysReal) {
        preferences.edit().putBoolean(KEY_ALWAYS_REAL, alwaysReal).commit();
    }

    /**
     * Null while no phone number is stored.
     */
    String getPhoneNumber() {
        return preferences.getString(KEY_PHONE_NUMBER, null);
    }

    void setPhoneNumber(String phoneNumber) {
        preferences.edit().putString(KEY_PHONE_NUMBER, phoneNumber).commit();
    }

    /**
     * The Directions routes array of the last price request, as JSON text; "[]" before any.
     */
    String getRoutesString() {
        // The "[]" default parses as an empty JSON array, so callers can read the routes before
        // any price request.
        return preferences.getString(KEY_ROUTES, "[]");
    }

    void setRoutesString(String routes) {
        preferences.edit().putString(KEY_ROUTES, routes).commit();
    }

    boolean isAffiliateMode() {
        return preferences.getBoolean(KEY_AFFILIATE_MODE, false);
    }

    void setAffiliateMode(boolean affiliateMode) {
        preferences.edit().putBoolean(KEY_AFFILIATE_MODE, affiliateMode).commit();
    }

    boolean isRateUsGooglePlay() {
        return preferences.getBoolean(KEY_RATE_US, false);
    }

    void setisRateUsGooglePlay(boolean rateUsGooglePlay) {
        preferences.edit().putBoolean(KEY_RATE_US, rateUsGooglePlay).commit();
    }

    void setFirstVisit() {
        preferences.edit().putBoolean(KEY_FIRST_VISIT, true).commit();
    }

    void setSentQuest() {
        preferences.edit().putBoolean(KEY_SENT_QUEST, true).commit();
    }
}
