/*
 * Opens the test ride from the menu and checks where the simulated driver waits. It orders to
 * Vitosha, steps past beforeStart, then follows the driver's marker until the layout leaves
 * Pickup. On every step the distance to the pickup must not grow, there must be at least three
 * real moves, and the marker must end at the pickup. simulated finds the driver's entry in
 * listRadar, and km measures distances in kilometres.
 */
package melmetor.protaxi.passenger;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: a test booking — the simulated driver waits at a place near the passenger, takes the order
 * at once, drives to the pickup and arrives; the ride is finished, and no order reached the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TestBookingTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void walksThroughWithTheSimulatedDriver() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.action_menu));
        host.run(300);
        host.click("Try a test ride");
        host.run(300);
        // the nearby search put it at the first restaurant within 500 m: the stand-in's Halite Restaurant
        LatLng start = simulated().marker.getPosition();
        assertEquals(42.7005, start.latitude, 1e-6);
        assertEquals(23.3245, start.longitude, 1e-6);

        host.click("Test order");
        host.destination("Vitosha");
        while (ControlPanel.controlStatus.getLayout() == V.enmLayout.beforeStart) host.next();
        assertTrue(AppHost.screen(), AppHost.screen().contains("Your taxi is coming"));
        LatLng pickup = new LatLng(jsonClasses.contentsNewOrder.lat, jsonClasses.contentsNewOrder.lng);
        // last starts as the start-to-pickup distance, so each step's distance is compared with
        // the one before it.
        double last = km(start, pickup);
        int moves = 0;
        // The loop is capped at 300 steps so a driver that never arrives fails the assertions
        // instead of hanging; it ends as soon as the layout leaves Pickup.
        for (int t = 0; t < 300 && ControlPanel.controlStatus.getLayout() == V.enmLayout.Pickup; t++) {
            host.step();
            double d = km(TaxiDrivers.currentAskingDriver.marker.getPosition(), pickup);
            assertTrue(d <= last);
            if (d < last) moves++;
            last = d;
        }
        // At least three strictly shorter distances show that the marker moved in stages rather
        // than jumping once.
        assertTrue("moves: " + moves, moves >= 3);
        // Within 1e-3 km, about a metre, of the pickup.
        assertEquals(0, last, 1e-3);
        assertTrue(AppHost.screen(), AppHost.screen().contains("Your taxi has arrived"));

        host.click(main.findViewById(R.id.btn_main)); // Finish
        assertEquals(V.enmLayout.Default, ControlPanel.controlStatus.getLayout());
        assertNull(Probe.lastOrder(host.server));
    }

    private static TaxiDrivers.taxiDriver simulated() {
        // Matched on the string form of the id against V.testDriverID; if no match is found, the
        // test fails naming the missing marker.
        for (TaxiDrivers.taxiDriver d : TaxiDrivers.listRadar) if (d.id.toString().equals(V.testDriverID)) return d;
        throw new AssertionError("no simulated driver on the map");
    }

    private static double km(LatLng a, LatLng b) {
        // A flat approximation in km, with 111.2 km per degree of latitude and 81.8 per degree of
        // longitude at this latitude. For example, the restaurant (42.7005, 23.3245) to the fix
        // (42.698, 23.3222) gives hypot(0.278, 0.188) ≈ 0.34 km, within the 500 m search.
        return Math.hypot((a.latitude - b.latitude) * 111.2, (a.longitude - b.longitude) * 81.8);
    }
}
