/*
 * Seeds the server with a rated past ride with IVAN and a given-up order sent only to an offline
 * driver, then opens History. It checks both rows, the single empty label after a background round
 * trip, and the call intent from a row's call button. The last part adds a ride with PETAR on the
 * server. History shows it with its vote of 5 only after the app has fetched my taxis again.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** Job: order history — past orders with driver, result, time and rating; the call button dials the driver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HistoryTest {

    private static final String IVAN = "d1000000-0000-4000-8000-000000000001";
    private static final String PETAR = "d1000000-0000-4000-8000-000000000005";
    private static final String OFFLINE = "d1000000-0000-4000-8000-000000000004";

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void listsPastOrdersAndCallsTheDriver() {
        // communicationMode 0 is set before anything else so it is in place for the whole run, the
        // call button included.
        Probe.setting(host.server, "communicationMode", 0);
        String auth = host.known("359888123456", "Maria");
        AppHost.pastRide(auth, IVAN);
        AppHost.api("myVote", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + IVAN + "\",\"vote\":4}");
        // an order only an offline driver could take: no taxi, then given up
        AppHost.api("startNewOrder", "{\"auth\":\"" + auth + "\",\"lat\":42.698,\"lng\":23.3222,\"checkedDrivers\":[\"" + OFFLINE + "\"]}");
        AppHost.api("setAcceptCommand", "{\"auth\":\"" + auth + "\",\"command\":0}");
        MainActivity main = host.onMapAgain();

        host.click(main.findViewById(R.id.action_menu));
        host.click("History");
        host.run(300);
        assertNotNull(AppHost.screen(), AppHost.withText("No taxi was available"));
        assertEquals("Completed", DriverCardTest.text(AppHost.inRow("Иван Петров", R.id.history_result)));
        // RatingBar ratings are floats, so the vote of 4 is compared within 0.01.
        assertEquals(4f, ((RatingBar) AppHost.inRow("Иван Петров", R.id.ratingBar_indicator)).getRating(), 0.01f);
        // A row without a driver keeps its driver name view in the layout but hides it.
        assertFalse(AppHost.inRow("No taxi was available", R.id.history_driver_name).isShown());
        // the app goes to the background and back: one "no orders" label behind the list
        host.activities.get(MainActivity.class).pause().stop().restart().start().resume();
        host.step();
        ViewGroup parent = (ViewGroup) AppHost.list("Иван Петров").getParent();
        // Counts the TextView siblings of the list that show no_orders. Exactly one is expected,
        // so a second label added on resume would fail the check.
        int empty = 0;
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i) instanceof TextView && DriverCardTest.text(parent.getChildAt(i)).equals(main.getString(R.string.no_orders))) empty++;
        assertEquals(1, empty);

        host.click(AppHost.inRow("Иван Петров", R.id.history_calling));
        // The newest intent in host.outside is the one the call button sent.
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The plus sign of the driver's number is percent-encoded as %2B in the tel URI.
        assertEquals("tel:%2B359888100001", call.getData().toString());

        // a ride ordered elsewhere (by phone) reaches the app with its next my-taxis answer, with
        // its driver's stars
        AppHost.pastRide(auth, PETAR);
        AppHost.api("myVote", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + PETAR + "\",\"vote\":5}");
        // Back from History returns to the map before the menu is used again.
        host.top().onBackPressed();
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        host.click("MY TAXIS");
        // The add from history makes the app ask for my taxis again, which is what brings the new
        // ride in.
        MyTaxisTest.addFromHistory(host, main, "Иван Петров");
        host.top().onBackPressed();
        host.click(main.findViewById(R.id.action_menu));
        host.click("History");
        host.run(300);
        // PETAR's row shows his vote of 5 as its stars.
        assertEquals(5f, ((RatingBar) AppHost.inRow("Петър Георгиев", R.id.ratingBar_indicator)).getRating(), 0.01f);
    }
}
