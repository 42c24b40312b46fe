/*
 * Runs the wizard against server settings that require a destination and hide the driver choice,
 * tracking the ViewPager's page index. Going on with no destination is refused and the pager stays
 * on page 0. Going forward and back both skip page 2, and choices made before going back still
 * reach the server.
 */
package melmetor.protaxi.passenger;

import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The wizard's rules in a city that needs a destination and offers no choice of drivers: no
 * destination, no going on; the drivers page is skipped both ways and the payment page submits;
 * the options and the note ticked before going back are still sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderWizardRulesTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void destinationNeededPagesSkippedAndChoicesKeptOnTheWayBack() {
        // Both settings are put on the server before the app reaches the map, so the settings the
        // app loads already carry them.
        Probe.setting(host.server, "isToRequired", true);
        Probe.setting(host.server, "isSelectDriverVisible", false);
        MainActivity main = host.onMap("888123456", "Maria");
        ViewPager pager = main.findViewById(R.id.pager_onstart);
        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");

        host.next();
        assertNotNull(AppHost.screen(), AppHost.withText("destination"));
        host.click("OK");
        // Dismissing the destination notice leaves the pager on its first page.
        assertEquals(0, pager.getCurrentItem());

        host.destination("Vitosha");
        host.type(R.id.onstart_editText, "two bags");
        host.next();
        host.click(main.findViewById(R.id.onstart_toggleButton2));
        host.next();
        // From the options page (1), next skips the drivers page (2) and lands on payment (3).
        assertEquals(3, pager.getCurrentItem());
        host.click(main.findViewById(R.id.back_to_order));
        host.run(1000);
        // Back from payment skips the drivers page too and returns to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((CheckBox) main.findViewById(R.id.onstart_toggleButton2)).isChecked());
        host.next();
        // The first next skips to payment again, and on the payment page next submits the order.
        host.next();

        assertTrue(AppHost.screen(), host.until(() -> Probe.lastOrder(host.server) != null, 3000));
        // Only the second toggle is ticked, which gives "010", followed by the note.
        assertEquals("010two bags", Probe.lastOrder(host.server).get("features"));
    }
}
