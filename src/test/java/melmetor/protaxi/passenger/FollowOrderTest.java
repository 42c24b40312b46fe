/*
 * Places an order, then waits through each stage (accepted, arrived, ride, done), checking the
 * screen, the notification and the server's record along the way. state reads the state field of
 * the last order Probe finds on the server. notice reads the text of the newest notification the
 * shadow NotificationManager has recorded. The until timeouts, up to 120000 ms, give each stage
 * room to arrive before the test gives up.
 */
package melmetor.protaxi.passenger;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.DecimalFormat;
import java.util.List;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: follow the order — searching, a driver accepts, arrives, the ride, finish. */
@RunWith(RobolectricTestRunner.class)
public class FollowOrderTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private String state() {
        return (String) Probe.lastOrder(host.server).get("state");
    }

    private String notice() {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Reads the last notification, so it reports the most recent one. With none posted,
        // get(-1) throws and the test fails.
        return String.valueOf(all.get(all.size() - 1).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void fromSearchingToTheEndOfTheRide() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.order("Vitosha");
        assertTrue(AppHost.screen().contains("Looking for a taxi"));

        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        assertEquals("A taxi has accepted your order!", notice());
        // Once the order is accepted, the marker of the driver being asked must be visible on the
        // map.
        assertTrue(TaxiDrivers.currentAskingDriver.marker.isVisible());
        host.click("OK");
        // (?s) lets the dot match line breaks in the screen text. The minutes may be any number.
        assertTrue(AppHost.screen(), AppHost.screen().matches("(?s).*Arriving in \\d+ min.*"));

        // the ride's tabs: the price from the tariff of Ivan's company (Taxi Alfa), his card, the map
        assertTrue(host.until(() -> AppHost.screen().contains("[MAP] | [PRICE] | [TAXI]"), 3000));
        View pager = main.findViewById(R.id.pager_driver_details);
        host.click("PRICE");
        assertTrue(pager.isShown());
        boolean day = Tools.isDay();
        // Example by day with travelDistance 5 and travelDuration 10: 0.70 + 0.80 + 5 × 0.90 + 10
        // × 0.3 × 0.30 = 1.50 + 4.50 + 0.90 = 6.90. At night 1.10 and 0.2 are used instead.
        // Tools.isDay is read here so the expectation takes the same day or night branch as the
        // app.
        double total = 0.70 + 0.80 + V.travelDistance * (day ? 0.90 : 1.10) + V.travelDuration * (day ? 0.3 : 0.2) * 0.30;
        // ####0.00 gives exactly two decimals in the default locale, the form price_total must
        // show.
        assertEquals(new DecimalFormat("####0.00").format(total), ((TextView) main.findViewById(R.id.price_total)).getText());
        // With a zero distance the fare would reduce to its fixed parts, so the distance is also
        // required to be positive.
        assertTrue(V.travelDistance > 0);
        host.click("TAXI");
        // The name and the car may appear in either order on screen, so both orders are accepted.
        assertTrue(AppHost.screen(), AppHost.screen().matches("(?s).*Иван Петров.*Škoda Octavia.*|(?s).*Škoda Octavia.*Иван Петров.*"));
        assertTrue(AppHost.screen().contains("Такси Алфа"));
        host.click("MAP");
        assertFalse(pager.isShown());

        assertTrue(host.until(() -> AppHost.withText("just arrived") != null, 90000));
        host.click("OK");
        // After the arrival is confirmed, the server order must reach ride within 3 s and then
        // done within 120 s.
        assertTrue(host.until(() -> "ride".equals(state()), 3000));
        assertTrue(host.until(() -> "done".equals(state()), 120000));
        host.click("Finish");
        // Finish must bring the control panel back to its Default layout. The server order then
        // reads end with resultOrder 1.
        assertTrue(host.until(() -> ControlPanel.controlStatus.getLayout() == V.enmLayout.Default, 3000));
        assertEquals("end", state());
        assertEquals(1, Probe.lastOrder(host.server).get("resultOrder"));
        assertTrue(AppHost.screen().contains("TAXIS NEARBY"));
        // The ride's tabs are hidden again once the ride is over.
        assertFalse(main.findViewById(R.id.tabs).isShown());
    }
}
