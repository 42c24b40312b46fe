/*
 * Seeds two past rides and two drivers in my taxis, then works on the my taxis tab. It adds PETAR
 * from the history suggestions, deletes a ticked driver, and checks the list after a background
 * round trip and after scrolling. Probe.myTaxisOf returns the server's my taxis in order, and each
 * add and delete is checked against it. addFromHistory, also used by HistoryTest, clicks
 * add-person to open the suggestions, ticks the named driver, then clicks add-person again to add
 * the ticked ones.
 */
package melmetor.protaxi.passenger;

import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job: my taxis — add a driver from the history suggestions, tick and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyTaxisTest {

    private static final String PHONE = "359888123456";
    private static final String IVAN = "d1000000-0000-4000-8000-000000000001";
    private static final String NIKOLAY = "d1000000-0000-4000-8000-000000000004"; // offline
    private static final String PETAR = "d1000000-0000-4000-8000-000000000005";

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void addsADriverFromHistoryAndRemovesIt() {
        String auth = host.known(PHONE, "Maria");
        AppHost.pastRide(auth, IVAN);
        AppHost.pastRide(auth, PETAR);
        AppHost.api("addToMyTaxis", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + IVAN + "\"}");
        AppHost.api("addToMyTaxis", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + NIKOLAY + "\"}");
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        host.click("MY TAXIS");

        addFromHistory(host, main, "Петър Георгиев");
        // PETAR goes to the end, after the two drivers added through the API.
        assertEquals(Arrays.asList(IVAN, NIKOLAY, PETAR), Probe.myTaxisOf(host.server, PHONE));
        assertEquals("Online", DriverCardTest.text(AppHost.inRow("Петър Георгиев", R.id.my_taxis_mode)));
        // NIKOLAY's row reads Offline while PETAR's reads Online, so the mode column follows each
        // driver's own status.
        assertEquals("Offline", DriverCardTest.text(AppHost.inRow("Николай Димитров", R.id.my_taxis_mode)));

        host.click(AppHost.inRow("Иван Петров", R.id.checkBox_delete_my_taxis));
        host.click(main.findViewById(R.id.action_delete));
        host.run(500);
        // Only IVAN is removed, and the others keep their order.
        assertEquals(Arrays.asList(NIKOLAY, PETAR), Probe.myTaxisOf(host.server, PHONE));
        assertNull(AppHost.screen(), AppHost.withText("Иван Петров"));
        assertNotNull(AppHost.withText("Петър Георгиев"));

        // the app goes to the background and back: the list keeps one "no taxis" view behind it
        host.activities.get(MainActivity.class).pause().stop().restart().start().resume();
        host.step();
        ListView list = AppHost.list("Петър Георгиев");
        ViewGroup parent = (ViewGroup) list.getParent();
        // Counts the siblings of the list that hold btn_empty_list. Exactly one empty view must
        // remain after the resume.
        int empty = 0;
        for (int i = 0; i < parent.getChildCount(); i++)
            if (parent.getChildAt(i).findViewById(R.id.btn_empty_list) != null) empty++;
        assertEquals(1, empty);

        // more drivers than the screen holds, added on another device: scrolled rows show their own
        for (int i = 6; i <= 12; i++)
            AppHost.api("addToMyTaxis", "{\"auth\":\"" + auth + "\",\"driverID\":\"" + String.format("d1000000-0000-4000-8000-%012d", i) + "\"}");
        // This add makes the app fetch my taxis again, bringing the seven drivers into the list.
        addFromHistory(host, main, "Иван Петров");
        list = AppHost.list("Николай Димитров");
        // Jumping to the last row first scrolls the list away from the top, so the next selection
        // has to rebind row views.
        list.setSelection(MainActivity.listMyTaxis.myTaxisList.size() - 1);
        host.step();
        list.setSelection(3); // the middle rows, on views the top ones left
        host.step();
        // Each visible child must show the entry at getFirstVisiblePosition plus its index. For
        // example, with the first visible position at 3, child 0 shows entry 3 and child 1 shows
        // entry 4. trim strips surrounding spaces from the stored name before the comparison.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(MainActivity.listMyTaxis.myTaxisList.get(list.getFirstVisiblePosition() + i).nameDriver.trim(),
                    DriverCardTest.text(list.getChildAt(i).findViewById(R.id.my_taxis_name)));
    }

    /** On the my taxis tab: add, the driver ticked in the history suggestions, add. */
    static void addFromHistory(AppHost host, MainActivity main, String name) {
        host.click(main.findViewById(R.id.action_add_person));
        host.click(AppHost.inRow(name, R.id.checkBox_history));
        // The same button first opens the suggestions and then adds the ticked drivers. The 500 ms
        // wait lets the request finish before the caller checks.
        host.click(main.findViewById(R.id.action_add_person));
        host.run(500);
    }
}
