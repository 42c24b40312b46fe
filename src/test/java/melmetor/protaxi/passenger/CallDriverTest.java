/*
 * Checks that with the server setting communicationMode at 0, the driver's button on an accepted
 * order starts a phone call to the driver instead of opening the chat dialog.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** In a city whose passengers talk to drivers by phone (communication mode 0), the driver's button calls. */
@RunWith(RobolectricTestRunner.class)
public class CallDriverTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void theButtonCallsTheDriverInsteadOfChatting() {
        Probe.setting(host.server, "communicationMode", 0);
        host.onMap("888123456", "Maria");
        host.order("Vitosha");
        // The server gets up to 60 s to accept the order. Clicking OK then dismisses the
        // acceptance dialog.
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        host.click("OK");

        host.click("Call");
        // host.outside is read as the list of intents sent out of the app, and its last entry is
        // the call.
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("+359888100001", call.getData().getSchemeSpecificPart());
        // A null dlgChat shows that the button did not also open the chat.
        assertNull(MainActivity.layoutManager.dlgChat);
    }
}
