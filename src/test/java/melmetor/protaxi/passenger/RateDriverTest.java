/*
 * Runs a ride to arrival and then rates the driver with four stars, after which the store prompt
 * appears and is declined. It then moves V.orderTime back six minutes so that "Rate" skips the
 * stars and goes straight to the store, whose intent host.outside records. Finishing returns the
 * map to Default, and the filter's nominated lists hold the driver and the vote.
 */
package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: rate the driver after the ride — the stars reach the server and the history, the store is
 * offered; once 5 minutes have passed only the store is offered; the ride then finishes as usual.
 */
@RunWith(RobolectricTestRunner.class)
public class RateDriverTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void starsReachTheServerAndTheStoreIsOffered() {
        host.onMap("888123456", "Maria");
        host.order("Vitosha");
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        host.click("OK");
        assertTrue(host.until(() -> AppHost.withText("just arrived") != null, 90000));
        host.click("OK");
        // The driver's id is taken now, before finishing, so it can be compared with what the
        // history holds.
        String driver = TaxiDrivers.currentAskingDriver.id.toString();

        host.click("Rate");
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.ratingBarPassenger)).setRating(4);
        host.click(rating.findViewById(R.id.btnSendRaiting));
        assertTrue(host.until(() -> AppHost.withText("rate it in the store") != null, 3000));
        host.click("Not now");

        // Moving the order time back 6 minutes puts it past the 5-minute window.
        V.orderTime = new Date(V.orderTime.getTime() - 6 * 60000); // 6 minutes later
        host.click("Rate");
        // Past the window no star dialog opens, only the store prompt.
        assertNull(AppHost.withText("Rate your driver"));
        assertNotNull(AppHost.withText("rate it in the store"));
        host.click("Rate now");
        Intent store = host.outside.get(host.outside.size() - 1);
        // The last outside intent opens the store page for the app's own package.
        assertEquals("market://details?id=melmetor.protaxi.passenger", store.getData().toString());

        host.click("Finish");
        assertTrue(host.until(() -> ControlPanel.controlStatus.getLayout() == V.enmLayout.Default, 3000));
        assertEquals(driver, jsonClasses.filterContent.nominatedId.get(0));
        // The first nominated entry pairs this driver with the four stars that were sent.
        assertEquals(4.0, jsonClasses.filterContent.nominatedPassengerVote.get(0), 0);
    }
}
