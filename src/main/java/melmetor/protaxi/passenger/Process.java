/*
 * Runs the passenger's journey as static steps shared through static fields. Each request method
 * fills a content object in jsonClasses and sends it by creating an Arg; the matching *Result
 * method later reads the answer from jsonClasses and switches screens through
 * ControlPanel.controlStatus and MainActivity.layoutManager. Registration goes runFirstInit,
 * firstInitResult, optionally saveNewUser, then saveNewUserResult; the map opens with run; an
 * order goes startNewOrder, polls into getNominatedDriverResult, then commandAccept and
 * setAcceptCommandResult, with listenForArrivalResult during the ride. A content object must be
 * filled before its Arg is made, since Arg sends what is there.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The app's flow: registration in Splash and the hand-off to MainActivity, the start of the map
 * screen, and the order from its start to its end. The requests go out through Arg, and
 * getHttpRespond and the MainActivity receiver bring their results back to the *Result methods.
 */
class Process {

    /**
     * Counts down the 10 minutes of a pending (delayed) order in the count_down label.
     */
    private static CountDownTimer delayedTimer = null;

    // registration ---------------------------------------------------------------------------

    /**
     * Registers the phone number. A referrer from an invitation link goes as startCode with
     * firstInitCode. Without a token yet nothing is sent here: obtainToken's sendActiveToken
     * sends the request by V.sendToken once the token is there.
     */
    static void runFirstInit(String phoneNumber, String referrer, boolean clearState, AppCompatActivity activity) {
        // The later requests read V.auth.toString(), so it is set here when still missing.
        if (V.auth == null) V.setAuth(activity);
        jsonClasses.contentsFirstInit.value = phoneNumber;
        // referrer must not be null: its length decides sendToken below; an empty referrer means a
        // plain firstInit.
        jsonClasses.contentsFirstInit.startCode = referrer;
        jsonClasses.contentsFirstInit.clearState = clearState;
        // 1 selects firstInitCode both here and when obtainToken sends later.
        V.sendToken = referrer.length() > 0 ? 1 : 0;
        if (!V.IsTokenNull(activity)) {
            // The token is copied into V before the Arg is made, so the request carries it.
            V.farebaseToken = new InternalStorage(activity).farebaseToken();
            new Arg(false, V.sendToken == 1 ? Arg.enmMethods.firstInitCode : Arg.enmMethods.firstInit, activity);
        }
    }

    /**
     * A number the server does not know yet is a new passenger, who is asked for a name first. A
     * server newer than this app offers the update; otherwise the map opens.
     */
    static void firstInitResult(AppCompatActivity activity) {
        // exist false means the number is new. The version test parses V.vCode as an integer: with
        // V.version 12 and V.vCode "11" the update dialog opens.
        if (!jsonClasses.changePhone.exist)
            Splash.firstSettings.showFirstSettings(V.enmLogin.newUser, activity);
        else if (V.version > Integer.valueOf(V.vCode))
            Splash.dialogUpdate(false, activity);
        else
            saveNewUserResult(activity);
    }

    static void saveNewUser(String mail, String name, AppCompatActivity activity) {
        // V.auth must be set, which runFirstInit ensures.
        jsonClasses.contentsSaveNewUser.auth = V.auth.toString();
        jsonClasses.contentsSaveNewUser.mail = mail;
        jsonClasses.contentsSaveNewUser.name = name;
        new Arg(false, Arg.enmMethods.saveNewUser, activity);
    }

    /**
     * Leaves Splash for the map, once: a second firstInit answer finds MainActivity started.
     * isMainStarted keeps Splash.onDestroy from stopping the status service and the process.
     */
    static void saveNewUserResult(AppCompatActivity activity) {
        // The flag is set before the activity starts, so a second call skips the block.
        if (!V.isMainStarted) {
            V.isMainStarted = true;
            // Name and phone come from the firstInit status content, not from the saveNewUser
            // form.
            Passenger.name = jsonClasses.statusContent.name;
            Passenger.phone = jsonClasses.statusContent.phone;
            activity.startActivity(new Intent(activity, MainActivity.class));
            // Splash is finished so back does not return to it.
            activity.finish();
        }
    }

    // map screen -----------------------------------------------------------------------------

    /**
     * Starts the map screen once the map is ready: the status from firstInit, the passenger
     * marker and the camera listeners, and the status service's poll loop. With no order the map
     * shows the radar from firstInit's drivers; an order that was going on is brought back: a
     * confirmed ride through getConfirmedData, a search or pending order as searching until the
     * first poll tells which.
     */
    static void run(AppCompatActivity activity) {
        // init must run first, since getStatus below reads the status it sets up.
        ControlPanel.controlStatus.init(activity);
        Passenger.setIcon(ControlPanel.controlStatus.getStatus());
        MainActivity.layoutManager.showMap(false, activity);

        Intent serviceIntent = new Intent(activity, statusBar.class);
        // The "listen" extra tells the service which method to run.
        serviceIntent.putExtra("method", "listen");
        // From Android 8 (O) a service started while the app may be in the background has to be
        // started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity.startForegroundService(serviceIntent);
        } else {
            activity.startService(serviceIntent);
        }

        // Marked initialized once the screen and the service are started, before any restore
        // request goes out.
        V.isInitialized = true;

        switch (ControlPanel.controlStatus.getStatus()) {
            case confirmed:
                // Only a confirmed ride needs the server again; the other statuses are restored
                // from what firstInit gave.
                jsonClasses.contentsGetConfirmedData.auth = V.auth.toString();
                new Arg(false, Arg.enmMethods.getConfirmedData, activity);
                break;
            case process:
            case delayed:
                ControlPanel.controlStatus.setLayout(V.enmLayout.onProcess, activity);
                break;
            default:
                MainActivity.layoutManager.showDefault(activity);
                // Called directly to draw the radar from the drivers firstInit already returned,
                // without a new request.
                getAvailableDriversPositionResult(activity);
                break;
        }
    }

    /**
     * Sends the passenger's position. layoutParam comes back with the answer: 1 closes the place
     * search and 2 recentres the map (getHttpRespond). The fourth flag does not change the
     * request.
     */
    static void sendPassengerPosition(boolean showProgress, boolean isInit, int layoutParam, boolean flag, AppCompatActivity activity) {
        jsonClasses.contentsSendPassengerPosition.auth = V.auth.toString();
        jsonClasses.contentsSendPassengerPosition.lat = V.currentPosition.getLatitude();
        jsonClasses.contentsSendPassengerPosition.lng = V.currentPosition.getLongitude();
        jsonClasses.contentsSendPassengerPosition.isInit = isInit;
        // layoutParam is handed to Arg with the request so the answer's handler knows what to do
        // afterwards.
        new Arg(showProgress, Arg.enmMethods.sendPassengerPosition, layoutParam, activity);
    }

    /**
     * Refreshes the radar from the drivers in listenerContent. Until the passenger has chosen
     * real orders for good, the test driver is put back in front of them.
     */
    static void getAvailableDriversPositionResult(AppCompatActivity activity) {
        // Real orders are shown only if the stored alwaysReal is true or the test driver is
        // ignored; either one skips the test driver.
        if (!new InternalStorage(activity).getAlwaysReal() && !V.ignoreTestDriver) {
            TaxiDrivers.createTestDriver(activity);
        } else {
            TaxiDrivers.initialize(activity);
            MainActivity.fragmentRadar.refreshRadar(false, activity);
        }
    }

    // order ----------------------------------------------------------------------------------

    /**
     * Sends the order made in the wizard: the feature flags and note, the ticked drivers, the
     * order mode, and the pickup, destination, payment and tip already in contentsNewOrder. A
     * test booking goes to no server: the test driver takes it at once.
     */
    static void startNewOrder(View v, AppCompatActivity activity) {
        jsonClasses.contentsNewOrder.auth = V.auth.toString();
        jsonClasses.contentsNewOrder.mode = ControlPanel.Options.orderMode;
        jsonClasses.contentsNewOrder.features = V.getFeatures();
        ArrayList<String> checkedDrivers = new ArrayList<>();
        // Only drivers ticked on the radar go with the order; with none ticked the array is empty.
        for (TaxiDrivers.taxiDriver driver : TaxiDrivers.listRadar)
            if (driver.isDriverChecked) checkedDrivers.add(driver.id.toString());
        // toArray with a zero-length array returns a new String array sized to the list.
        jsonClasses.contentsNewOrder.checkedDrivers = checkedDrivers.toArray(new String[0]);

        // A test booking fills confirmedDataResult with the simulated driver and then takes the
        // same three steps as a real acceptance in getNominatedDriverResult, so the Accept screen
        // sees the same data either way.
        if (V.isRunningTest) {
            jsonClasses.confirmedDataResult.userid = V.testDriverID;
            jsonClasses.confirmedDataResult.lat = V.testDriverLat;
            jsonClasses.confirmedDataResult.lng = V.testDriverLng;
            jsonClasses.confirmedDataResult.Name = V.simName;
            jsonClasses.confirmedDataResult.shortName = V.simRegNo;
            jsonClasses.confirmedDataResult.longName = V.simCompanyName;
            jsonClasses.confirmedDataResult.RegNo = V.simRegNo;
            MainActivity.layoutManager.showMapSearch(activity);
            TaxiDrivers.setCurrentAskingDriver();
            ControlPanel.controlStatus.setLayout(V.enmLayout.Accept, activity);
        } else
            new Arg(true, Arg.enmMethods.startNewOrder, activity);
    }

    /**
     * The answer to startNewOrder and each search poll. A driver who took the order opens
     * Accept; status "neutral" means the search ended with no driver, "delayed" a pending order.
     * While searching, the map stays on the search screen.
     */
    static void getNominatedDriverResult(final AppCompatActivity activity) {
        // The preconfirmed data arrives as text; anything but "null" means a driver has taken the
        // order.
        if (!jsonClasses.searchingResult.preconfirmedData.equals("null")) {
            // Skipped once confirmed, so a late search poll does not reopen Accept over a ride in
            // progress.
            if (ControlPanel.controlStatus.getStatus() != V.enmStatus.confirmed) {
                MainActivity.layoutManager.showMapSearch(activity);
                TaxiDrivers.setCurrentAskingDriver();
                ControlPanel.controlStatus.setLayout(V.enmLayout.Accept, activity);
            }
        } else if (jsonClasses.searchingResult.status.equals("neutral")) {
            // Compared against the layout so repeated polls with the same status do not rebuild
            // the screen.
            if (ControlPanel.controlStatus.getLayout() != V.enmLayout.noAvailable)
                ControlPanel.controlStatus.setLayout(V.enmLayout.noAvailable, activity);
        } else if (jsonClasses.searchingResult.status.equals("delayed")) {
            // The countdown starts only on entry into Delayed; later delayed polls leave the
            // running timer alone.
            if (ControlPanel.controlStatus.getLayout() != V.enmLayout.Delayed) {
                ControlPanel.controlStatus.setLayout(V.enmLayout.Delayed, activity);
                // Any older timer is cancelled first, so at most one counts down.
                stopDelyedTimer();
                // 10 × 60 × 1000 = 600000 ms, ticking every 1000 ms.
                delayedTimer = new CountDownTimer(10 * 60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        ((TextView) activity.findViewById(R.id.count_down)).setText(String.format(V.region, "%02d:%02d",
                                millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                    }

                    public void onFinish() {
                    }
                }.start();
            }
        } else if (ControlPanel.controlStatus.getLayout() == V.enmLayout.onProcess) {
            MainActivity.layoutManager.showMapSearch(activity);
        }
    }

    static void stopDelyedTimer() {
        // Callable when no timer runs; nulling the field lets the next delayed answer start a new
        // one.
        if (delayedTimer != null) {
            delayedTimer.cancel();
            delayedTimer = null;
        }
    }

    /**
     * The answer to the ride poll: row 0 of listenerContent is the driver on the way. The driver
     * marker follows it, and its action (call, arrived, chat, end, lost_driver, cancel_order)
     * drives the screen.
     */
    static void listenForArrivalResult(AppCompatActivity activity) {
        // Acts only during a confirmed ride and only when the poll returned at least one row,
        // since row 0 is read below.
        if (ControlPanel.controlStatus.getStatus() == V.enmStatus.confirmed && jsonClasses.listenerContent.id.size() > 0) {
            // The nominated driver is moved first, and the map is then fitted to the marker
            // moveNominated returns.
            ControlPanel.fitConfirmedMarker(TaxiDrivers.moveNominated().marker);
            ControlPanel.setArrivalAction(jsonClasses.listenerContent.action.get(0), activity);
        }
    }

    /**
     * Sends the passenger's command for the current order: 0 cancel or finish, 1 accept the
     * driver, 2 coming down, 3 will call back, 5 lost driver seen, 44 search on after no taxi.
     * A test booking has no order on the server: its driver is accepted here.
     */
    static void commandAccept(int command, AppCompatActivity activity) {
        // In a test booking only command 1 has an effect; every other command returns without
        // sending anything.
        if (V.isRunningTest) {
            if (command == 1) {
                // Sets the result text a real answer would carry and goes through the same
                // handler.
                jsonClasses.setAcceptedResult.result = "confirmed";
                setAcceptCommandResult(activity);
            }
            return;
        }
        jsonClasses.contentsSetAccepted.auth = V.auth.toString();
        jsonClasses.contentsSetAccepted.command = command;
        new Arg(false, Arg.enmMethods.setAcceptCommand, activity);
    }

    /**
     * "confirmed": the driver is on the way, with the taxi's details and, but for a test booking,
     * the ride's tabs. "end": the order is over, the history is new, the tabs go and the map
     * returns. Any other result needs nothing more.
     */
    static void setAcceptCommandResult(AppCompatActivity activity) {
        switch (jsonClasses.setAcceptedResult.result) {
            case "confirmed":
                // The ride is marked confirmed before the driver and the Pickup layout are set.
                ControlPanel.setConfirmed();
                TaxiDrivers.setCurrentAskingDriver();
                ControlPanel.controlStatus.setLayout(V.enmLayout.Pickup, activity);
                // The simulated driver has no record on the server, so a test booking requests no
                // taxi card.
                if (!V.isRunningTest) viewTaxi(jsonClasses.confirmedDataResult.userid, true, false, activity);
                break;
            case "end":
                // Teardown runs in order: countdown, animation, driver marker, then
                // ControlPanel.init resets the panel before the tabs are hidden and the
                // notification is updated.
                stopDelyedTimer();
                ControlPanel.stopAnimation();
                TaxiDrivers.removeCurrentAskingDriver();
                ControlPanel.init();
                MainActivity.layoutManager.setTabPreview(V.visibility.hide, activity);
                MainActivity.layoutManager.updateNotification(activity, V.resources.getString(R.string.new_order));
                break;
        }
    }

    /**
     * A confirmed ride brought back after a restart: the notice flags, the driver, the pickup
     * and destination markers, then the ride's screen and its tabs.
     */
    static void getConfirmedDataResult(AppCompatActivity activity) {
        // Copies the flags by index, so IsNotice must have at least as many slots as the answer
        // has entries.
        for (int i = 0; i < jsonClasses.confirmedDataResult.notice.size(); i++)
            ControlPanel.IsNotice[i] = jsonClasses.confirmedDataResult.notice.get(i);
        TaxiDrivers.setCurrentAskingDriver();
        mapClass.setCenter(false, activity);
        // The destination marker is placed at the latTo and lngTo held in contentsNewOrder.
        mapClass.destinationPlace.setMarker(new LatLng(jsonClasses.contentsNewOrder.latTo, jsonClasses.contentsNewOrder.lngTo));
        activity.findViewById(R.id.shell_Focus_markers).setVisibility(View.VISIBLE);
        ControlPanel.restoreConfirmed(activity);
        // isProcess true makes viewTaxiResult show the ride's tabs instead of the driver card.
        viewTaxi(jsonClasses.confirmedDataResult.userid, true, false, activity);
    }

    // driver card ----------------------------------------------------------------------------

    static void viewTaxi(String driverID, boolean isProcess, boolean isRatingControl, AppCompatActivity activity) {
        jsonClasses.contentsGetViewTaxi.auth = V.auth.toString();
        jsonClasses.contentsGetViewTaxi.taxiDriverId = driverID;
        jsonClasses.contentsGetViewTaxi.isProcess = isProcess;
        jsonClasses.contentsGetViewTaxi.isRaitingControl = isRatingControl;
        // The preview is filled from the driver id before the request goes out; the answer is
        // handled by viewTaxiResult.
        ControlPanel.Options.fillPreviewTaxi(driverID, isRatingControl);
        new Arg(true, Arg.enmMethods.getViewTaxiContent, activity);
    }

    /**
     * The taxi of a confirmed ride (isProcess) gives the ride's tabs: map, price, taxi. Otherwise
     * opens the driver card over the list it was opened from. backAction brings that list back
     * by V.openedFrom.
     */
    static void viewTaxiResult(AppCompatActivity activity) {
        // isProcess is read back from the request content that viewTaxi filled, not from the
        // answer.
        if (jsonClasses.contentsGetViewTaxi.isProcess) {
            MainActivity.layoutManager.setTabPreview(V.visibility.show, activity);
            return;
        }
        if (V.openedFrom == V.enmOpenedFrom.radarList) {
            // Opened from the radar list, the start pager, bottom menu, buttons and place bar are
            // hidden under the card.
            activity.findViewById(R.id.pager_onstart).setVisibility(View.GONE);
            activity.findViewById(R.id.bottom_menu).setVisibility(View.GONE);
            activity.findViewById(R.id.shell_btns).setVisibility(View.GONE);
            activity.findViewById(R.id.shellCurrentPlace).setVisibility(View.GONE);
        } else if (V.openedFrom == V.enmOpenedFrom.myTaxies) {
            MainActivity.layoutManager.setTabOptions(V.visibility.hide, activity);
        }
        MainActivity.layoutManager.setTabDriverDetails(V.visibility.show, activity);
    }

    // route ----------------------------------------------------------------------------------

    /**
     * Turns the Directions routes into point lists for mapClass.addPolyLine: per route, the
     * decoded polyline of every step of every leg, each point as "lat" and "lng" text.
     */
    static List<List<HashMap<String, String>>> getRoutes(JSONArray routes) throws JSONException {
        // One point list per route; the legs of a route and their steps are joined in order, so a
        // route of 2 legs with 3 steps each gives the points of all 6 steps one after another.
        List<List<HashMap<String, String>>> result = new ArrayList<>();
        for (int i = 0; i < routes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray legs = routes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < legs.length(); j++) {
                JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < steps.length(); k++) {
                    String points = steps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    // decodePoly turns the encoded polyline text into LatLng points; each is
                    // stored as String.valueOf of its double coordinates.
                    for (LatLng p : jsonClasses.decodePoly(points)) {
                        HashMap<String, String> point = new HashMap<>();
                        point.put("lat", String.valueOf(p.latitude));
                        point.put("lng", String.valueOf(p.longitude));
                        path.add(point);
                    }
                }
            }
            result.add(path);
        }
        return result;
    }
}
