/*
 * Stand-in for Google Play services' AutocompletePrediction: one suggestion (its text and place id)
 * from the autocomplete web service. On a device the Google Play services app gives them; this host
 * has not that app.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String fullText;
    private final String placeId;

    AutocompletePrediction(String fullText, String placeId) {
        this.fullText = fullText;
        this.placeId = placeId;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The text comes without the matched parts marked, so matchStyle is not applied. */
    public CharSequence getFullText(CharacterStyle matchStyle) {
        return fullText;
    }
}
