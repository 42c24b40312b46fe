/*
 * Stand-in for Google Play services' Places (GEO_DATA_API and GeoDataApi). On a device the Google
 * Play services app answers place autocomplete; this host has not that app, so await() asks the
 * autocomplete web service directly:
 *   GET <AUTOCOMPLETE_URL>?input=<query>&key=<API key>&language=<device language>[&bounds=swLat,swLng|neLat,neLng]
 * reading {"status":"OK","predictions":[{"description":...,"place_id":...}]}. The URL and key are
 * the app's manifest meta-data com.google.android.places.AUTOCOMPLETE_URL and
 * com.google.android.geo.API_KEY, read through the client's context.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Runs the request only when await is called, on the caller's thread, and ignores the filter
 * argument, unlike the real API, which applies it. The wait bound becomes both the connect and the
 * read timeout, so await can take longer than it, whereas the real await gives up once that time
 * has passed. Await never throws: any failure comes back as a Status whose message holds the
 * exception text.
 */
public final class Places {

    public static final Api GEO_DATA_API = new Api();

    public static final GeoDataApi GeoDataApi = new GeoDataApi() {
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
                final GoogleApiClient client, final String query, final LatLngBounds bounds, AutocompleteFilter filter) {
            return new PendingResult<AutocompletePredictionBuffer>() {
                @Override
                public AutocompletePredictionBuffer await(long time, TimeUnit units) {
                    List<AutocompletePrediction> predictions = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(get(client.getContext(), query, bounds, (int) units.toMillis(time)));
                        String status = json.getString("status");
                        JSONArray list = json.optJSONArray("predictions");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject prediction = list.getJSONObject(i);
                            predictions.add(new AutocompletePrediction(prediction.getString("description"),
                                    prediction.getString("place_id")));
                        }
                        boolean success = status.equals("OK") || status.equals("ZERO_RESULTS");
                        return new AutocompletePredictionBuffer(new Status(success ? 0 : 13, status), predictions);
                    } catch (Exception e) {
                        return new AutocompletePredictionBuffer(new Status(7, e.toString()), predictions);
                    }
                }
            };
        }
    };

    private Places() {
    }

    private static String get(Context context, String query, LatLngBounds bounds, int timeout) throws Exception {
        Bundle metaData = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        String url = metaData.getString("com.google.android.places.AUTOCOMPLETE_URL")
                + "?input=" + URLEncoder.encode(query, "UTF-8")
                + "&key=" + URLEncoder.encode(metaData.getString("com.google.android.geo.API_KEY"), "UTF-8")
                + "&language=" + Locale.getDefault().getLanguage();
        if (bounds != null) {
            url += "&bounds=" + URLEncoder.encode(bounds.southwest.latitude + "," + bounds.southwest.longitude
                    + "|" + bounds.northeast.latitude + "," + bounds.northeast.longitude, "UTF-8");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
