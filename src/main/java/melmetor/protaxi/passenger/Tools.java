/*
 * Static helpers that share state through V, jsonClasses and their own static fields. The provider
 * and connectivity checks write V flags as well as returning them, and the receivers read those
 * flags right after calling the checks. Each server request is built the same way: the static
 * jsonClasses contents are filled first, then an Arg is created, and the matching result handler
 * later reads the answer and the same contents back. The direction service, the test drive and the
 * audio progress bar each keep one pending Runnable on a main-looper Handler, and each cancels the
 * old one before posting a new one.
 */
package melmetor.protaxi.passenger;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Static helpers: connectivity and location-provider state, phone calls, my places, the result
 * handlers of the Google-style requests, the direction service while a driver comes, the moving
 * test driver and the audio progress bar.
 */
class Tools {

    // A new directionService request goes out this often while the driver is coming.
    private static final int DIRECTION_INTERVAL = 30 * 1000;
    // The test driver moves to the next point of its route this often.
    private static final int TEST_DRIVE_STEP = 1000;

    /**
     * These two fields hold the one pending direction round, so a new schedule can cancel the
     * previous round. The handler runs on the main looper.
     */
    private static Handler directionHandler = null;
    private static Runnable directionTask = null;
    /**
     * The same pattern for the test drive. testDriveActivity is the activity that
     * runDirectionService saw in a test, and it receives the arrival action when the route ends.
     */
    private static Handler testDriveHandler = null;
    private static Runnable testDriveTask = null;
    private static AppCompatActivity testDriveActivity = null;

    /**
     * Keeps V.network current and returns it. Only a connected active network counts.
     */
    static boolean isDataConnected(AppCompatActivity activity) {
        // getSystemService may return null, and then the device counts as offline.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm != null ? cm.getActiveNetworkInfo() : null;
        V.network = activeNetwork != null && activeNetwork.isConnected();
        return V.network;
    }

    /**
     * This also refreshes V.isGPSProvider as a side effect. The receivers below call it only for
     * that flag.
     */
    static boolean hasGPS_Provider(AppCompatActivity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        V.isGPSProvider = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return V.isGPSProvider;
    }

    static boolean hasNetwork_Provider(AppCompatActivity activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        V.isNetworkProvider = lm != null && lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return V.isNetworkProvider;
    }

    /**
     * Receivers for the system broadcasts. The activity that registers one is the context it
     * receives, so each casts that context back to the activity.
     */
    static class receivers {
        static BroadcastReceiver splashConnectivity;
        static BroadcastReceiver mainGpsSwitch;
        static BroadcastReceiver mainConnectivity;
        static BroadcastReceiver mainGpsFix;

        /**
         * splashConnectivity stays null until this method runs.
         */
        static void setSplashReceivers() {
            // Connectivity: Splash goes on with the registration when the network comes back and
            // shows its no-internet dialog when it is lost. A broadcast that brings no change is
            // ignored.
            splashConnectivity = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    // V.network is read before isDataConnected overwrites it, so old and new
                    // states are compared. For example, old true and new false calls
                    // networkChanged(false, activity).
                    boolean wasConnected = V.network;
                    if (isDataConnected(activity) != wasConnected)
                        Splash.networkChanged(V.network, activity);
                }
            };
        }

        static void setMainActivityReceivers() {
            // GPS switched on or off: with both providers on, the no-GPS dialog is closed through
            // the closeDialog broadcast; otherwise it is shown.
            mainGpsSwitch = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    // Both calls are made only to refresh the V flags that the next line reads.
                    hasGPS_Provider(activity);
                    hasNetwork_Provider(activity);
                    if (V.isGPSProvider && V.isNetworkProvider) {
                        // The dialog is closed by a broadcast whose action is V.PACKAGE_NAME, with
                        // method=closeDialog as an extra, not by a direct call.
                        Intent close = new Intent(V.PACKAGE_NAME);
                        close.putExtra("method", "closeDialog");
                        activity.sendBroadcast(close);
                    } else
                        ((MainActivity) activity).dialogNoGPS(activity);
                }
            };
            // Connectivity: losing the network queues the no-internet dialog.
            mainConnectivity = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    AppCompatActivity activity = (AppCompatActivity) context;
                    // Only a change from connected to disconnected queues the message. A repeated
                    // disconnected broadcast finds wasConnected false and adds nothing.
                    boolean wasConnected = V.network;
                    if (!isDataConnected(activity) && wasConnected)
                        V.callBackMessenger.add(V.callBackMessenger.enmTypeOK.noInternet, activity);
                }
            };
            // GPS fix gained or lost: only the provider flag is refreshed.
            mainGpsFix = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    hasGPS_Provider((AppCompatActivity) context);
                }
            };
        }
    }

    /**
     * Calls the number straight away when the CALL_PHONE permission is granted, otherwise opens
     * the dialer with it.
     */
    static void outgoingCall(String phoneNumber, AppCompatActivity activity) {
        // Without CALL_PHONE, ACTION_CALL would throw a SecurityException. The dialer is opened
        // instead, and the user confirms the call there.
        String action = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        activity.startActivity(new Intent(action, Uri.fromParts("tel", phoneNumber, null)));
    }

    // my places ----------------------------------------------------------------------------------

    /**
     * Saves the current spot under the given title.
     */
    static void addPlace(String title, AppCompatActivity activity) {
        // The request body is the static contentsAddPlace, filled before the Arg is created.
        // addPlaceResult later copies these same fields into the list entry, so they must not
        // change while the request is out.
        jsonClasses.contentsAddPlace.auth = V.auth.toString();
        jsonClasses.contentsAddPlace.lat = V.currentPosition.getLatitude();
        jsonClasses.contentsAddPlace.lng = V.currentPosition.getLongitude();
        jsonClasses.contentsAddPlace.address = Passenger.address;
        jsonClasses.contentsAddPlace.name = title;
        new Arg(true, Arg.enmMethods.addPlace, activity);
    }

    /**
     * The server answered with the new place id; the place goes to the top of the list.
     */
    static void addPlaceResult(AppCompatActivity activity) {
        jsonClasses.myPlace place = new jsonClasses.myPlace();
        // jsonClasses.addPlaceResult holds the id the server returned. Every other field is copied
        // from the request that was sent.
        place.id = jsonClasses.addPlaceResult;
        place.address = jsonClasses.contentsAddPlace.address;
        place.name = jsonClasses.contentsAddPlace.name;
        place.info = jsonClasses.contentsAddPlace.info;
        place.lat = jsonClasses.contentsAddPlace.lat;
        place.lng = jsonClasses.contentsAddPlace.lng;
        MainActivity.myPlaces.insertItem(place, activity);
    }

    /**
     * Deletes the places whose ids myPlaces.setIdArraySelectedItems has put in
     * contentsDeletePlace.id.
     */
    static void deletePlace(AppCompatActivity activity) {
        jsonClasses.contentsDeletePlace.auth = V.auth.toString();
        new Arg(true, Arg.enmMethods.deletePlace, activity);
    }

    /**
     * The ticked places leave the list only if the server deleted them; otherwise they are
     * unticked.
     */
    static void deletePlaceResult(AppCompatActivity activity) {
        // The ticked-selection mode ends in both branches.
        V.isMyPlacesChecked = false;
        if (jsonClasses.deletePlaceResult) {
            MainActivity.myPlaces.deleteItems(activity);
        } else {
            // If the delete failed, the selection is cleared and the action bar goes back to its
            // addPlace mode.
            MainActivity.myPlaces.reset();
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.addPlace, activity);
        }
    }

    // results of the Google-style requests --------------------------------------------------------

    static void geoCodingAddressResult(AppCompatActivity activity) {
        ControlPanel.setAddressField(Passenger.address, activity);
    }

    /**
     * Offers the found addresses in the drop-down under the active field.
     */
    static void geoCodingPositionResult(AppCompatActivity activity) {
        // V.searchCountResults and V.searchArray are read as the geocoding answer left them. With
        // zero results, the last Google API error is shown as a toast instead.
        if (V.searchCountResults > 0)
            MainActivity.layoutManager.showSearchResults(V.searchArray, false, activity);
        else
            V.createToast(V.googleApiException, false, activity);
    }

    /**
     * The picked suggestion becomes the destination, or for the pickup field the map moves there,
     * as a picked row of the search results does.
     */
    static void placeDetailsResult(AppCompatActivity activity) {
        // Only the first result, index 0 of searchLat and searchLng, is used.
        if (V.searchCountResults > 0) {
            // V.isAutocompleteTo tells which field the suggestion came from: true for the
            // destination, false for the pickup.
            if (V.isAutocompleteTo) {
                jsonClasses.contentsNewOrder.latTo = V.searchLat.get(0);
                jsonClasses.contentsNewOrder.lngTo = V.searchLng.get(0);
                MainActivity.layoutManager.setDestination(true, activity);
                // Copied after setDestination has run, so addressTo takes whatever
                // contentsNewOrder.to holds at that point.
                Passenger.addressTo = jsonClasses.contentsNewOrder.to;
            } else {
                // For the pickup, the map is centred on the result, and the pickup search row and
                // the current-place panel are shown again.
                mapClass.setCenter(V.searchLat.get(0), V.searchLng.get(0), activity);
                MainActivity.layoutManager.searchMyPlace(V.visibility.show, activity);
                activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.VISIBLE);
            }
            MainActivity.hideSoftKeyBoard(activity);
        } else
            V.createToast(V.googleApiException, false, activity);
    }

    /**
     * Shows the driver's arrival time in the status label, as "<arrival_after_min> n min", while
     * the driver is coming.
     */
    static void getDirectionResult(AppCompatActivity activity) {
        // The answer is dropped unless the time view is on or the layout is Accept. Otherwise the
        // label reads the arrival_after_min text, a space, the text of jsonClasses.direction, and
        // " min".
        if (ControlPanel.controlStatus.viewTime || ControlPanel.controlStatus.getLayout() == V.enmLayout.Accept)
            MainActivity.setStatusInfoLabel(activity, V.resources.getString(R.string.arrival_after_min) + " "
                    + jsonClasses.direction.getText() + " min", V.TextColors.defaults);
    }

    /**
     * The trip distance is known: in affiliate mode it picks the bonus zone (1 up to
     * underValueDistance, 2 up to overValueDistance, 3 beyond), otherwise an active time-interval
     * or order-count discount is validated for this order.
     */
    static void getDirectionDiscountResult(AppCompatActivity activity) {
        if (new InternalStorage(activity).isAffiliateMode()) {
            // Both bounds are exclusive, so a value equal to a bound stays in the lower zone. For
            // example, with underValueDistance 5 and overValueDistance 10: 5 gives zone 1, 7.5
            // gives zone 2, 10 gives zone 2, and 12 gives zone 3.
            Data.AffiliateModel.zone = Data.DiscountsModel.value > Data.AffiliateModel.overValueDistance ? 3
                    : Data.DiscountsModel.value > Data.AffiliateModel.underValueDistance ? 2 : 1;
        } else {
            // Zone 0 marks that no affiliate zone applies to this order.
            Data.AffiliateModel.zone = 0;
            // For example, an active discount outside its time interval, with no order-count
            // discount, gives false. An order-count discount alone gives true even when isActive
            // is false.
            Data.DiscountsModel.isValidate = (Data.DiscountsModel.isActive && Data.DiscountsModel.isDiscountTimeInterval)
                    || Data.DiscountsModel.isDiscountCountOrder;
        }
    }

    /**
     * The test driver is put at the first nearby place found around the passenger.
     */
    static void nearByResult() {
        // Each row is a map of strings. The first row that has both lat and lng is used and the
        // rest are ignored. An empty list, or one without coordinates, leaves V.isNearby and the
        // test driver as they were.
        for (HashMap<String, String> place : V.nearbyPlacesList) {
            if (place.get("lat") != null && place.get("lng") != null) {
                V.isNearby = true;
                // Double.valueOf throws NumberFormatException if a coordinate string is not a
                // number.
                moveTestDriver(new LatLng(Double.valueOf(place.get("lat")), Double.valueOf(place.get("lng"))));
                return;
            }
        }
    }

    /**
     * Drives the test driver along V.driverDirection towards the pickup, one point per step,
     * for as long as the test runs; at the end of the route it has arrived. A new route replaces
     * the one being driven.
     */
    static void testDriveDirection() {
        // The handler is created lazily on the main looper, so every step runs on the UI thread,
        // where markers can be moved.
        if (testDriveHandler == null) testDriveHandler = new Handler(Looper.getMainLooper());
        // Cancelling the pending step of an earlier route stops two routes from moving the driver
        // at the same time.
        if (testDriveTask != null) testDriveHandler.removeCallbacks(testDriveTask);
        testDriveTask = new Runnable() {
            // step belongs to this Runnable, so every new route starts again at point 0.
            int step = 0;

            @Override
            public void run() {
                // Ending the test or clearing the route stops the loop without the arrival action.
                if (!V.isRunningTest || V.driverDirection == null)
                    return;
                // For example, a 3-point route is driven at 0 s, 1 s and 2 s. The run at 3 s finds
                // step equal to 3 and reports the arrival.
                if (step >= V.driverDirection.size()) {
                    // testDriveActivity was stored by runDirectionService before the test route
                    // was requested.
                    ControlPanel.setArrivalAction("arrived", testDriveActivity);
                    return;
                }
                moveTestDriver(V.driverDirection.get(step++));
                testDriveHandler.postDelayed(this, TEST_DRIVE_STEP);
            }
        };
        testDriveHandler.post(testDriveTask);
    }

    /**
     * Moves the test driver: its position, its listener row (row 0) and its marker.
     */
    private static void moveTestDriver(LatLng position) {
        V.testDriverLat = position.latitude;
        V.testDriverLng = position.longitude;
        // Row 0 of the listener lists is updated only when it belongs to the test driver. The size
        // check avoids calling get(0) on an empty list.
        if (jsonClasses.listenerContent.id != null && jsonClasses.listenerContent.id.size() > 0
                && jsonClasses.listenerContent.id.get(0).equals(V.testDriverID)) {
            jsonClasses.listenerContent.lat.set(0, position.latitude);
            jsonClasses.listenerContent.lng.set(0, position.longitude);
        }
        // Every radar entry whose id, compared as a string, matches the test driver's id is moved
        // together with its marker.
        for (TaxiDrivers.taxiDriver item : TaxiDrivers.listRadar)
            if (item.id.toString().equals(V.testDriverID)) {
                item.lat = position.latitude;
                item.lng = position.longitude;
                item.marker.setPosition(position);
            }
        // The driver currently being asked is a separate object, so it is moved on its own. A null
        // entry or a null id is skipped.
        TaxiDrivers.taxiDriver asking = TaxiDrivers.currentAskingDriver;
        if (asking != null && asking.id != null && asking.id.toString().equals(V.testDriverID)) {
            asking.lat = position.latitude;
            asking.lng = position.longitude;
            asking.marker.setPosition(position);
        }
    }

    // direction service --------------------------------------------------------------------------

    /**
     * (Re)starts the direction service; its first round runs once the caller has finished.
     */
    static void startDirectionService(AppCompatActivity activity) {
        scheduleDirectionService(0, activity);
    }

    /**
     * One round while the driver is coming (confirmed, not ended): the route of the driver to
     * the passenger is asked for, and the next round is scheduled. In a test the test driver's
     * route is asked for once and driven by testDriveDirection.
     */
    static void runDirectionService(AppCompatActivity activity) {
        // With any other status, or once the ride has ended, no request is sent and nothing is
        // rescheduled, so the cycle stops by itself.
        if (ControlPanel.controlStatus.getStatus() != V.enmStatus.confirmed || ControlPanel.getEnd())
            return;
        // In a test nothing is rescheduled. The test route is requested once, and
        // testDriveDirection drives it.
        if (V.isRunningTest) {
            testDriveActivity = activity;
            new Arg(false, Arg.enmMethods.testDriverDirection, activity);
            return;
        }
        // A round while offline sends nothing but still reschedules, so requests resume once the
        // network is back.
        if (V.network) new Arg(false, Arg.enmMethods.directionService, activity);
        // For example, a service started at t=0 runs rounds at 0 s, 30 s, 60 s and so on, until
        // the status leaves confirmed.
        scheduleDirectionService(DIRECTION_INTERVAL, activity);
    }

    /**
     * Schedules the next round, in place of one that is still waiting.
     */
    private static void scheduleDirectionService(long delay, final AppCompatActivity activity) {
        if (directionHandler == null) directionHandler = new Handler(Looper.getMainLooper());
        // Cancelling first keeps a single pending round, even when startDirectionService is called
        // again while a round is waiting.
        if (directionTask != null) directionHandler.removeCallbacks(directionTask);
        // The Runnable captures this activity, so later rounds use the activity passed to the
        // latest schedule.
        directionTask = new Runnable() {
            @Override
            public void run() {
                runDirectionService(activity);
            }
        };
        directionHandler.postDelayed(directionTask, delay);
    }

    /**
     * Fills a progress bar over the given time, e.g. while a clip plays or a message is
     * recorded. Only one bar runs at a time.
     */
    static class audioProgress {
        private static Handler handler = null;
        private static Runnable tick = null;

        /**
         * duration is in milliseconds, the same unit as now(). A duration of 0 or less fills the
         * bar on the first tick, before any division.
         */
        static void start(AppCompatActivity activity, final ProgressBar progressBar, final int duration) {
            // Stopping first cancels the ticks of a bar that is still filling.
            stop(activity);
            final long begin = now();
            // The handler sits on the activity's main looper, so setProgress runs on the UI
            // thread.
            handler = new Handler(activity.getMainLooper());
            tick = new Runnable() {
                @Override
                public void run() {
                    long elapsed = now() - begin;
                    if (elapsed >= duration) {
                        progressBar.setProgress(progressBar.getMax());
                        return;
                    }
                    // The product is computed in long before the division, to avoid int overflow.
                    // For example, 2500 ms elapsed of 5000 with max 100 gives 2500*100/5000 = 50.
                    progressBar.setProgress((int) (elapsed * progressBar.getMax() / duration));
                    // The bar ticks every 100 ms until the duration has passed. The final tick
                    // sets it to max and stops.
                    handler.postDelayed(this, 100);
                }
            };
            handler.post(tick);
        }

        /**
         * A null handler means no bar is running. Both fields are cleared, so a second stop does
         * nothing and the next start begins fresh.
         */
        static void stop(AppCompatActivity activity) {
            if (handler != null) {
                handler.removeCallbacks(tick);
                handler = null;
                tick = null;
            }
        }
    }

    /**
     * Day tariff from 06:00 to 22:00, night tariff from 22:00 to 06:00.
     */
    static boolean isDay() {
        // The hour follows the device's default time zone. For example, 21:59 is day, 22:00 and
        // 05:59 are night, and 06:00 is day again.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 22;
    }

    /**
     * Wall-clock milliseconds, which audioProgress uses to measure elapsed time.
     */
    static long now() {
        return System.currentTimeMillis();
    }
}
