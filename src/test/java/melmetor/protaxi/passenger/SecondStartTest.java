package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: a later start. A fresh process cannot be had in one JVM, so this class is the second start:
 * the server knows the passenger, and the app's storage holds what the first start stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondStartTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void theStoredNumberGoesStraightToTheMap() {
        // The number must be stored before launch. The server record uses the same auth the app
        // sends, so the check below that the server holds exactly one user passes.
        InternalStorage storage = new InternalStorage(host.app);
        storage.setPhoneNumber("359888123456");
        Probe.knows(host.server, storage.auth(host.app).toString(), "359888123456", "Maria");

        host.grantAll().launch();
        boolean[] asked = {false};
        assertTrue(host.until(() -> {
            // Sampled on every poll, because the settings view may show and go between two polls;
            // |= keeps a true once it has been seen.
            asked[0] |= host.top() instanceof Splash && host.top().findViewById(R.id.first_settings).isShown();
            return host.top() instanceof MainActivity;
        }, 5000));
        host.fix(42.6980, 23.3222, 10);
        assertTrue(host.until(() -> Passenger.address.contains("Sveta Nedelya Square"), 5000));

        assertFalse("the phone screen showed", asked[0]);
        assertEquals(1, Probe.users(host.server));
        assertEquals("Maria", Passenger.name);
        // The token the app holds in storage must be the one the server recorded for this number
        // on this start.
        assertEquals(storage.farebaseToken(), Probe.tokenOf(host.server, "359888123456"));
        assertTrue(MapScreenTest.text((MainActivity) host.top(), R.id.textCurrentPlace).contains("Sveta Nedelya Square"));
    }
}
