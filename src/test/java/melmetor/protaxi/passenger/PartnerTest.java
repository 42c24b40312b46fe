/*
 * Registers a user, makes them an approved partner with a bonus through Probe, and restarts the
 * app onto the map. From the drawer it checks the bonus row, opens the withdraw web view with the
 * user's auth in the link, and closes it with Back. On the order's first page it turns on the
 * partner-ride switch and checks that InternalStorage keeps the choice.
 */
package melmetor.protaxi.passenger;

import android.webkit.WebView;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: an approved partner — the drawer's withdraw row shows the bonus and opens the partner portal;
 * the order's first page offers the partner ride, which the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void withdrawsAndRidesAsPartner() {
        // known registers the user on the server and returns their auth, which both the partner
        // approval and the portal link use.
        String auth = host.known("359888123456", "Maria");
        Probe.partner(host.server, auth, "maria@example.com", true, 12.5);
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.action_menu));
        host.run(500);
        // A bonus of 12.5 is shown with a decimal comma and two decimals.
        assertTrue(AppHost.screen(), AppHost.screen().contains("Bonus | 12,50 BGN | [Withdraw]"));

        host.click("Withdraw");
        WebView web = main.findViewById(R.id.registerWebView);
        assertTrue(web.isShown());
        assertEquals("https://app-portal.example/bg-BG/Account/LogOnAdmin?username=" + auth, shadowOf(web).getLastLoadedUrl());
        // Back closes the web view and returns the control panel to its Default layout.
        main.onBackPressed();
        host.step();
        assertFalse(web.isShown());
        assertEquals(V.enmLayout.Default, ControlPanel.controlStatus.getLayout());

        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");
        Switch partnerRide = main.findViewById(R.id.switch_affiliate_mode);
        assertTrue(partnerRide.isShown());
        assertFalse(partnerRide.isChecked());
        host.click(partnerRide);
        // The switch is stored at once, so a fresh InternalStorage reads it back.
        assertTrue(new InternalStorage(main).isAffiliateMode());
    }
}
