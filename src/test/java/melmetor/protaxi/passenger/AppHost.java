package melmetor.protaxi.passenger;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device's part for the app under Robolectric, for the start runner and the tests: grants
 * the permissions, launches Splash as the launcher does, starts and stops the activities and the
 * status service the app asks for, delivers location fixes and Geocoder answers, runs the main looper
 * on a simulated clock while the app's background requests reach the stand-in server, and reads
 * what the screens show.
 */
class AppHost {

    /**
     * The Robolectric application whose shadows receive the permissions, providers, locations and
     * broadcasts set below.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final standin.Server server;
    /**
     * The map keeps insertion order, so its last entry is the top activity. Putting a class that
     * is already present replaces its controller but keeps its old position.
     */
    final Map<Class<?>, ActivityController<? extends Activity>> activities = new LinkedHashMap<>();
    /**
     * Only one statusBar service exists at a time, and this is null while none is running.
     */
    ServiceController<statusBar> service;
    /** The link the user opened the app with (a dynamic link), or null: the launcher. */
    Uri link;
    /** The voice messages the device played, by URL, oldest first. */
    final List<String> played = new ArrayList<>();
    /** What the app asked other apps to do (calls, market links, shares), oldest first. */
    final List<Intent> outside = new ArrayList<>();
    /**
     * Counts start commands, so each startCommand gets a new start id.
     */
    private int serviceStarts;

    /** A fresh stand-in server on the port the app's url strings name, and this host. */
    AppHost() {
        // OWNERS is static, so the receivers of an earlier host are forgotten before this host
        // starts.
        OWNERS.clear();
        // the device's media player: every sound plays for a second; a voice message at a URL is
        // fetched first, and one that cannot be fetched does not play
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The shadow's data source is read by reflection. Only http and https URLs are fetched
            // and recorded; local sounds just get the one-second info.
            String url = ReflectionHelpers.getField(source, "dataSource");
            if (url.startsWith("http")) {
                try (java.io.InputStream in = new URL(url).openStream()) {
                    while (in.read() != -1) ;
                } catch (IOException e) {
                    return null;
                }
                played.add(url);
            }
            // The duration is 1000 ms and the preparation delay is 0 ms.
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        try {
            // The port must match the app's url strings. If the port is still taken, the
            // constructor fails with a RuntimeException.
            server = standin.Server.start(8760);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    void close() {
        server.stop();
    }

    /** A user's first start up to the map: phone number, name, a GPS fix near the centre of Sofia. */
    MainActivity onMap(String phone, String name) {
        // A false result from until is ignored here. A screen that never appears surfaces in the
        // next type or click instead.
        grantAll().launch();
        until(() -> top().findViewById(R.id.firstTel).isShown(), 5000);
        type(R.id.firstTel, phone);
        click(top().findViewById(R.id.submit_phone_number));
        until(() -> top().findViewById(R.id.firstName).isShown(), 5000);
        type(R.id.firstName, name);
        click(top().findViewById(R.id.submit_name_mail));
        until(() -> top() instanceof MainActivity, 5000);
        return located();
    }

    /** A GPS fix near the centre of Sofia on the map, until the pickup address shows. */
    private MainActivity located() {
        fix(42.6980, 23.3222, 10);
        // A non-empty pickup address is taken as the sign that the fix was received and geocoded.
        until(() -> Passenger.address.length() > 0, 5000);
        return activity(MainActivity.class);
    }

    /** A user's typing into a field of the top activity. */
    void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
        // setText fires the field's text watchers, and step lets whatever they posted run.
        step();
    }

    AppHost grantAll() {
        // This sets up a device where the user allowed everything and both location providers are
        // on. It returns this so that launch can be chained.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return this;
    }

    /** Starts the app as the launcher does. */
    Splash launch() {
        // The launch intent carries link as its data, so a null link gives a plain launcher start.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.setData(link);
        // setup takes the activity through create, start, postCreate, resume and visible.
        ActivityController<Splash> c = Robolectric.buildActivity(Splash.class, intent).setup();
        activities.put(Splash.class, c);
        step();
        return c.get();
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T activity(Class<T> type) {
        ActivityController<? extends Activity> c = activities.get(type);
        // Returns null when no activity of that class was started, or when it has since been torn
        // down.
        return c == null ? null : (T) c.get();
    }

    /** The activity on top: the last one started and not finished. */
    Activity top() {
        Activity top = null;
        // The last value in insertion order, or null when no activity has been started.
        for (ActivityController<? extends Activity> c : activities.values()) top = c.get();
        return top;
    }

    /** A location fix from the device's GPS. */
    void fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        // Android treats a Location without a time or an elapsed-realtime stamp as incomplete, so
        // both are set to now.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
        step();
    }

    /**
     * The top activity's window is in front, as on a device: shown and holding the input focus
     * (what an AutoCompleteTextView needs to drop its suggestions down).
     */
    void focus() {
        // windowFocusChanged gives the window input focus, and dispatchAppVisibility makes its
        // view root treat the app as visible.
        activities.get(top().getClass()).windowFocusChanged(true);
        top().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        step();
    }

    /** The device's network goes down or comes back; the system tells the apps by broadcast. */
    void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // isConnected follows connected, and that is what Tools.isDataConnected reads when the
        // broadcast arrives.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The app's connectivity receivers get this broadcast and re-read the network state set
        // above.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        step();
    }

    /** One tick: 100 ms of simulated time, the host's answers to what the app asked for. */
    void step() {
        // Background threads finish first, so their results are already posted to the main looper
        // before time moves on.
        awaitBackground();
        // idleFor moves the simulated clock forward by 100 ms and runs everything that falls due
        // in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ShadowApplication sa = shadowOf(app);
        Intent i;
        // For each startService call, the first one builds and creates the service, and every call
        // delivers a start command with the next id.
        while ((i = sa.getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(statusBar.class, i).create();
            service.withIntent(i).startCommand(0, ++serviceStarts);
        }
        // A stop destroys the running service and clears the field, so the next start creates a
        // fresh service.
        while ((i = sa.getNextStoppedService()) != null) {
            if (service != null) service.destroy();
            service = null;
        }
        while ((i = sa.getNextStartedActivity()) != null) {
            // An intent without a component is meant for another app, such as a call, a market
            // link or a share, so it is only recorded.
            if (i.getComponent() == null) { // calls, market links, shares: other apps
                outside.add(i);
                continue;
            }
            try {
                Class<? extends Activity> type =
                        Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> c = activities.get(type);
                // A running activity of that class gets the intent through onNewIntent. Otherwise
                // a new activity is built and set up.
                if (c != null && !c.get().isFinishing()) c.newIntent(i);
                else activities.put(type, Robolectric.buildActivity(type, i).setup());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        // The loop runs over a copy because entries are removed inside it. A finishing activity is
        // paused, stopped, destroyed and forgotten, so the entry before it becomes the top.
        for (Map.Entry<Class<?>, ActivityController<? extends Activity>> e : new ArrayList<>(activities.entrySet())) {
            if (e.getValue().get().isFinishing() && !e.getValue().get().isDestroyed()) {
                e.getValue().pause().stop().destroy();
                activities.remove(e.getKey());
            }
        }
        // A receiver seen for the first time is owned by whatever is on top at this point, which
        // is after this step's new activities were set up.
        for (ShadowApplication.Wrapper w : sa.getRegisteredReceivers())
            if (!OWNERS.containsKey(w.broadcastReceiver)) OWNERS.put(w.broadcastReceiver, top());
        // idle runs whatever the steps above posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        frame();
    }

    /** The display draws a frame of every window, which moves scrolling animations on (drawers). */
    static void frame() {
        // Zero-sized windows are skipped, since createBitmap throws for a width or height of 0.
        for (View w : windows())
            if (w.getWidth() > 0 && w.getHeight() > 0)
                w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The platform Geocoder as a device has it: its geocoding service is Google's, here the Google
     * stand-in of the stand-in server. Named in robolectric.properties.
     */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            URL url = new URL("http://localhost:8760/maps/api/geocode/json?latlng=" + lat + "," + lng + "&language=en");
            List<Address> list = new ArrayList<>();
            // The \A delimiter makes the whole response body a single token.
            try (Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
                JSONArray results = new JSONObject(in.next()).getJSONArray("results");
                for (int i = 0; i < Math.min(max, results.length()); i++) {
                    String[] parts = results.getJSONObject(i).getString("formatted_address").split(", ");
                    Address a = new Address(Locale.ENGLISH);
                    a.setAddressLine(0, parts[0]);
                    a.setLocality(parts.length > 1 ? parts[1] : null);
                    list.add(a);
                }
            } catch (JSONException e) {
                // Malformed JSON becomes an IOException, the checked failure that getFromLocation
                // declares.
                throw new IOException(e);
            }
            return list;
        }
    }

    /** The activity that registered each receiver: the one on top when it was registered. */
    static final Map<BroadcastReceiver, Context> OWNERS = new WeakHashMap<>();

    /**
     * As on a device, a receiver that an activity registered gets that activity as its context
     * (Robolectric hands in the sender's context). Named in robolectric.properties.
     */
    @Implements(BroadcastReceiver.class)
    public static class DeviceReceiver extends ShadowBroadcastReceiver {
        @RealObject
        BroadcastReceiver real;

        @Override
        public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
            // A receiver that step never saw falls back to the context Robolectric passes in.
            Context owner = OWNERS.get(real);
            super.onReceive(owner != null ? owner : context, intent, abort);
        }
    }

    /**
     * Simulated time stands still while the app's background work runs (its requests, geocoding,
     * image and place lookups), as that work takes real time on a device too.
     */
    private static void awaitBackground() {
        // The wait is capped at 10 s of real time. After that, time moves on even if work is still
        // running.
        long end = System.currentTimeMillis() + 10000;
        try {
            // The do-while sleeps at least once, which gives a thread started just before this
            // call time to become RUNNABLE.
            do Thread.sleep(1);
            while (busy() && System.currentTimeMillis() < end);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            // Only RUNNABLE threads count, so idle pool threads parked while waiting for work do
            // not hold time up.
            if (t.getKey() == Thread.currentThread() || t.getKey().getState() != Thread.State.RUNNABLE) continue;
            // A thread is busy when app code, the com.loopj HTTP library or com.google.android.gms
            // code appears anywhere on its stack.
            for (StackTraceElement f : t.getValue())
                if (f.getClassName().startsWith("melmetor.") || f.getClassName().startsWith("com.loopj.")
                        || f.getClassName().startsWith("com.google.android.gms.")) return true;
        }
        return false;
    }

    /** Runs the app until the condition holds; false when it does not within the simulated time. */
    boolean until(Callable<Boolean> condition, long simulatedMillis) {
        // The condition is checked before each step, so a condition that is already true costs no
        // time. For example, 3000 ms allows 31 checks and 31 steps of 100 ms.
        for (long t = 0; t <= simulatedMillis; t += 100) {
            try {
                // A condition that throws counts as not yet true, for example a lookup on a screen
                // that is not shown yet.
                if (Boolean.TRUE.equals(condition.call())) return true;
            } catch (Exception ignored) {
            }
            step();
        }
        return false;
    }

    void run(long simulatedMillis) {
        // The condition never holds, so the loop runs for the full time. For example, run(300)
        // performs four 100 ms steps.
        until(() -> false, simulatedMillis);
    }

    /**
     * A passenger the server knows already and whose phone number the app's storage holds, as a
     * first start on this device left them; the passenger's auth.
     */
    String known(String phone, String name) {
        InternalStorage storage = new InternalStorage(app);
        // auth is read from storage after the phone is stored, so it is the value the app will
        // derive from that phone, and the server is seeded under the same value.
        storage.setPhoneNumber(phone);
        String auth = storage.auth(app).toString();
        standin.Probe.knows(server, auth, phone, name);
        return auth;
    }

    /** A later start of a known passenger up to the map, with a GPS fix near the centre of Sofia. */
    MainActivity onMapAgain() {
        grantAll().launch();
        // No registration screens are filled in; the wait is only for MainActivity to come up.
        until(() -> top() instanceof MainActivity, 5000);
        return located();
    }

    /** A back-end method called on the stand-in server as another client of the passenger would; the answer. */
    static String api(String method, String contents) {
        // contents is JSON, URL-encoded into the query string. An empty response body returns "".
        try (Scanner in = new Scanner(new URL("http://localhost:8760/api?methods=" + method + "&contents="
                + URLEncoder.encode(contents, "UTF-8")).openStream(), "UTF-8").useDelimiter("\\A")) {
            return in.hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A ride the passenger (auth) took with the given driver on another client: ordered at the centre
     * of Sofia to Vitosha Blvd, taken, ridden and finished (command 0); the server keeps it in the history.
     */
    static void pastRide(String auth, String driverId) {
        // a is the JSON opening with auth and no closing brace, so each call appends its own
        // fields and the brace.
        String a = "{\"auth\":\"" + auth + "\"";
        api("startNewOrder", a + ",\"lat\":42.698,\"lng\":23.3222,\"latTo\":42.6925,\"lngTo\":23.3196,"
                + "\"checkedDrivers\":[\"" + driverId + "\"]}");
        // Each poll waits for the state the server must reach before the next command is sent:
        // confirmed, then arrived, then end.
        poll("getNominatedDriver", a + "}", "\"status\":\"confirmed\"");
        api("setAcceptCommand", a + ",\"command\":1}");
        poll("listenForJustArrival", a + "}", "\"arrived\"");
        api("setAcceptCommand", a + ",\"command\":2}");
        poll("listenForJustArrival", a + "}", "\"end\"");
        api("setAcceptCommand", a + ",\"command\":0}");
    }

    private static void poll(String method, String contents, String until) {
        // Up to 50 calls, with no pause between them. If no answer contains the text, an
        // AssertionError is thrown.
        for (int i = 0; i < 50; i++) if (api(method, contents).contains(until)) return;
        throw new AssertionError(method + " never answered " + until);
    }

    // ---- what the screens show ----

    /** The windows on screen (activity, dialogs, popups), topmost last. */
    static List<View> windows() {
        // WindowManagerGlobal's private mViews list, read by reflection, holds every window root
        // in the order the windows were added.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View v : views) if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) shown.add(v);
        return shown;
    }

    /** The visible texts of a window, buttons in brackets, ticked boxes with [x]. */
    static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        // isShown also checks every ancestor, so a whole hidden subtree is left out.
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                String s = t.toString().trim().replace('\n', ' ');
                // Checkboxes and switches are marked [x] or [ ], and other clickable texts that
                // are not edit fields are bracketed as buttons. For example, a ticked box "Cash"
                // reads "[x] Cash | ".
                if (v instanceof CompoundButton) s = (((Checkable) v).isChecked() ? "[x] " : "[ ] ") + s;
                else if (v.isClickable() && !(v instanceof android.widget.EditText)) s = "[" + s + "]";
                sb.append(s).append(" | ");
            }
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Everything on screen, one line per window, and the last toast. */
    static String screen() {
        StringBuilder sb = new StringBuilder();
        for (View w : windows()) {
            String kind = w.getContext().getClass().getSimpleName();
            // A window with a DecorContext is the activity's own screen, one whose context is the
            // activity is a popup, and any other window counts as a dialog.
            sb.append(kind.equals("DecorContext") ? "screen" : w.getContext() instanceof Activity ? "popup" : "dialog")
                    .append(": ").append(texts(w)).append('\n');
        }
        // ShadowToast keeps the latest toast, so it may come from an earlier step of the same
        // test.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append("toast: ").append(toast).append('\n');
        return sb.toString();
    }

    /** The topmost shown view whose text contains the given text. */
    static View withText(String text) {
        List<View> ws = windows();
        // Windows are searched from the topmost down, and inside each window the children go from
        // last to first, since the last child is drawn on top.
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        // The match is a substring, so "Next" also finds "Next page".
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** A user's tap on the view, then a tick. */
    void click(View v) {
        v.performClick();
        step();
    }

    /** A user's tap on the list row that shows the text, in the topmost window that has it. */
    void pick(String text) {
        View v = row(text);
        // row climbs to the direct child of the AdapterView, so its parent is the list itself.
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // performItemClick fires the list's OnItemClickListener just as a tap on that row would.
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        step();
    }

    /** The view with this id (a checkbox, a switch, a button) in the list row that shows the text. */
    static View inRow(String text, int id) {
        return row(text).findViewById(id);
    }

    /** The list that shows the text in one of its rows, in the topmost window that has it. */
    static ListView list(String text) {
        return (ListView) row(text).getParent();
    }

    /** The list row that shows the text, in the topmost window that has it. */
    private static View row(String text) {
        View v = shown(text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v;
    }

    void click(String text) {
        click(shown(text));
    }

    /** The topmost shown view with the text; the test fails when there is none. */
    private static View shown(String text) {
        View v = withText(text);
        // The failure message lists the whole screen, to show what was there instead.
        if (v == null) throw new AssertionError("no \"" + text + "\" on screen:\n" + screen());
        return v;
    }

    // ---- an order ----

    /** A user's typing of a destination on the wizard's first page and tap on the first suggestion. */
    void destination(String query) {
        android.widget.AutoCompleteTextView to = top().findViewById(R.id.autoCompleteTextView);
        // Focus comes first, so the AutoCompleteTextView filters as the text is set.
        to.requestFocus();
        to.setText(query);
        // This waits for the suggestions to fill the adapter, then opens the drop-down and picks
        // row 0.
        until(() -> to.getAdapter().getCount() > 0, 5000);
        to.showDropDown();
        step();
        to.setListSelection(0);
        to.performCompletion();
        // A non-zero latTo shows that the place-details answer has set the destination, as
        // Tools.placeDetailsResult does.
        until(() -> jsonClasses.contentsNewOrder.latTo != 0, 5000);
    }

    /** A tap on the wizard's Next / Order now, once it is shown again, and a look at the new page. */
    void next() {
        View next = top().findViewById(R.id.btn_main);
        // The wait for Next allows up to 10 s of simulated time. If it never shows, the test fails
        // and prints the screen.
        if (!until(next::isShown, 10000)) throw new AssertionError("no Next:\n" + screen());
        click(next);
        // One second lets the new page settle before the caller looks at it.
        run(1000);
    }

    /** A user's real order from the map to the first suggestion for the query, the wizard's choices left as they are. */
    void order(String query) {
        click(top().findViewById(R.id.btn_main));
        // The Real order choice is tapped only when it is offered.
        if (withText("Real order") != null) click("Real order");
        // After the destination is picked, Next is tapped until the layout leaves beforeStart.
        destination(query);
        while (ControlPanel.controlStatus.getLayout() == V.enmLayout.beforeStart) next();
    }
}
