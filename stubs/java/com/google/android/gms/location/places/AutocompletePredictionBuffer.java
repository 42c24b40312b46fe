/*
 * Stand-in for Google Play services' AutocompletePredictionBuffer: the suggestions of one
 * autocomplete request and its Status. On a device the Google Play services app gives them; this
 * host has not that app.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Iterator;
import java.util.List;

public final class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {

    private final Status status;
    private final List<AutocompletePrediction> predictions;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = predictions;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions.size();
    }

    public AutocompletePrediction get(int position) {
        return predictions.get(position);
    }

    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return predictions.iterator();
    }

    /** Nothing is held outside the Java heap, so there is nothing to free. */
    public void release() {
    }
}
