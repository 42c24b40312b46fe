/*
 * An ArrayAdapter whose list is replaced as a whole by its Filter: performFiltering asks the
 * Places API for predictions on a worker thread and waits for them, and publishResults swaps them
 * into resultList on the UI thread and tells the list to redraw. getCount and getItem read
 * resultList, not the ArrayAdapter's own list, so the positions used by getID and getText are the
 * ones shown. Picking a suggestion ends with fillPlaceDetails, which sends the placeDetails
 * request.
 */
package melmetor.protaxi.passenger;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Address suggestions for the From and To fields, asked from the Places API (within the given
 * bounds when there are any) as the user types. A picked suggestion is resolved to coordinates by
 * the placeDetails request.
 */
class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> implements Filterable {

    private static final String TAG = "PlaceArrayAdapter";

    /**
     * Kept from the constructor and passed to every prediction request.
     */
    private final LatLngBounds bounds;
    private final AutocompleteFilter placeFilter;
    /**
     * Replaced, never changed in place, so a list being shown is not altered under the view.
     */
    private ArrayList<PlaceAutocomplete> resultList = new ArrayList<>();

    PlaceArrayAdapter(AppCompatActivity activity, int resource, LatLngBounds bounds, AutocompleteFilter filter) {
        // Each row's text goes into the view with id text1 inside the given layout resource.
        super(activity, resource, android.R.id.text1);
        this.bounds = bounds;
        this.placeFilter = filter;
    }

    @Override
    public int getCount() {
        // Counts resultList, not the ArrayAdapter's own items, which stay empty.
        return resultList.size();
    }

    @Override
    public PlaceAutocomplete getItem(int position) {
        return resultList.get(position);
    }

    /**
     * position must be a valid index into the current resultList, otherwise get throws.
     */
    String getID(int position) {
        return resultList.get(position).placeId;
    }

    String getText(int position) {
        return resultList.get(position).description;
    }

    /**
     * Asks for the coordinates and address of the place in V.placeID; Tools.placeDetailsResult
     * takes the answer.
     */
    void fillPlaceDetails(AppCompatActivity activity) {
        // true makes Arg show progress while the details are fetched; V.placeID must already hold
        // the picked place.
        new Arg(true, Arg.enmMethods.placeDetails, activity);
    }

    @Override
    public Filter getFilter() {
        // A fresh Filter on every call; both halves read and write this adapter's resultList.
        return new Filter() {
            // Runs on a worker thread, so the blocking wait for the predictions is allowed here.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint gives results with count 0, which publishResults treats as no
                // suggestions.
                if (constraint != null) {
                    ArrayList<PlaceAutocomplete> predictions = getPredictions(constraint.toString());
                    // A failed request also leaves count 0.
                    if (predictions != null) {
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread; only a non-empty answer replaces the list.
                if (results != null && results.count > 0) {
                    resultList = (ArrayList<PlaceAutocomplete>) results.values;
                    notifyDataSetChanged();
                } else {
                    // With no results the previous suggestions stay in resultList, but the view is
                    // told its data is no longer valid.
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    /**
     * Null when the Places API reports a failure.
     */
    private ArrayList<PlaceAutocomplete> getPredictions(String query) {
        PendingResult<AutocompletePredictionBuffer> pending =
                Places.GeoDataApi.getAutocompletePredictions(V.mGoogleApiClient, query, bounds, placeFilter);
        // Blocks for up to 60 seconds; a wait that runs out yields a failed status, handled below.
        AutocompletePredictionBuffer buffer = pending.await(60, TimeUnit.SECONDS);

        Status status = buffer.getStatus();
        if (!status.isSuccess()) {
            Log.e(TAG, "autocomplete failed: " + status.getStatusMessage());
            // The buffer is released on both paths, so its native data is freed.
            buffer.release();
            return null;
        }

        ArrayList<PlaceAutocomplete> predictions = new ArrayList<>(buffer.getCount());
        for (AutocompletePrediction prediction : buffer) {
            // getFullText(null) applies no styling, so the text is plain; the strings are copied
            // out before the buffer is released.
            predictions.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null).toString()));
        }
        buffer.release();
        return predictions;
    }

    /**
     * One suggestion; the list shows its full text.
     */
    static class PlaceAutocomplete {
        String placeId;
        String description;

        PlaceAutocomplete(String placeId, String description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item through toString, so the list shows the description.
            return description;
        }
    }
}
