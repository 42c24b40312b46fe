/*
 * Quits through the drawer's last item and checks three results: MainActivity finishes and is
 * destroyed, host.service is null, and the server counts exactly one closed session.
 */
package melmetor.protaxi.passenger;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job: quitting from the drawer — the server hears the app close, the status service stops, the app ends. */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = host.onMap("888123456", "Maria");
        // The status service is running once the map is shown.
        assertTrue(host.service != null);
        host.click(main.findViewById(R.id.action_menu));
        ListView items = main.findViewById(R.id.left_drawer);
        items.setSelection(items.getCount() - 1); // the user scrolls down
        host.run(300);
        host.click("Exit");
        assertTrue(host.until(() -> host.activity(MainActivity.class) == null, 3000));
        // One more step lets the destruction callbacks run before their effects are checked.
        host.step();
        assertTrue(main.isDestroyed());
        assertNull(host.service); // stopped as the map screen went
        // Exactly one close is reported, not one per callback.
        assertEquals(1, Probe.closedSessions(host.server));
    }
}
