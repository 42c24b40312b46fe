package melmetor.protaxi.passenger;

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

        host.click(main.findViewById(R.id.action_add_person));
        host.click(AppHost.inRow("Петър Георгиев", R.id.checkBox_history));
        host.click(main.findViewById(R.id.action_add_person));
        host.run(500);
        assertEquals(Arrays.asList(IVAN, NIKOLAY, PETAR), Probe.myTaxisOf(host.server, PHONE));
        assertEquals("Online", DriverCardTest.text(AppHost.inRow("Петър Георгиев", R.id.my_taxis_mode)));
        assertEquals("Offline", DriverCardTest.text(AppHost.inRow("Николай Димитров", R.id.my_taxis_mode)));

        host.click(AppHost.inRow("Иван Петров", R.id.checkBox_delete_my_taxis));
        host.click(main.findViewById(R.id.action_delete));
        host.run(500);
        assertEquals(Arrays.asList(NIKOLAY, PETAR), Probe.myTaxisOf(host.server, PHONE));
        assertNull(AppHost.screen(), AppHost.withText("Иван Петров"));
        assertNotNull(AppHost.withText("Петър Георгиев"));
    }
}
