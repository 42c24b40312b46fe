/*
 * Drops the network on the map, dismisses the notice, then presses Back twice one second apart. It
 * checks that MainActivity finishes, the status service is gone, and the server recorded no closed
 * session.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quitting without a network: Back twice within 3 s still closes the app; the server cannot hear it. */
@RunWith(RobolectricTestRunner.class)
public class QuitOfflineTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void backTwiceClosesWithoutNetwork() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.network(false);
        host.run(1000);
        host.click("OK"); // the notice that the network is gone
        main.onBackPressed();
        host.run(1000);
        // The second Back comes 1 s after the first, inside the 3 s window.
        main.onBackPressed();
        assertTrue(AppHost.screen(), host.until(() -> host.activity(MainActivity.class) == null, 3000));
        host.step();
        assertNull(host.service);
        // With no network, the close never reaches the server, so it counts none.
        assertEquals(0, Probe.closedSessions(host.server));
    }
}
