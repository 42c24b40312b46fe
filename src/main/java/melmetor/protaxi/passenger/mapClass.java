/*
 * Keeps the state of one shared GoogleMap in static fields: the map itself, the passenger and
 * destination markers, the drawn route and some focus flags. settingsMap must run first because
 * every other method uses `map`, and showMap then adds the camera listeners and the passenger
 * marker. When the camera stops moving, the handler acts on the current layout: it moves the
 * pickup position or the destination to the camera target and starts a reverse-geocode lookup.
 * geolocationAddress runs that lookup on a worker thread and sends the result to a
 * GeocoderHandler. The centering methods move the passenger marker and the camera, then decide
 * again whether the zoom-button shell should show.
 */
package melmetor.protaxi.passenger;

import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All members are static, so there is one map state for the whole process and no instance is ever
 * needed.
 */
class mapClass {

    /**
     * Holds only the most recently added route; clearPolyLine removes it from the map but keeps
     * the reference.
     */
    private static Polyline polyLine;

    static class passenger {
        static boolean markerFocus;
    }

    /**
     * markerEscapeFocus is set whenever a gesture or an API animation starts moving the camera; no
     * code here resets it.
     */
    static class driver {
        static boolean markerEscapeFocus;
        static boolean markerFocus;
    }

    /**
     * One destination marker is reused: the first setMarker creates it, and later calls only move
     * it until removeMarker drops it.
     */
    static class destinationPlace {
        static Marker marker;
        static double latPlace;
        static double lngPlace;
        static boolean markerFocus;

        /**
         * Needs `map` set by settingsMap before the first call. Both branches clear markerFocus,
         * and latPlace/lngPlace always mirror the last position given.
         */
        static void setMarker(LatLng latLng) {

            if (marker == null) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.destination);

                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(icon);

                marker = map.addMarker(markerOptions);
                markerFocus = false;
            } else {
                marker.setPosition(latLng);
                markerFocus = false;
            }
            latPlace = latLng.latitude;
            lngPlace = latLng.longitude;
        }

        /**
         * Does nothing when there is no marker. Setting the field to null makes the next setMarker
         * create a fresh marker.
         */
        static void removeMarker() {
            if (marker != null) {
                marker.remove();
                marker = null;
                markerFocus = false;
            }
        }
    }

    /**
     * Set by settingsMap; every other method dereferences it without a null check.
     */
    static GoogleMap map;
    /**
     * Set to true each time the camera comes to rest in the Search layout; nothing in this class
     * sets it back to false.
     */
    static boolean isManualChanged;


    static void clearPolyLine() {
        if (polyLine != null) polyLine.remove();
    }

    /**
     * Each point map must hold "lat" and "lng" strings that parse as doubles. The color
     * argument becomes the line colour as an ARGB int. Options are rebuilt for every route, so
     * only the last route is drawn. With an empty result the options stay null, and any exception
     * from the add call is ignored.
     */
    static void addPolyLine(List<List<HashMap<String, String>>> result, int color) {
        ArrayList<LatLng> points;
        PolylineOptions lineOptions = null;

        // Traversing through all the routes
        for (int i = 0; i < result.size(); i++) {
            points = new ArrayList<LatLng>();
            lineOptions = new PolylineOptions();

            // Fetching i-th route
            List<HashMap<String, String>> path = result.get(i);

            // Fetching all the points in i-th route
            for (int j = 0; j < path.size(); j++) {
                HashMap<String, String> point = path.get(j);

                double lat = Double.parseDouble(point.get("lat"));
                double lng = Double.parseDouble(point.get("lng"));
                LatLng position = new LatLng(lat, lng);

                points.add(position);
            }
            // Adding all the points in the route to LineOptions
            lineOptions.addAll(points);
            // Width is in screen pixels.
            lineOptions.width(6);
            lineOptions.color(color);

        }

// Drawing the polyline of the last route in the Google Map
        try {
            // The new line replaces the reference, so a route still on the map must be cleared
            // with clearPolyLine first or it can no longer be removed through this class.
            polyLine = map.addPolyline(lineOptions);
        } catch (Exception ignored) {
        }
    }

    /**
     * Disables zoom controls, the my-location button, the compass, tilt, rotation and the toolbar,
     * leaving panning and pinch zoom. A marker tap opens the ready-to-proceed confirmation only
     * while the status is neutral. Returning false keeps the map's default tap behaviour, which
     * centres on the marker and shows its info window.
     */
    static void settingsMap(GoogleMap mMap, final AppCompatActivity activity) {
        map = mMap;

        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        setScrollGestures(true);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker m) {
                if (ControlPanel.controlStatus.getStatus() == V.enmStatus.neutral)
                    MainActivity.layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.ReadyToProceed, true, activity);
                return false;
            }
        });
    }

    /**
     * Called with true from settingsMap; other callers can turn map panning on or off.
     */
    static void setScrollGestures(boolean value) {
        map.getUiSettings().setScrollGesturesEnabled(value);
    }

    /**
     * Installs the camera listeners and places the passenger marker at V.currentLatLng(). On idle
     * in Search, the camera target becomes the pickup position with accuracy 0, then the city is
     * detected and the address looked up. On idle in Default, only the zoom-button visibility is
     * rechecked. On idle in SearchTo, the target is stored as the order's destination, looked up,
     * and the destination UI is refreshed. Other layouts ignore idle events.
     */
    static void showMap(boolean isNeedGeo, final AppCompatActivity activity) {
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Search) {
                    isManualChanged = true;
                    V.currentPosition.setLatitude(map.getCameraPosition().target.latitude);
                    V.currentPosition.setLongitude(map.getCameraPosition().target.longitude);
                    V.currentPosition.setAccuracy(0);
                    new ManageEnviroment().detectCity(V.currentPosition.getLatitude(), V.currentPosition.getLongitude());
                    geolocationAddress(new GeocoderHandler(activity));
                } else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default) {
                    managePlaceButton(activity);
                } else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.SearchTo) {
                    jsonClasses.contentsNewOrder.latTo = map.getCameraPosition().target.latitude;
                    jsonClasses.contentsNewOrder.lngTo = map.getCameraPosition().target.longitude;
                    geolocationAddress(new GeocoderHandler(activity));
                    MainActivity.layoutManager.setDestination(true, activity);
                }
            }
        });
        map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
            public void onCameraMoveStarted(int reason) {
                // Only gestures and API animations count; developer animations leave the flag as
                // it is.
                if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    driver.markerEscapeFocus = true;
                } else if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION) {
                    driver.markerEscapeFocus = true;
                }
            }
        });
        MarkerOptions markerOptions = new MarkerOptions()
                .position(V.currentLatLng())
                .icon(Passenger.icon);
        Passenger.marker = map.addMarker(markerOptions);
        // An anchor of (0.5, 1.0) puts the bottom centre of the icon on the coordinate, so the tip
        // of the pin marks the position.
        Passenger.marker.setAnchor(0.5f, 1.0f);

        // moveCamera jumps with no animation, so the first view starts at the current zoom right
        // away.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(V.currentLatLng(), V.currentZoom));
        V.canUseGpsLocation();
        MainActivity.layoutManager.manageForceLocation(activity);

        if (isNeedGeo) {
            geolocationAddress(new GeocoderHandler(activity));
        }
    }

    /**
     * Takes the map coordinate under the fixed screen centre as the passenger position, with
     * accuracy 0, then detects the city and looks up the address.
     */
    static void setPositionFromProjector(AppCompatActivity activity) {
        LatLng latLng = getPositionFromProjector(activity);

        V.currentPosition.setLatitude(latLng.latitude);
        V.currentPosition.setLongitude(latLng.longitude);
        V.currentPosition.setAccuracy(0);
        new ManageEnviroment().detectCity(latLng.latitude, latLng.longitude);
        geolocationAddress(new GeocoderHandler(activity));
    }

    /**
     * Turns the cached screen centre into map coordinates. The centre is computed from the map
     * fragment's view only while V.centerX or V.centerY is still 0; for example, a 1080×1920 view
     * gives (540, 960). A view that is not laid out yet measures 0, so the value is computed again
     * on a later call. A missing fragment raises the NullPointerException that is caught, and the
     * cached values stay as they are.
     */
    private static LatLng getPositionFromProjector(AppCompatActivity activity) {
        Projection projection = map.getProjection();
        MapFragment mapFragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.map);

        try {
            if (mapFragment.getView() != null) {
                if (V.centerY == 0) {
                    V.centerY = mapFragment.getView().getHeight() / 2;
                }
                if (V.centerX == 0) {
                    V.centerX = mapFragment.getView().getWidth() / 2;
                }
            }
        } catch (NullPointerException ex) {
        }
        return projection.fromScreenLocation(new Point(V.centerX, V.centerY));
    }

    /**
     * Does nothing without a passenger marker. Otherwise it moves the marker to the current
     * position and animates the camera only when the marker is off centre or V.isZoomed is set;
     * the zoom flag is cleared once it has been used.
     */
    static void setCenter(boolean isNeedGeo, AppCompatActivity activity) {
        if (Passenger.marker != null) {
            Passenger.marker.setPosition(V.currentLatLng());
            new ManageEnviroment().detectCity(V.currentLatLng().latitude, V.currentLatLng().longitude);
            Passenger.setIcon(ControlPanel.controlStatus.getStatus());
            if (isNotMarkerCentered(activity) || V.isZoomed) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(V.currentLatLng(), V.currentZoom));
                V.isZoomed = false;
            }
            V.canUseGpsLocation();
            MainActivity.layoutManager.manageForceLocation(activity);

            if (isNeedGeo) geolocationAddress(new GeocoderHandler(activity));
        }
    }

    /**
     * Stores the given point as the current position with accuracy 0. previousBestLocation then
     * points to the same Location object, not a copy. The camera always animates here, and
     * isNotMarkerCentered is called only to refresh the zoom-button visibility.
     */
    static void setCenter(double Latitude, double Longitude, AppCompatActivity activity) {
        if (Passenger.marker != null) {
            V.currentPosition.setLatitude(Latitude);
            V.currentPosition.setLongitude(Longitude);
            V.currentPosition.setAccuracy(0);
            new ManageEnviroment().detectCity(Latitude, Longitude);
            V.previousBestLocation = V.currentPosition;

            if (Passenger.marker != null) {
                Passenger.marker.setPosition(V.currentLatLng());
                isNotMarkerCentered(activity);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(V.currentLatLng(), V.currentZoom));
                V.canUseGpsLocation();
                MainActivity.layoutManager.manageForceLocation(activity);
                geolocationAddress(new GeocoderHandler(activity));
            }
        }
    }

    /**
     * Centres on the order's destination if both of its coordinates are above 0, otherwise on the
     * pickup point, otherwise on the current camera target. For example, latTo 42.7 with lngTo
     * 23.3 is used as is, while a zero or negative value in either coordinate falls through to the
     * next choice. The passenger marker is not moved.
     */
    static void setCenterToPlace(AppCompatActivity activity) {
        Location location = new Location("");

        if (jsonClasses.contentsNewOrder.latTo > 0 && jsonClasses.contentsNewOrder.lngTo > 0) {
            location.setLatitude(jsonClasses.contentsNewOrder.latTo);
            location.setLongitude(jsonClasses.contentsNewOrder.lngTo);
        } else if (jsonClasses.contentsNewOrder.lat > 0 && jsonClasses.contentsNewOrder.lng > 0) {
            location.setLatitude(jsonClasses.contentsNewOrder.lat);
            location.setLongitude(jsonClasses.contentsNewOrder.lng);
        } else {
            location.setLatitude(map.getCameraPosition().target.latitude);
            location.setLongitude(map.getCameraPosition().target.longitude);
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), V.currentZoom));
        geolocationAddress(new GeocoderHandler(activity));
    }

    /**
     * Uses the order's pickup point when both coordinates are above 0, else the camera target. The
     * camera jumps without animation, and the marker and current position change only when the
     * passenger marker exists.
     */
    static void setCenterFrom() {
        Location location = new Location("");
        LatLng latLng;

        if (jsonClasses.contentsNewOrder.lat > 0 && jsonClasses.contentsNewOrder.lng > 0) {
            location.setLatitude(jsonClasses.contentsNewOrder.lat);
            location.setLongitude(jsonClasses.contentsNewOrder.lng);
        } else {
            location.setLatitude(map.getCameraPosition().target.latitude);
            location.setLongitude(map.getCameraPosition().target.longitude);
        }
        latLng = new LatLng(location.getLatitude(), location.getLongitude());

        if (Passenger.marker != null) {
            Passenger.marker.setPosition(latLng);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, V.currentZoom));

            V.currentPosition.setLatitude(location.getLatitude());
            V.currentPosition.setLongitude(location.getLongitude());
            V.currentPosition.setAccuracy(0);
            new ManageEnviroment().detectCity(location.getLatitude(), location.getLongitude());
            V.previousBestLocation = V.currentPosition;
        }
    }

    /**
     * Measures in metres how far the passenger marker is from the point under the screen centre.
     * The zoom buttons show, and true is returned, only when radar mode is off, the layout is
     * Default or Delayed, the panel is collapsed, no preview is shown, and either forced location
     * is on or the distance is above V.distanceCriteria. For example, 150 m against a limit of 100
     * m in Default gives true. With no marker it returns false and leaves the view alone.
     */
    static boolean isNotMarkerCentered(AppCompatActivity activity) {
        if (Passenger.marker != null) {
            LatLng latLng = getPositionFromProjector(activity);

            Location screenLocation = new Location("");
            screenLocation.setLatitude(latLng.latitude);
            screenLocation.setLongitude(latLng.longitude);

            LatLng latLngMarker = Passenger.marker.getPosition();

            Location markerLocation = new Location("");
            markerLocation.setLatitude(latLngMarker.latitude);
            markerLocation.setLongitude(latLngMarker.longitude);

            float distance = markerLocation.distanceTo(screenLocation);

            boolean isNotEqual = !ControlPanel.isModeRadar && (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default || ControlPanel.controlStatus.getLayout() == V.enmLayout.Delayed) && !V.isPanelExpand && !V.isPreviewShown && (V.isForceLocationEnable || distance > V.distanceCriteria);

            int visibility = !isNotEqual ? View.GONE : View.VISIBLE;


            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(visibility);

            return isNotEqual;
        }
        return false;
    }

    /**
     * Only the Default layout outside radar mode reevaluates centering; every other case hides the
     * zoom buttons.
     */
    private static void managePlaceButton(final AppCompatActivity activity) {
        if (ControlPanel.isModeRadar) {
            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
        } else

        if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Default) {
            isNotMarkerCentered(activity);

        } else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.Search) {
            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
        } else {
            activity.findViewById(R.id.shell_Zoom_buttons).setVisibility(View.GONE);
        }
    }

    /**
     * location is a copy of V.currentPosition, so in SearchTo the destination or camera target
     * is looked up without changing the shared passenger position.
     */
    static void geolocationAddress(final GeocoderHandler handler) {
        final Location location = new Location(V.currentPosition);

        // Outside SearchTo the lookup uses the current passenger position unchanged.
        if (ControlPanel.controlStatus.getLayout() == V.enmLayout.SearchTo) {
            if (jsonClasses.contentsNewOrder.latTo > 0 && jsonClasses.contentsNewOrder.lngTo > 0) {
                location.setLatitude(jsonClasses.contentsNewOrder.latTo);
                location.setLongitude(jsonClasses.contentsNewOrder.lngTo);
            } else {
                location.setLatitude(map.getCameraPosition().target.latitude);
                location.setLongitude(map.getCameraPosition().target.longitude);
            }
        }
        // Geocoding blocks, so it runs on its own thread. The thread reads the copy taken here, so
        // a change made in between is left to the next lookup.
        new Thread() {
            @Override
            public void run() {
                Geocoder geocoder = new Geocoder(handler.activity, Locale.getDefault());
                String result = null;
                try {
                    List<Address> list = geocoder.getFromLocation(
                            location.getLatitude(), location.getLongitude(), 1);
                    // An empty or null result leaves `result` null, which becomes a what=0
                    // message.
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        // sending back first address line and locality
                        result = address.getAddressLine(0) + ", " + address.getLocality();
                    }
                } catch (IOException e) {
                    // An I/O failure still sends what=1, with the error text in place of an
                    // address, so the handler shows it as it would an address.
                    result = V.resources.getString(R.string.location_provider_error);
                } finally {
                    // Runs in finally, so the handler receives exactly one message even if
                    // something else is thrown; sendToTarget delivers it on the handler's own
                    // thread.
                    Message message = Message.obtain();
                    message.setTarget(handler);
                    if (result != null) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", result);
                        message.setData(bundle);
                    } else {
                        message.what = 0;
                    }
                    message.sendToTarget();
                }
            }
        }.start();
    }

}
