/*
 * Seeds the server with a past ride with IVAN, adds him to my taxis and gives him a vote of 4
 * through the API, then reopens the app on the map. The driver's card is opened twice, first from
 * the my taxis tab and then from the history suggestions. After each Back the test checks that the
 * card is gone and that the list it was opened from is showing again. The qualifiers fix the
 * screen at 411 by 891 dp.
 */
package melmetor.protaxi.passenger;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The driver's card opened from my taxis and from the history suggestions, with the votes the
 * driver has; Back returns to the list it was opened from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DriverCardBackTest {

    private static final String IVAN = "d1000000-0000-4000-8000-000000000001";

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void backReturnsToMyTaxisAndToTheHistorySuggestions() {
        String auth = host.known("359888123456", "Maria");
        AppHost.pastRide(auth, IVAN);
        AppHost.api("addToMyTaxis", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + IVAN + "\"}");
        // The single vote of 4 is what makes the card show its vote block with an average of 4.0.
        // DriverCardTest, with no votes, expects that block hidden.
        AppHost.api("myVote", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + IVAN + "\",\"vote\":4}");
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        host.click("MY TAXIS");

        host.pick("Иван Петров");
        assertTrue(host.until(() -> main.findViewById(R.id.pdc_Name).isShown(), 5000));
        assertTrue(DriverCardTest.shown(main, R.id.shell_vote));
        assertEquals("Average rating: 4.0", DriverCardTest.text(main, R.id.average_vote));
        main.onBackPressed();
        host.step();
        assertFalse(DriverCardTest.shown(main, R.id.pdc_Name));
        // Index 2 of panelPager is the my taxis tab here. DriverCardTariffTest, whose panel has no
        // companies tab, expects index 1 instead.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.panelPager)).getCurrentItem());
        // The driver's Online label is taken as the sign that the my taxis rows are back on
        // screen.
        assertTrue(AppHost.withText("Online") != null);

        // On the my taxis tab the add-person button opens the history suggestions, the second list
        // the card can be opened from.
        host.click(main.findViewById(R.id.action_add_person));
        host.pick("Иван Петров");
        assertTrue(host.until(() -> main.findViewById(R.id.pdc_Name).isShown(), 5000));
        main.onBackPressed();
        host.step();
        assertFalse(DriverCardTest.shown(main, R.id.pdc_Name));
        // Completed is the ride result in the suggestions row. screen() is the failure message, so
        // a failed check prints the visible text.
        assertTrue(AppHost.screen(), AppHost.withText("Completed").isShown());
    }
}
