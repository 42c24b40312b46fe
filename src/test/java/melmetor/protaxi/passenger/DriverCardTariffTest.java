/*
 * Turns on the server's freeTaxiCompanies setting, seeds a past ride with IVAN and adds him to my
 * taxis, then opens his card from the my taxis tab. With that setting the card shows the rate
 * table in place of the company block. Back must return to my taxis, which sits at index 1 of
 * panelPager because the companies tab is left out.
 */
package melmetor.protaxi.passenger;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * In a city with free taxi companies the card shows the driver's tariff table instead of the
 * company, and the options panel has no companies tab: Back from the card still lands on my taxis.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverCardTariffTest {

    private static final String IVAN = "d1000000-0000-4000-8000-000000000001";

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void freeCompaniesShowTheTariffAndBackLandsOnMyTaxis() {
        // The setting is made before the passenger is registered and before the app opens.
        Probe.setting(host.server, "freeTaxiCompanies", true);
        String auth = host.known("359888123456", "Maria");
        AppHost.pastRide(auth, IVAN);
        AppHost.api("addToMyTaxis", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + IVAN + "\"}");
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        host.click("MY TAXIS");

        host.pick("Иван Петров");
        assertTrue(host.until(() -> main.findViewById(R.id.pdc_Name).isShown(), 5000));
        // The rates block must be shown and the company block hidden, the two being alternatives
        // on the card.
        assertTrue(DriverCardTest.shown(main, R.id.shell_show_rates));
        assertFalse(DriverCardTest.shown(main, R.id.shell_taxicompany_info));
        // The cells are compared as text with a comma separator, so these checks depend on how the
        // card formats numbers. The two values are the 0.90 and 1.10 that FollowOrderTest's fare
        // multiplies the distance by, by day and by night.
        assertEquals("0,90", DriverCardTest.text(main, R.id.row_2_col_2));
        assertEquals("1,10", DriverCardTest.text(main, R.id.row_2_col_3));

        main.onBackPressed();
        host.step();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.panelPager)).getCurrentItem());
        assertNotNull(AppHost.withText("Online"));
    }
}
