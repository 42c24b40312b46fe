/*
 * Runs the first start through host.onMap with a nine-digit number and a name, then checks the
 * outcome in three places. The server holds the name under the number with 359 in front,
 * InternalStorage holds that same full number, and the map screen names the located pickup place.
 */
package melmetor.protaxi.passenger;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: first start — phone number, name, registration on the server, the map opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void registersThePassengerAndOpensTheMap() {
        MainActivity main = host.onMap("888123456", "Maria");

        assertTrue(host.top() instanceof MainActivity);
        assertEquals("Maria", Probe.nameOf(host.server, "359888123456"));
        assertEquals("359888123456", new InternalStorage(main).getPhoneNumber());
        String from = ((TextView) main.findViewById(R.id.textCurrentPlace)).getText().toString();
        // The place text is the failure message, so a wrong location shows what was displayed.
        assertTrue(from, from.contains("Sveta Nedelya Square"));
    }
}
