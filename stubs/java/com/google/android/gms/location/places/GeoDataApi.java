/*
 * Stand-in for Google Play services' GeoDataApi (Places.GeoDataApi): place autocomplete. On a device
 * the Google Play services app answers it; this host has not that app, so Places.GeoDataApi asks the
 * autocomplete web service itself.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.maps.model.LatLngBounds;

public interface GeoDataApi {

    PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                           LatLngBounds bounds, AutocompleteFilter filter);
}
