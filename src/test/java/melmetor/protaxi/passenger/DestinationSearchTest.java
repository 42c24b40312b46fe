/*
 * Checks two things. Searching the destination field and picking a result row must store that
 * row's coordinates as the order's destination. Showing the destination on the map must not change
 * the position the server holds for the passenger.
 */
package melmetor.protaxi.passenger;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** A row picked from the search results for the destination gives that row's place, as for the pickup. */
@RunWith(RobolectricTestRunner.class)
public class DestinationSearchTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void thePickedRowIsTheDestination() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");
        TextView to = main.findViewById(R.id.autoCompleteTextView);
        to.setText("Vitosh");
        host.step();
        // The IME search action starts the query for the typed text.
        to.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(1000);
        // Picking the second row rather than the first shows the choice follows the tapped row and
        // not the top result.
        host.pick("Vitoshka Restaurant"); // the second row
        host.run(1000);
        assertEquals(42.6938, jsonClasses.contentsNewOrder.latTo, 1e-9);
        assertEquals(23.32, jsonClasses.contentsNewOrder.lngTo, 1e-9);

        host.click(main.findViewById(R.id.to_in_map)); // the destination on the map
        host.run(13000); // a poll: the passenger is still at the pickup
        // Probe.positionOf looks the passenger up by the full number 359888123456. The 1e-9
        // tolerance demands the exact pickup coordinates.
        assertArrayEquals(new double[]{42.6980, 23.3222}, Probe.positionOf(host.server, "359888123456"), 1e-9);
    }
}
