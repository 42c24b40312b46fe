/*
 * Runs the whole order wizard once and then compares the order the server received with what was
 * chosen on each page. It picks a destination and adds a note, waits for the route polyline and a
 * priced driver row, and ticks two options. It then tries to untick every driver and sets a tip
 * through the picker's internal setter. The final asserts read the last order through Probe and
 * check each field against the choice behind it.
 */
package melmetor.protaxi.passenger;

import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job: order a taxi — destination, price and route, options, drivers, payment and tip, submit. */
@RunWith(RobolectricTestRunner.class)
public class OrderTaxiTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void theOrderThatReachesTheServerHoldsWhatWasChosen() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");

        host.destination("Vitosha");
        String to = ((TextView) main.findViewById(R.id.autoCompleteTextView)).getText().toString();
        host.type(R.id.onstart_editText, "3rd floor");
        host.next();
        List<?> lines = ReflectionHelpers.getField(mapClass.map, "polylines"); // the route on the map
        assertEquals(1, lines.size());
        // a poll sent before the price was calculated may still answer without prices: the next one has them
        Callable<String> price = () -> ((TextView) ((ListView) main.findViewById(R.id.listRadar)).getChildAt(0).findViewById(R.id.radar_price)).getText().toString();
        // The price must take the form "~12.34 BGN": a tilde, the digits, two decimals and the
        // currency.
        assertTrue(host.until(() -> price.call().matches("~\\d+\\.\\d\\d BGN"), 15000));

        host.click(main.findViewById(R.id.onstart_toggleButton1));
        host.click(main.findViewById(R.id.onstart_toggleButton3));
        host.next();
        ListView list = main.findViewById(R.id.listRadar); // every driver unticked: the last one stays
        for (int i = 0; i < list.getCount(); i++) {
            // setSelection scrolls row i into view and step lays it out, so getChildAt with the
            // index relative to the first visible row finds it.
            list.setSelection(i);
            host.step();
            host.click(list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.checkBox_change_availability));
        }
        TaxiDrivers.taxiDriver last = (TaxiDrivers.taxiDriver) list.getItemAtPosition(list.getCount() - 1);
        // The list refuses to untick its last driver, so that driver is the only one sent in
        // checkedDrivers.
        assertTrue(last.isDriverChecked);
        host.next();
        NumberPicker tips = main.findViewById(R.id.tipsPicker); // a flick of the picker to "2.00"
        // setValueInternal with notify set to true fires the picker's value-change listener the
        // way a user's flick would, which a plain setValue does not.
        ReflectionHelpers.callInstanceMethod(tips, "setValueInternal", ClassParameter.from(int.class, 2),
                ClassParameter.from(boolean.class, true));
        host.step();
        host.next();

        assertTrue(host.until(() -> AppHost.screen().contains("Looking for a taxi"), 3000));
        Map<String, Object> order = Probe.lastOrder(host.server);
        assertEquals(to, order.get("to"));
        // latTo is the destination's latitude as chosen in the wizard.
        assertEquals(42.6925, (Double) order.get("latTo"), 1e-6);
        assertEquals("Sveta Nedelya Square, Sofia", order.get("from"));
        // features holds one digit per option toggle, 1 where it is ticked, followed by the note;
        // ticking toggles 1 and 3 gives "101", then "3rd floor".
        assertEquals("1013rd floor", order.get("features"));
        assertEquals(Collections.singletonList(last.id.toString()), order.get("checkedDrivers"));
        // The payment page was left as it was, and the order carries method id 0.
        assertEquals(0, ((Number) order.get("paymentMethodID")).intValue());
        // Picker value 2 reaches the server as a tip of 2.0.
        assertEquals(2.0, ((Number) order.get("tips")).doubleValue(), 0);
    }
}
