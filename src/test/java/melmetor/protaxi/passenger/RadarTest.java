/*
 * Tests the radar. It feeds a new GPS fix, lets one poll run, and checks that the server holds the
 * fix and that the radar lists the nearby drivers in order. It then checks the button's count,
 * that markers show only in radar mode and all fit the screen, and that tapping a taxi leads to
 * ordering. It also checks the ongoing notification. The static helpers read TaxiDrivers.listRadar
 * directly. The final poll adds bad records and a new taxi, and only the taxi must appear.
 */
package melmetor.protaxi.passenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: nearby taxis. The status service polls the server with the passenger's position; the taxis
 * it reports become the radar, counted on the radar button and shown as markers in radar mode; a
 * tapped taxi offers to order. The ongoing notification tells the app's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi") // a phone's screen, so the map frames the taxis
public class RadarTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void showsTheNearbyTaxisAndOffersToOrder() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.run(1000);
        host.fix(42.653, 23.346, 3); // a second later, a better fix: Studentski Grad
        host.run(13000); // one poll
        assertArrayEquals(new double[]{42.653, 23.346}, Probe.positionOf(host.server, "359888123456"), 1e-9);
        // the three free taxis within 5 km of it, nearest first, after the app's test driver
        assertEquals(Arrays.asList(V.testDriverID, driver(11), driver(8), driver(9)), radarIds());
        TextView radar = main.findViewById(R.id.action_radar);
        // The label is the upper-cased string followed by the count, 4 here because the test
        // driver is counted.
        assertEquals(main.getString(R.string.there_are_taxis_available).toUpperCase() + " 4", radar.getText().toString());
        // Radar markers exist but stay hidden until radar mode is on.
        assertTrue(markersShown(false));

        host.click(radar);
        host.run(1000);
        View map = MainActivity.mapFragment.getView();
        assertTrue(markersShown(true));
        for (TaxiDrivers.taxiDriver d : TaxiDrivers.listRadar) {
            Point p = mapClass.map.getProjection().toScreenLocation(d.marker.getPosition());
            // With the screen qualifier set, the map view has a real size, so each marker's
            // projected pixel can be checked to lie inside it.
            assertTrue(p.toString(), p.x >= 0 && p.x <= map.getWidth() && p.y >= 0 && p.y <= map.getHeight());
        }
        host.click(radar);
        assertTrue(markersShown(false));
        // The third click turns radar mode back on so the markers can be tapped.
        host.click(radar);

        // Index 2 is driver(8), by the order checked above.
        tap(map, TaxiDrivers.listRadar.get(2).marker.getPosition());
        host.click("Yes"); // ready to order a taxi?
        // Answering yes moves the control panel to beforeStart.
        assertEquals(V.enmLayout.beforeStart, ControlPanel.controlStatus.getLayout());

        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(statusBar.notificationId);
        // The notification stays ongoing, its text says new_order in this state, and tapping it
        // opens MainActivity.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(main.getString(R.string.new_order), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Probe.listed(host.server, "", driver(11), 42.653, 23.346); // two records without a usable id
        Probe.listed(host.server, "12345", driver(11), 42.653, 23.346);
        Probe.listed(host.server, driver(13), driver(11), 42.66, 23.30); // and a new taxi, 3.8 km away
        host.run(13000); // the next poll lists the new taxi
        // Only the new taxi has to appear; the two records without a usable id must not break the
        // poll.
        assertTrue(radarIds().toString(), radarIds().contains(driver(13)));
    }

    static String driver(int n) {
        // Formats n as two digits after ten zeros, so 11 becomes "...000000000011", the same ids
        // the other tests build with %012d.
        return String.format("d1000000-0000-4000-8000-0000000000%02d", n);
    }

    static List<String> radarIds() {
        List<String> ids = new ArrayList<>();
        // Keeps the radar's own order.
        for (TaxiDrivers.taxiDriver d : TaxiDrivers.listRadar) ids.add(d.id.toString());
        return ids;
    }

    static boolean markersShown(boolean shown) {
        // True only if every radar marker's visibility equals shown; an empty radar gives true.
        for (TaxiDrivers.taxiDriver d : TaxiDrivers.listRadar) if (d.marker.isVisible() != shown) return false;
        return true;
    }

    /** A finger taps the map where the position is shown. */
    private void tap(View map, com.google.android.gms.maps.model.LatLng at) {
        // Projects the position to screen pixels and sends DOWN and UP there 50 ms apart, then
        // gives the map a second to handle the tap.
        Point p = mapClass.map.getProjection().toScreenLocation(at);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        host.run(1000);
    }
}
