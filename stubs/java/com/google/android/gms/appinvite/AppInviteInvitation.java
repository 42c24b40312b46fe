/*
 * Stand-in for Google Play services' AppInviteInvitation. On a device the Google Play services app
 * shows the invitation screen and sends the invites; this host has not that app, so the builder
 * makes a plain share intent instead: ACTION_SEND, text/plain, EXTRA_TITLE = title, EXTRA_TEXT =
 * message and deep link, plus the extras "deep_link" (Uri) and "call_to_action". The activity that
 * answers it may return the sent invitation ids as the String[] extra "invitation_ids".
 */
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {

    private AppInviteInvitation() {
    }

    public static String[] getInvitationIds(int resultCode, Intent result) {
        String[] ids = resultCode == Activity.RESULT_OK && result != null
                ? result.getStringArrayExtra("invitation_ids") : null;
        return ids != null ? ids : new String[0];
    }

    public static final class IntentBuilder {
        private final CharSequence title;
        private CharSequence message;
        private Uri deepLink;
        private CharSequence callToActionText;

        public IntentBuilder(CharSequence title) {
            this.title = title;
        }

        public IntentBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public IntentBuilder setDeepLink(Uri deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public IntentBuilder setCallToActionText(CharSequence callToActionText) {
            this.callToActionText = callToActionText;
            return this;
        }

        public Intent build() {
            return new Intent(Intent.ACTION_SEND)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_TITLE, title)
                    .putExtra(Intent.EXTRA_TEXT, message + " " + deepLink)
                    .putExtra("deep_link", deepLink)
                    .putExtra("call_to_action", callToActionText);
        }
    }
}
