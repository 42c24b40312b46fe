/*
 * Saves one place on the server, then works through the my places tab. It saves the current spot
 * twice through the add dialog, once titled and once untitled, picks a saved place as the pickup,
 * and deletes two ticked places. Probe.placesOf lists the server's places as name|address in
 * saving order, and each save and delete is checked against it. options opens the tab from the
 * drawer, and save fills and submits the add-place dialog, then waits 1000 ms.
 */
package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: my places — save the current spot under a title (a blank title saves it under its address),
 * use a saved place as the pickup, delete ticked places.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesTest {

    private static final String PHONE = "359888123456";
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void savesUsesAndDeletesPlaces() {
        String auth = host.known(PHONE, "Maria");
        AppHost.api("addPlace", "{\"auth\":\"" + auth + "\",\"lat\":42.6925,\"lng\":23.3196,"
                + "\"address\":\"Vitosha Blvd 12, Sofia\",\"name\":\"Work\",\"info\":\"\"}");
        MainActivity main = host.onMapAgain();
        options(main);
        assertNotNull(AppHost.withText("Place: Work"));

        save(main, "Home");
        // Read after save has finished waiting, so it sees the last dialog shown, which must be
        // the progress dialog from the save.
        assertTrue("the wait dialog showed", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        save(main, "");
        // The untitled save is stored with an empty name and the current address, hence the entry
        // that starts with |.
        assertEquals(Arrays.asList("Work|Vitosha Blvd 12, Sofia", "Home|Sveta Nedelya Square, Sofia",
                "|Sveta Nedelya Square, Sofia"), Probe.placesOf(host.server, PHONE));
        assertNotNull(AppHost.withText("Place: Home"));
        // The untitled place's row is found by its address, since it has no title to show.
        assertNotNull(AppHost.inRow("Sveta Nedelya Square, Sofia", R.id.deletePlace));

        host.pick("Place: Work");
        host.run(1000);
        // Picking a place makes it the pickup, and both the From text and the server position
        // follow it.
        assertEquals("From: Vitosha Blvd 12, Sofia", ((TextView) main.findViewById(R.id.textCurrentPlace)).getText().toString());
        assertArrayEquals(new double[]{42.6925, 23.3196}, Probe.positionOf(host.server, PHONE), 1e-6);

        options(main);
        // After the tab is reopened, no row may show the Place: prefix twice.
        assertNull("each place shows its prefix once", AppHost.withText("Place: Place:"));
        host.click(AppHost.inRow("Place: Home", R.id.deletePlace));
        host.click(AppHost.inRow("Sveta Nedelya Square, Sofia", R.id.deletePlace));
        // action_delete removes all ticked places in one step, leaving only the first saved place.
        host.click(main.findViewById(R.id.action_delete));
        host.run(1000);
        assertEquals(Collections.singletonList("Work|Vitosha Blvd 12, Sofia"), Probe.placesOf(host.server, PHONE));
        assertNull(AppHost.withText("Place: Home"));
        host.top().onBackPressed();
        options(main);
        // After Back and reopening, the remaining row still shows the prefix exactly once.
        assertEquals("Place: Work", ((TextView) AppHost.withText("Place: Work")).getText().toString());
    }

    /** Drawer, Settings, the my places tab. */
    private void options(MainActivity main) {
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        host.click("MY PLACES");
    }

    /** The add button, a title typed in the dialog, Save. */
    private void save(MainActivity main, String title) {
        host.click(main.findViewById(R.id.action_add));
        // The add button opens a dialog, and getLatestDialog gets hold of it so its title field
        // and Save button can be reached.
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.editText_name)).setText(title);
        host.click(d.findViewById(R.id.popup_addplace_save));
        host.run(1000);
    }
}
