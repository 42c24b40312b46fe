/*
 * Turns a JSON response text into a list of places, each a map from fixed string keys to string
 * values. parse takes the top-level "results" array and gives it to getPlaces, which converts each
 * element with getPlace. JSONException is printed and absorbed at each level rather than thrown.
 * Bad text or a missing results array gives an empty list, and a place whose required fields fail
 * comes back as an empty map.
 */
package melmetor.protaxi.passenger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DataParser {

    List<HashMap<String, String>> parse(String json) {

        JSONArray jArray = null;
        JSONObject jObject;

        try {
            jObject = new JSONObject(json);
            jArray = jObject.getJSONArray("results");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // jArray stays null when the text does not parse or "results" is missing or not an array,
        // and the caller then gets an empty list instead of null.
        if (jArray == null) {
            return new ArrayList<>();
        }
        return getPlaces(jArray);
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces) {
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<>();

        HashMap<String, String> place;

        for (int i = 0; i < placesCount; i++) {

            try {
                // A place whose fields failed comes back as an empty map and is still added to the
                // list.
                place = getPlace((JSONObject) jPlaces.get(i));
                placesList.add(place);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return placesList;
    }

    private HashMap<String, String> getPlace(JSONObject jPlace) {
        HashMap<String, String> place = new HashMap<>();
        // isNull is true both for an absent key and for JSON null, so either case leaves the
        // "-NA-" default; for example, a place with no "vicinity" gets vicinity "-NA-".
        String placeName = "-NA-";
        String vicinity = "-NA-";
        String latitude;
        String longitude;
        String reference;
        try {
            if (!jPlace.isNull("name")) {
                placeName = jPlace.getString("name");
            }
            if (!jPlace.isNull("vicinity")) {
                vicinity = jPlace.getString("vicinity");
            }
            // geometry.location.lat and lng, plus reference, are required; getString returns a
            // numeric coordinate in its string form, and a missing field throws into the catch
            // below.
            latitude = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lat");
            longitude = jPlace.getJSONObject("geometry").getJSONObject("location").getString("lng");
            reference = jPlace.getString("reference");
            // The puts come only after every read succeeds, so the map either has all five keys or
            // is empty.
            place.put("place_name", placeName);
            place.put("vicinity", vicinity);
            place.put("lat", latitude);
            place.put("lng", longitude);
            place.put("reference", reference);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return place;
    }
}
