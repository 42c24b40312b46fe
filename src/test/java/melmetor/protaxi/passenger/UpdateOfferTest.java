/*
 * Seeds the server with a known user and a newer app version, launches, and waits for the update
 * dialog. It checks that Splash holds there rather than going on, then taps Later and expects the
 * map.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertTrue;

/** A later start while the server knows a newer app version: the update is offered, "Later" goes on to the map. */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void offersTheUpdateThenGoesOn() {
        InternalStorage storage = new InternalStorage(host.app);
        storage.setPhoneNumber("359888123456");
        Probe.knows(host.server, storage.auth(host.app).toString(), "359888123456", "Maria");
        // firstInit reports this number as the current version, and the test expects it to count
        // as newer than the app.
        Probe.appVersion(host.server, 405);

        host.grantAll().launch();
        assertTrue(host.until(() -> AppHost.withText(host.app.getString(R.string.update_available)) != null, 5000));
        // The extra two seconds show that Splash waits on the offer instead of moving to the map
        // by itself.
        host.run(2000);
        assertTrue(host.top() instanceof Splash);
        host.click(host.app.getString(R.string.later));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 5000));
    }
}
