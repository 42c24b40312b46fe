/*
 * Runs the passenger screen's order flow from static state: a current layout and status in
 * controlStatus, seven notice flags in IsNotice, and the radar-mode and availability flags. Server
 * action strings (setArrivalAction), driver availability (setAvailable) and restored orders
 * (restoreConfirmed) all switch the screen through controlStatus.setLayout. That method sets
 * status, state text, action bar, radar button and map markers, then sets the passenger icon from
 * the resulting status. Camera helpers fit the map to the passenger and driver markers. The search
 * animations, a Timer-driven bounce or a CountDownTimer pulse, share static fields and are stopped
 * by stopAnimation before a new one starts.
 */
package melmetor.protaxi.passenger;

import android.location.Location;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

class ControlPanel {
    /**
     * Notice flags read and written by index. 0 means confirmed, 1 is raised by "arrived", 2 by
     * "call" and 4 by "lost_driver". 5 is the end flag, raised by setEnd, "end", "cancel_order",
     * and Pickup when 1 is set. The Pickup layout also reads index 6.
     */
    static boolean[] IsNotice = new boolean[]{false, false, false, false, false, false, false};
    /**
     * Last reported availability; setAvailable forces it to true unless real-only mode is stored
     * or V.ignoreTestDriver is set. The Default layout reads it to pick its radar and marker
     * behaviour.
     */
    static boolean hasAvailable = false;
    /**
     * When true and drivers are available, the Default layout fits the camera to the radar markers
     * and shows them. It is cleared by init and whenever setAvailable reports no drivers.
     */
    static boolean isModeRadar = false;

    /**
     * Resets the notice flags and radar mode for a new order flow by replacing the array with a
     * fresh all-false one. controlStatus layout and status are left as they are.
     */
    static void init() {
        V.ignoreTestDriver = false;
        MainActivity.listHistory.refresh();
        IsNotice = new boolean[]{false, false, false, false, false, false, false};
        isModeRadar = false;
    }

    /**
     * True after setEnd, and also after the "end" or "cancel_order" actions, or a Pickup layout
     * with notice 1 set, because those write index 5 directly.
     */
    static boolean getEnd() {
        return IsNotice[5];
    }

    private static void setEnd() {
        IsNotice[5] = true;
    }


    static boolean getConfirmed() {
        return IsNotice[0];
    }

    static void setConfirmed() {
        IsNotice[0] = true;
    }

    /**
     * The prefix depends only on the layout: SearchTo uses the "to" string, every other layout
     * uses "from". For example, address "Main St" in SearchTo shows "<to> Main St".
     */
    static void setAddressField(String address, AppCompatActivity activity) {
        String val;
        if (controlStatus.getLayout() == V.enmLayout.SearchTo) {
            val = V.resources.getString(R.string.to) + " " + address;
        } else {
            val = V.resources.getString(R.string.from) + " " + address;
        }
        ((TextView) activity.findViewById(R.id.textCurrentPlace)).setText(val);
        // Only before an order is running (initializing or neutral) does a resolved address reveal
        // the arrival label and main button, hide progressBar2 and enable the button. In later
        // statuses only the text changes.
        if (controlStatus.getStatus() == V.enmStatus.initializing || controlStatus.getStatus() == V.enmStatus.neutral) {
            activity.findViewById(R.id.arriving_upto).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.progressBar2).setVisibility(View.GONE);
            activity.findViewById(R.id.btn_main).setVisibility(View.VISIBLE);
            V.enableMainBtn = true;
        }

    }

    /**
     * Example: isAvailable false, getAlwaysReal false, ignoreTestDriver false gives hasAvailable
     * true, so the radar shows as if drivers exist. Nothing on screen changes unless the layout is
     * Default and the panel is collapsed.
     */
    static void setAvailable(boolean isAvailable, AppCompatActivity activity) {
        hasAvailable = isAvailable;
        if (!new InternalStorage(activity).getAlwaysReal() && !V.ignoreTestDriver) {
            hasAvailable = true;
        }
        if (controlStatus.getLayout() == V.enmLayout.Default) {
            if (!V.isPanelExpand) {
                MainActivity.layoutManager.manageRadarButton(hasAvailable, activity);
                MainActivity.layoutManager.enableHomeAction(false);
                MainActivity.layoutManager.manageForceLocation(activity);
                V.stateText = TaxiDrivers.countTaxisText();
                // Unlike the Default branch of setLayout, radar mode off here only hides markers
                // without recentering. The action bar is set to title only when drivers are
                // available.
                if (hasAvailable) {
                    if (isModeRadar) {
                        fitBoundedMarkers();
                        TaxiDrivers.setMarkersVisible(true);
                    } else {
                        TaxiDrivers.setMarkersVisible(false);
                    }
                    if (!V.isExpandedSearchBox) {
                        MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.title, activity);
                    }
                } else {
                    // With no drivers, radar mode is dropped and the Default layout is applied
                    // again through setLayout, which redoes the button and marker work with
                    // hasAvailable false.
                    isModeRadar = false;
                    controlStatus.setLayout(V.enmLayout.Default, activity);
                }
            }
        }
    }


    /**
     * Resumes a confirmed order. If the end flag is set it shows getDownBack. Otherwise it shows
     * Pickup and starts the direction service.
     */
    static void restoreConfirmed(final AppCompatActivity activity) {
        if (getEnd()) {
            controlStatus.setLayout(V.enmLayout.getDownBack, activity);
        } else {
            controlStatus.setLayout(V.enmLayout.Pickup, activity);
            Tools.startDirectionService(activity);
        }
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread, normally the UI thread. The reverse-geocode runs there 1500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mapClass.geolocationAddress(new GeocoderHandler(activity));
            }
        }, 1500);
    }


    /**
     * Dispatches a server action string. Unknown strings fall through and change nothing, and a
     * null string throws NullPointerException from the String switch. Each layout-changing case
     * checks the current layout first, so a repeated message does not add the same dialog or
     * messenger entry twice.
     */
    static void setArrivalAction(String action, AppCompatActivity activity) {
        switch (action) {
            case "call":
                // The current layout is saved inside the guard, so a repeated call keeps the
                // layout that showed before callMeBack.
                if (controlStatus.getLayout() != V.enmLayout.callMeBack) {
                    V.restoreLayout = controlStatus.getLayout();
                    controlStatus.setLayout(V.enmLayout.callMeBack, activity);
                    // setLayout has no branch for callMeBack, so it leaves status as it was and
                    // sets the icon from that. Status becomes confirmed only here, afterwards.
                    controlStatus.status = V.enmStatus.confirmed;
                    V.stateText = V.resources.getString(R.string.call_the_driver).toUpperCase();
                    V.callBackMessenger.add(V.callBackMessenger.enmTypeOK.callBack, activity);
                    IsNotice[2] = true;
                }
                break;
            case "arrived":
                if (controlStatus.getLayout() != V.enmLayout.getDownBack) {
                    // The end flag is raised before the layout switch, so later restoreConfirmed
                    // calls return to getDownBack instead of Pickup.
                    setEnd();
                    controlStatus.setLayout(V.enmLayout.getDownBack, activity);
                    IsNotice[1] = true;
                }
                break;
            case "chat":
                // Not guarded, so every repeated chat message refreshes the chat and plays the
                // notice sound.
                MainActivity.layoutManager.checkChat(activity, 1);
                new V.Sounds(activity).playNotice();
                break;
            case "end":
                // Only raises the end flag. The layout stays, and the flag takes effect the next
                // time restoreConfirmed or Pickup reads it.
                IsNotice[5] = true;
                break;
            case "lost_driver":
                if (controlStatus.getLayout() != V.enmLayout.lostDriver) {
                    controlStatus.setLayout(V.enmLayout.lostDriver, activity);
                    IsNotice[4] = true;
                }
                break;
            case "cancel_order":
                if (controlStatus.getLayout() != V.enmLayout.cancel_order) {
                    IsNotice[5] = true;
                    controlStatus.setLayout(V.enmLayout.cancel_order, activity);
                }
                break;
        }
    }

    /**
     * Holds the screen's current layout and status. layout is private and changes only through
     * setLayout. status is package-visible and is also written directly by setArrivalAction.
     * viewTime is set only by Pickup when the arrival-minutes text shows, and is cleared at the
     * start of every two-argument setLayout.
     */
    static class controlStatus {
        private static V.enmLayout layout = V.enmLayout.Default;
        static V.enmStatus status = V.enmStatus.initializing;
        static boolean viewTime = false;

        public static V.enmLayout getLayout() {
            return layout;
        }

        static boolean isSearchLayout() {
            return layout == V.enmLayout.Search;
        }

        static V.enmStatus getStatus() {
            return status;
        }

        /**
         * valueOf needs the server status string to match an enmStatus constant name exactly.
         * Otherwise it throws IllegalArgumentException, or NullPointerException if the string is
         * null. V.resources must be set here before any setLayout, since most branches read
         * strings from it.
         */
        static void init(AppCompatActivity activity) {
            status = V.enmStatus.valueOf(jsonClasses.statusContent.status);
            V.resources = activity.getResources();
            layout = V.enmLayout.Default;
        }

        /**
         * Stores the layout alone: no status, view, viewTime or icon update.
         */
        static void setLayout(V.enmLayout _layout) {
            layout = _layout;
        }

        /**
         * The layout is stored before the switch, so code called from a branch already sees the
         * new layout. Layouts without a case here, such as callMeBack, only change the stored
         * layout and icon. The arriving_upto view is looked up for every call but used only by
         * lostDriver and cancel_order.
         */
        static void setLayout(V.enmLayout _layout, final AppCompatActivity activity) {
            viewTime = false;
            layout = _layout;
            final ScrollingTextView arriving_upto = (ScrollingTextView) activity.findViewById(R.id.arriving_upto);
            switch (_layout) {
                case Null:
                    mapClass.setCenter(false, activity);
                    status = V.enmStatus.neutral;
                    break;
                // While the panel is expanded, only the flags, status and discount view change.
                // With drivers available and radar off, this branch also recenters the map, and
                // the title action bar is set whether or not drivers are available.
                case Default:
                    V.isAutocompleteTo = false;
                    V.isFromDelayed = false;
                    status = V.enmStatus.neutral;
                    V.isHeaderHidden = false;
                    activity.findViewById(R.id.discount_model_result).setVisibility(View.GONE);
                    if (!V.isPanelExpand) {
                        MainActivity.layoutManager.manageRadarButton(hasAvailable, activity);
                        MainActivity.layoutManager.enableHomeAction(false);
                        MainActivity.layoutManager.manageForceLocation(activity);
                        V.stateText = TaxiDrivers.countTaxisText();
                        if (hasAvailable) {
                            if (isModeRadar) {
                                ControlPanel.fitBoundedMarkers();
                                TaxiDrivers.setMarkersVisible(true);
                            } else {
                                mapClass.setCenter(false, activity);
                                TaxiDrivers.setMarkersVisible(false);
                            }
                        }
                        if (!V.isExpandedSearchBox) {
                            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.title, activity);
                        }
                    }
                    break;
                case Delayed:
                    // isFromDelayed stays true until a Default layout clears it; Accept reads it
                    // to skip starting the direction service.
                    V.isFromDelayed = true;
                    status = V.enmStatus.delayed;
                    setDelayedView(V.resources.getString(R.string.pending_order) + " 10 min", activity);
                    break;
                case Search:
                    status = V.enmStatus.neutral;
                    MainActivity.layoutManager.manageRadarButton(false, activity);
                    MainActivity.layoutManager.manageForceLocation(activity);
                    TaxiDrivers.setMarkersVisible(false);
                    MainActivity.layoutManager.enableHomeAction(false);
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.search, activity);
                    break;
                case Register:
                    status = V.enmStatus.neutral;
                    V.stateText = V.resources.getString(R.string.register);
                    MainActivity.layoutManager.enableHomeAction(true);
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.justText, activity);
                    break;
                case CallCopmany:
                    status = V.enmStatus.neutral;
                    V.stateText = V.resources.getString(R.string.taxi_companies);
                    MainActivity.layoutManager.enableHomeAction(true);
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.justText, activity);
                    break;
                case WebControlPanel:
                    status = V.enmStatus.neutral;
                    V.stateText = V.resources.getString(R.string.web_control_panel);
                    MainActivity.layoutManager.enableHomeAction(true);
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.justText, activity);
                    break;
                case SearchTo:
                    // Hides the header and radar button while the destination is searched.
                    V.isHeaderHidden = true;
                    status = V.enmStatus.neutral;
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                    MainActivity.layoutManager.manageRadarButton(false, activity);
                    break;
                case beforeStart:
                    V.isHeaderHidden = false;
                    status = V.enmStatus.neutral;
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                    MainActivity.layoutManager.manageRadarButton(false, activity);
                    MainActivity.layoutManager.manageForceLocation(activity);
                    break;
                case getDownBack:
                    // Marks the order confirmed and adds a getDown entry to the callback messenger
                    // on each entry into this layout.
                    status = V.enmStatus.confirmed;
                    V.stateText = (V.resources.getString(R.string.taxi_just_arrived)).toUpperCase();
                    MainActivity.layoutManager.setBottomMenu(activity);
                    V.callBackMessenger.add(V.callBackMessenger.enmTypeOK.getDown, activity);
                    break;
                case Error:
                    // Status is left unchanged here, so the icon keeps the previous status.
                    V.stateText = "error";
                    break;
                case onProcess:
                    // Enters the searching state; setProcessView builds the search view and starts
                    // the passenger pulse.
                    status = V.enmStatus.process;
                    setProcessView(V.resources.getString(R.string.searching_taxi), activity);
                    break;
                case Accept:
                    V.isHeaderHidden = true;
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                    new V.Sounds(activity).playNotice();
                    // Ends any search bounce or pulse before the accepted view is built.
                    // currentDistance is reset to 1000 until fitConfirmedMarker measures the real
                    // driver distance.
                    stopAnimation();
                    status = V.enmStatus.confirmed;
                    V.currentDistance = 1000;
                    MainActivity.layoutManager.setBottomMenu(activity);
                    Process.commandAccept(1, activity);
                    Process.stopDelyedTimer();
                    MainActivity.layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.success, false, activity);
                    // An order that came from the Delayed layout does not start the direction
                    // service here.
                    if (!V.isFromDelayed) Tools.runDirectionService(activity);
                    MainActivity.resetViewMarkers();
                    // The destination marker is placed from the coordinates of the new order,
                    // which must be filled before Accept is applied.
                    mapClass.destinationPlace.setMarker(new LatLng(jsonClasses.contentsNewOrder.latTo, jsonClasses.contentsNewOrder.lngTo));
                    activity.findViewById(R.id.shell_Focus_markers).setVisibility(View.VISIBLE);
                    break;
                case Pickup:
                    V.isHeaderHidden = true;
                    MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
                    status = V.enmStatus.confirmed;
                    // State text priority is notice 1, then 4, then 6, then the end flag, else the
                    // minutes text with viewTime on. Example: with notices 1 and 4 both set, the
                    // arrived text wins.
                    if (IsNotice[1]) {
                        V.stateText = V.resources.getString(R.string.taxi_has_arrived);
                    } else if (IsNotice[4]) {
                        V.stateText = V.resources.getString(R.string.no_connection_driver);
                    } else if (IsNotice[6]) {
                        V.stateText = V.resources.getString(R.string.error_call_driver);
                    } else {
                        if (IsNotice[5]) {
                            V.stateText = V.resources.getString(R.string.taxi_has_arrived);
                        } else {
                            V.stateText = V.resources.getString(R.string.arrival_after_min);
                            viewTime = true;
                        }
                    }
                    MainActivity.layoutManager.setBottomMenu(activity);
                    // Marking the end after arrival makes a later restoreConfirmed go to
                    // getDownBack.
                    if (IsNotice[1]) IsNotice[5] = true;
                    break;
                case noAvailable:
                    // Stops the search animation and shows the no-taxi dialog; status is
                    // unchanged.
                    stopAnimation();
                    MainActivity.layoutManager.dialogNoAvailable(activity);
                    break;
                case lostDriver:
                    // Both the lostDriver and cancel_order cases write their message into the
                    // arrival label and show an OK dialog of the matching type.
                    arriving_upto.setText(R.string.no_connection_driver);
                    MainActivity.layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.lostDriver, false, activity);
                    break;
                case cancel_order:
                    arriving_upto.setText(R.string.cancel_order_server);
                    MainActivity.layoutManager.dialogConfirmOK(V.callBackMessenger.enmTypeOK.cancel_order_serverside, false, activity);
                    break;
            }
            // Runs for every layout, with status as changed by the branch above, or unchanged when
            // the branch does not set it.
            Passenger.setIcon(status);
        }

        /**
         * Builds the searching view: shows the order details overlay with the given text, hides
         * the home action, radar button and header, and forces the action bar empty. The action
         * bar is set to empty both before and after isHeaderHidden and ActionBarForce are raised.
         */
        static void setProcessView(String text, final AppCompatActivity activity) {
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            ScrollingTextView arriving_upto = (ScrollingTextView) activity.findViewById(R.id.arriving_upto);

            activity.findViewById(R.id.shellOrderDetailsOver).setVisibility(LinearLayout.VISIBLE);
            arriving_upto.setText(text);

            MainActivity.layoutManager.enableHomeAction(false);
            V.isHeaderHidden = true;
            V.ActionBarForce = true;
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
            MainActivity.layoutManager.manageRadarButton(false, activity);
            MainActivity.layoutManager.manageForceLocation(activity);
            // Any exception, including IllegalArgumentException from a malformed driver id, is
            // swallowed so the camera step below still runs.
            if (jsonClasses.searchingResult.userid != null) {
                try {
                    // If the searched driver has no marker yet, force a radar refresh and hide the others again
                    if (TaxiDrivers.hideMarkersExcept(UUID.fromString(jsonClasses.searchingResult.userid)) == null) {
                        TaxiDrivers.forceRadarItem();
                        TaxiDrivers.hideMarkersExcept(UUID.fromString(jsonClasses.searchingResult.userid));
                    }
                } catch (Exception ignored) {
                }
            }
            // Uses the passenger-only overload, which starts the pulsing circle and zooms to 17.
            ControlPanel.fitSearchMarkers(activity);
        }

        /**
         * Builds the pending-order view: shows the overlay with the text, hides drivers and the
         * radar button, recenters the map and clears the state text.
         */
        static void setDelayedView(String text, final AppCompatActivity activity) {
            V.isHeaderHidden = true;
            ScrollingTextView arriving_upto = (ScrollingTextView) activity.findViewById(R.id.arriving_upto);

            activity.findViewById(R.id.shellOrderDetailsOver).setVisibility(LinearLayout.VISIBLE);
            arriving_upto.setText(text);

            MainActivity.layoutManager.manageRadarButton(false, activity);
            MainActivity.layoutManager.manageForceLocation(activity);
            MainActivity.layoutManager.showMapSearch(activity);
            TaxiDrivers.setMarkersVisible(false);
            mapClass.setCenter(false, activity);
            V.stateText = "";

            MainActivity.layoutManager.enableHomeAction(false);
            MainActivity.layoutManager.manageActionBar(V.enmModeActionBar.empty, activity);
        }
    }

    /**
     * timer and updateAnimation are set together, so updateAnimation is non-null whenever timer
     * is. The task's cancel removes its circle. The fields are not cleared, so later calls cancel
     * them again; a repeated Timer.cancel has no effect.
     */
    static void stopAnimation() {
        if (timer != null) {
            updateAnimation.cancel();
            timer.cancel();
            timer.purge();
        }
        if (animPassenger != null)
            animPassenger.stopPulse();
    }

    /**
     * Skipped while MainActivity reports view-distance mode. The distance is in metres and is
     * stored in V.currentDistance. Above 100 m the camera frames both markers with 120 px padding.
     * Otherwise it zooms to 17 on the passenger; for example, a driver 80 m away gives the zoom.
     */
    static void fitConfirmedMarker(final Marker marker) {
        if (!MainActivity.isOnViewDistance()) {
            if (Passenger.marker.getPosition() != null && marker.getPosition() != null) {
                Location locationA = new Location("");
                locationA.setLatitude(marker.getPosition().latitude);
                locationA.setLongitude(marker.getPosition().longitude);

                Location locationB = new Location("");
                locationB.setLatitude(Passenger.marker.getPosition().latitude);
                locationB.setLongitude(Passenger.marker.getPosition().longitude);
                V.currentDistance = locationA.distanceTo(locationB);
                CameraUpdate cu;
                if (V.currentDistance > 100) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(Passenger.marker.getPosition());
                    builder.include(marker.getPosition());
                    cu = CameraUpdateFactory.newLatLngBounds(builder.build(), boundsPadding_2);
                    mapClass.map.animateCamera(cu);
                } else {
                    cu = CameraUpdateFactory.newLatLngZoom(Passenger.marker.getPosition(), 17);
                    mapClass.map.animateCamera(cu);
                }
            }
        }
    }

    /**
     * The start radius is 30% of the passenger-to-destination distance: 1000 m gives 300 m. The
     * previous animation is stopped first because the timer field is overwritten, and an old Timer
     * left running would have no reference to cancel it.
     */
    private static void fitSearchMarkers(Marker Destination, AppCompatActivity activity) {
        if (!MainActivity.isOnViewDistance()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(Passenger.marker.getPosition());
            builder.include(Destination.getPosition());
            stopAnimation();
            LatLngBounds bounds = builder.build();
            float startRadius = Double.valueOf(DistanceBetweenPlaces(Passenger.marker.getPosition(), Destination.getPosition()) * 0.3f).floatValue();
            timer = new Timer();
            updateAnimation = new searchAnimationTimerTask(Destination, startRadius, activity);
            // The first tick fires at once, then every 2000 ms, which is longer than one 1500 ms
            // bounce, so bounces normally do not overlap.
            timer.scheduleAtFixedRate(updateAnimation, 0, 2 * 1000);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding_2);
            mapClass.map.animateCamera(cu);
        }
    }

    /**
     * Replaces any running animation with a pulse around the passenger and zooms to level 17 on
     * the passenger marker.
     */
    private static void fitSearchMarkers(AppCompatActivity activity) {
        if (!MainActivity.isOnViewDistance()) {
            stopAnimation();
            animPassenger = new AnimatedPassenger(activity);
            animPassenger.startPulse(activity, true);
            CameraUpdate cu;
            cu = CameraUpdateFactory.newLatLngZoom(Passenger.marker.getPosition(), 17);
            mapClass.map.animateCamera(cu);
        }
    }

    /**
     * Metres between two points, as computed by Location.distanceTo.
     */
    private static double DistanceBetweenPlaces(LatLng v1, LatLng v2) {
        Location locationA = new Location("");
        locationA.setLongitude(v1.longitude);
        locationA.setLatitude(v1.latitude);

        Location locationB = new Location("");
        locationB.setLongitude(v2.longitude);
        locationB.setLatitude(v2.latitude);
        return locationA.distanceTo(locationB);
    }

    /**
     * Neutral or delayed status frames the passenger plus every radar driver. Confirmed frames the
     * passenger and the current asking driver. Any other status builds bounds from the passenger
     * alone. Padding is 96 px.
     */
    private static void fitBoundedMarkers() {
        if (!MainActivity.isOnViewDistance()) {
            if (Passenger.marker != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(Passenger.marker.getPosition());

                LatLngBounds bounds;
                if (controlStatus.getStatus() == V.enmStatus.neutral || controlStatus.getStatus() == V.enmStatus.delayed) {
                    for (TaxiDrivers.taxiDriver driver : TaxiDrivers.listRadar) {
                        builder.include(driver.marker.getPosition());
                    }
                } else if (controlStatus.getStatus() == V.enmStatus.confirmed) {
                    builder.include(TaxiDrivers.currentAskingDriver.marker.getPosition());
                }

                bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, boundsPadding_1);
                mapClass.map.animateCamera(cu);
            }
        }
    }

    /**
     * Zooms back to the passenger using the stored V.currentZoom level.
     */
    static void restoreCenter() {
        CameraUpdate cu;
        cu = CameraUpdateFactory.newLatLngZoom(Passenger.marker.getPosition(), (float) V.currentZoom);
        mapClass.map.animateCamera(cu);
    }

    /**
     * Padding in pixels around marker bounds, as taken by CameraUpdateFactory.newLatLngBounds.
     */
    private static final int boundsPadding_2 = 120;
    private static final int boundsPadding_1 = 96;
    /**
     * Shared animation state; only one search animation is meant to run at a time, and
     * stopAnimation ends both kinds.
     */
    private static Timer timer = null;
    private static TimerTask updateAnimation = null;
    private static AnimatedPassenger animPassenger = null;

    // Bounces the given marker and grows a circle around the passenger on each tick
    private static class searchAnimationTimerTask extends TimerTask {
        /**
         * Created on the thread that builds the task, normally the UI thread. Timer ticks post
         * through it so map objects are touched on that thread, as Google Maps requires.
         */
        private Handler mHandler = new Handler();
        private Marker mMarker;
        private Circle circle = null;
        /**
         * Peak circle radius in metres reached at the end of each 1500 ms bounce.
         */
        private float radius;
        AppCompatActivity activity = null;

        /**
         * Draws a zero-radius circle right away so run can resize it. Its centre is fixed at the
         * passenger's position at construction time.
         */
        searchAnimationTimerTask(Marker marker, float startRadius, AppCompatActivity act) {
            mMarker = marker;
            radius = startRadius;
            activity = act;
            drawCircle(0f);
        }

        /**
         * Each tick starts a short thread that only posts back to mHandler. On the main looper a
         * loop then runs every 40 ms. With t = elapsed/1500 and v = 1 - bounce(t), clamped at 0,
         * the marker anchor goes from 2.0 (raised one marker height) down to 1.0 with a bounce.
         * The circle grows linearly: at 750 ms it is half the radius. The loop stops once v is no
         * longer above zero.
         */
        @Override
        public void run() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            final Handler handler = new Handler();
                            final long start = Tools.now();
                            final Interpolator interpolator = new BounceInterpolator();
                            final long duration = 1500;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long elapsed = Tools.now() - start;
                                    float t = elapsed / (float) duration;
                                    float v = Math.max(1 - interpolator.getInterpolation(t), 0);
                                    mMarker.setAnchor(0.5f, 1.0f + 1.0f * v);
                                    circle.setRadius(radius * elapsed / duration);
                                    if (v > 0.0) {
                                        handler.postDelayed(this, 40);
                                    }
                                }
                            });
                        }

                    });
                }
            }).start();
        }

        /**
         * Removes the circle and always returns true. super.cancel is not called, so stopping
         * further runs depends on the Timer.cancel in stopAnimation.
         */
        @Override
        public boolean cancel() {
            if (circle != null) circle.remove();
            return true;
        }


        /**
         * Adds the circle at the passenger position and keeps it in circle for run to resize.
         */
        private void drawCircle(float radiusC) {
            circle = mapClass.map.addCircle(new CircleOptions().center(Passenger.marker.getPosition()).radius(radiusC).strokeColor(0x30FF6A00).strokeWidth(7).fillColor(0x11FF6A00));
        }
    }


    // Pulsing circle around the passenger marker while a taxi is being searched
    private static class AnimatedPassenger {
        /**
         * Created only when the passenger marker has a position; onTick resizes it.
         */
        private Circle circle = null;
        AppCompatActivity activity = null;
        CountDownTimer pulseTimer = null;
        /**
         * Direction of the current half-pulse: false grows, true shrinks.
         */
        boolean reverce = false;
        /**
         * Peak pulse radius in metres.
         */
        int radius_circle = 100;

        public AnimatedPassenger(AppCompatActivity act) {
            activity = act;
            drawCircle(0);
        }

        private void drawCircle(float radius) {
            if (Passenger.marker != null && Passenger.marker.getPosition() != null)
                circle = mapClass.map.addCircle(new CircleOptions().center(Passenger.marker.getPosition()).radius(radius).strokeColor(0x30FF6A00).strokeWidth(7).fillColor(0x11FF6A00));
        }

        /**
         * Each half-pulse is a 1500 ms CountDownTimer ticking every 50 ms, where l is the
         * milliseconds left. Growing gives 100*(1500-l)/1500: at l=750 that is 50 m. Integer
         * division truncates, so l=1499 gives 0. onFinish flips direction and starts the next
         * half, so the pulse continues until stopPulse. first=true makes it start by growing.
         */
        public void startPulse(final AppCompatActivity activity, boolean first) {
            if (first) reverce = false;

            pulseTimer = new CountDownTimer(1500, 50) {
                @Override
                public void onTick(long l) {
                    if (reverce) {
                        circle.setRadius(radius_circle * l / 1500);
                    } else {
                        circle.setRadius(radius_circle * (1500 - l) / 1500);
                    }

                }

                @Override
                public void onFinish() {
                    reverce = !reverce;
                    startPulse(activity, false);
                }
            }.start();
        }

        /**
         * Cancels whichever half-pulse timer is current and shrinks the circle to zero radius. The
         * null check makes a second call do nothing.
         */
        public void stopPulse() {
            if (pulseTimer != null) {
                circle.setRadius(0);
                pulseTimer.cancel();
                pulseTimer = null;
            }
        }
    }

    /**
     * Inflates the empty-driver view with attachToRoot false: parent supplies layout params and
     * the caller adds the view.
     */
    static View noTaxies(ViewGroup parent, AppCompatActivity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.empty_add_driver, parent, false);
    }

    /**
     * Builds an orange, centred, full-size message view that starts GONE, so the caller must make
     * it visible when its list is empty. setTextSize(20) is in sp.
     */
    static TextView noItems(String content, AppCompatActivity activity) {
        TextView result = new TextView(activity);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        result.setLayoutParams(param);
        result.setTextColor(ContextCompat.getColor(activity, R.color.orange));
        result.setText(content);
        result.setTextSize(20);
        result.setVisibility(View.GONE);
        result.setGravity(Gravity.CENTER);
        return result;
    }

    /**
     * Static holder for order options: orderMode is copied from the filter content by setOptions,
     * and the previewed driver id and rating flag are set together by fillPreviewTaxi.
     */
    static class Options {
        static boolean isRatingControl;
        static String previewDriverID;
        static int orderMode;

        static void setOptions() {
            orderMode = jsonClasses.filterContent.orderMode;
        }

        static void fillPreviewTaxi(String id, boolean ratingControl) {
            previewDriverID = id;
            isRatingControl = ratingControl;
        }
    }

    /**
     * Maps codes 1 to 8 to the flag images inside the given container. Any other code returns
     * null, so callers must check the result.
     */
    static ImageView getFlagView(int n, View carInfoContainer) {
        ImageView result = null;
        switch (n) {
            case 1:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_uk);
                break;
            case 2:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_spain);
                break;
            case 3:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_germ);
                break;
            case 4:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_gr);
                break;
            case 5:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_tr);
                break;
            case 6:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_italy);
                break;
            case 7:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_ru);
                break;
            case 8:
                result = (ImageView) carInfoContainer.findViewById(R.id.flag_france);
                break;
        }
        return result;
    }

    /**
     * Only codes 4, 5, 9, 10 and 11 map to extra-feature images; every other code returns null.
     */
    static ImageView getExtraView(int n, View carInfoContainer) {
        ImageView result = null;
        switch (n) {
            case 4:
                result = (ImageView) carInfoContainer.findViewById(R.id.extra_aircondition);
                break;
            case 5:
                result = (ImageView) carInfoContainer.findViewById(R.id.extra_gps);
                break;
            case 9:
                result = (ImageView) carInfoContainer.findViewById(R.id.extra_wi_fi);
                break;
            case 10:
                result = (ImageView) carInfoContainer.findViewById(R.id.bank_card);
                break;
            case 11:
                result = (ImageView) carInfoContainer.findViewById(R.id.extra_chair);
                break;
        }
        return result;
    }
}
