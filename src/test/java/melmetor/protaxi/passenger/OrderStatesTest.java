/*
 * Walks one order through every way it can end, against the server that AppHost runs and that
 * Probe inspects by key. Each cancel path ends in backOnTheMap, which waits for the Default layout
 * and checks the server's final state. The steps run in a fixed order because later ones depend on
 * earlier ones: eleven drivers are taken off duty before the no-taxi cases. As a result, the final
 * pending order can only be taken by the twelfth driver.
 */
package melmetor.protaxi.passenger;

import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The order's states and their ways out: cancel while searching and on the way (both answers to
 * "has the driver set off?"), no taxi free: call a company from the list, or keep searching as a
 * pending order that is cancelled or taken by a driver further away.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatesTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Returns one field of the latest order the server holds, looked up by key.
     */
    private Object order(String key) {
        return Probe.lastOrder(host.server).get(key);
    }

    /**
     * Waits up to 3 s for the Default layout, then requires the server to show the order as "end"
     * with the given resultOrder; every cancel here passes 2.
     */
    private void backOnTheMap(int resultOrder) {
        assertTrue(AppHost.screen(), host.until(() -> ControlPanel.controlStatus.getLayout() == V.enmLayout.Default, 3000));
        assertEquals("end", order("state"));
        assertEquals(resultOrder, order("resultOrder"));
    }

    /**
     * Places an order and waits up to 60 s of simulated time for the driver's ACCEPTED dialog,
     * then dismisses it, leaving the order in its on-the-way stage.
     */
    private void accepted() {
        host.order("Vitosha");
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        host.click("OK");
    }

    @Test
    public void cancelAtEachStageAndNoTaxiFree() {
        host.onMap("888123456", "Maria");
        host.order("Vitosha");
        host.click("Cancel order");
        backOnTheMap(2);

        accepted();
        host.click("Cancel order");
        host.click("Yes"); // the driver has set off: cancel only if you must
        host.click("Cancel the order");
        backOnTheMap(2);

        accepted();
        List<Marker> onMap = ReflectionHelpers.getField(mapClass.map, "markers"); // none the app lost hold of
        // Every marker the map holds must still be referenced by the app: the passenger, the
        // destination, the asking driver or a radar driver.
        for (Marker m : onMap)
            assertTrue(m == Passenger.marker || m == mapClass.destinationPlace.marker
                    || m == TaxiDrivers.currentAskingDriver.marker
                    || TaxiDrivers.listRadar.stream().anyMatch(d -> d.marker == m));
        host.click("Cancel order");
        host.click("No");
        host.click("Keep the order");
        host.run(1000);
        // "Keep the order" brings back the Pickup layout, and the server still shows the order as
        // "confirmed".
        assertEquals(V.enmLayout.Pickup, ControlPanel.controlStatus.getLayout());
        assertEquals("confirmed", order("state"));
        host.click("Cancel order");
        host.click("No");
        host.click("Yes, cancel");
        backOnTheMap(2);

        // Takes drivers 1 to 11 off duty so the next order finds no free taxi; %012d pads the
        // index to the twelve digits of the id's last group.
        for (int i = 1; i <= 11; i++) Probe.offDuty(host.server, String.format("d1000000-0000-4000-8000-%012d", i));
        host.order("Vitosha");
        host.click("Call a company");
        assertTrue(host.until(() -> AppHost.withText("Please call one of the taxi companies") != null, 3000));
        host.click("OK");
        ListView companies = host.top().findViewById(R.id.CallCompanies).findViewById(android.R.id.list);
        companies.scrollListBy(companies.getHeight()); // a swipe up to the last company
        host.step();
        // The row index is relative to the first visible position, so the third company (position
        // 2) is still found after the scroll; its call button fires an intent that host.outside
        // records.
        host.click(companies.getChildAt(2 - companies.getFirstVisiblePosition()).findViewById(R.id.company_calling));
        // The last intent recorded in host.outside carries the dialled number as its
        // scheme-specific part.
        assertEquals("+35929333333", host.outside.get(host.outside.size() - 1).getData().getSchemeSpecificPart());
        host.top().onBackPressed();

        host.order("Vitosha");
        host.click("Keep searching");
        // "Keep searching" turns the request into a pending order, which the server marks
        // "delayed".
        assertTrue(host.until(() -> AppHost.screen().contains("Order scheduled in"), 15000));
        assertEquals("delayed", order("state"));
        host.click("Cancel order");
        backOnTheMap(2);

        host.order("Vitosha");
        host.click("Keep searching");
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 90000));
        // With drivers 1 to 11 off duty, only driver 12, who is further away, can take the pending
        // order.
        assertEquals("d1000000-0000-4000-8000-000000000012", TaxiDrivers.currentAskingDriver.id.toString());
        host.click("OK");
        assertTrue(host.until(() -> AppHost.withText("just arrived") != null, 90000));
    }
}
