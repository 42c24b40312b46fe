/*
 * Runs a fresh install with the network off all the way from the splash to the map, using AppHost
 * to switch connectivity, advance simulated time and read the screen as text. The first half
 * checks that the splash shows a no-internet dialog, hides the phone field, and clears both the
 * dialog and its static reference once the network returns. The second half registers a number and
 * a name, survives a drop on the name screen, then loses the network on the map. There it expects
 * the same dialog, which can be dismissed without leaving MainActivity.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: first start without a network: the app says so and waits, and goes on when it is back. On
 * the map, a lost network is told in a notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NoInternetTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void waitsForTheNetwork() {
        host.network(false);
        host.grantAll().launch();
        // Three seconds of simulated time let the splash find the network missing and raise its
        // dialog before the checks run.
        host.run(3000);
        assertTrue(AppHost.screen(), AppHost.screen().contains("dialog: " + host.app.getString(R.string.no_internet)));
        assertFalse(host.top().findViewById(R.id.firstTel).isShown());

        host.network(true);
        // until keeps advancing time and polling the predicate, and returns false if 3000 ms pass
        // without it holding.
        assertTrue(host.until(() -> host.top().findViewById(R.id.firstTel).isShown(), 3000));
        // Splash keeps its dialog in a static field, and this checks that the field is cleared,
        // not only that the dialog is hidden.
        assertNull(Splash.alertNoInternet);
        assertFalse(AppHost.screen().contains(host.app.getString(R.string.no_internet)));

        host.type(R.id.firstTel, "888123456");
        host.click(host.top().findViewById(R.id.submit_phone_number));
        assertTrue(host.until(() -> host.top().findViewById(R.id.firstName).isShown(), 10000));
        host.network(false); // a blip on the name screen: the number goes to the server once more
        host.network(true);
        assertTrue(host.until(() -> host.top().findViewById(R.id.firstName).isShown(), 10000));
        host.type(R.id.firstName, "Maria");
        host.click(host.top().findViewById(R.id.submit_name_mail));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
        // Once registration ends, the filter data must hold exactly as many company details as
        // companies.
        assertEquals("a tariff per company", jsonClasses.filterContent.taxiCompanies.size(), jsonClasses.filterContent.companiesDetails.size());
        host.network(false);
        host.run(2000);
        assertTrue(AppHost.screen(), AppHost.screen().contains("dialog: " + host.app.getString(R.string.no_internet)));
        // Dismissing the notice must leave the map screen on top.
        host.click("OK");
        assertTrue(host.top() instanceof MainActivity);
    }
}
