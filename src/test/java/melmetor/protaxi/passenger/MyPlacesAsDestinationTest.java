/*
 * Saves two places on the server through addPlace before the app opens. It then starts a real
 * order and opens My places from the order's first page, without ever opening the options panel.
 * Picking the second place must fill the to, latTo and lngTo fields of
 * jsonClasses.contentsNewOrder, the static order being built.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A passenger's saved places are offered as destinations on the new order's first page (My places)
 * from the start, before the options panel was ever opened; the picked one gives the coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPlacesAsDestinationTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void savedPlacesAreOfferedOnTheFirstOrderPage() {
        String auth = host.known("359888123456", "Maria");
        place(auth, "Work", "Vitosha Blvd 12, Sofia", 42.6925, 23.3196);
        place(auth, "Gym", "Tsar Osvoboditel Blvd 7, Sofia", 42.6944, 23.3306);
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");

        host.click(main.findViewById(R.id.to_my_places));
        host.pick("Tsar Osvoboditel Blvd 7, Sofia");
        // The picked row is found by its address, which is also the text stored as the
        // destination.
        assertEquals("Tsar Osvoboditel Blvd 7, Sofia", jsonClasses.contentsNewOrder.to);
        // Coordinates are compared within 1e-6, allowing small rounding between the server and the
        // order fields.
        assertEquals(42.6944, jsonClasses.contentsNewOrder.latTo, 1e-6);
        assertEquals(23.3306, jsonClasses.contentsNewOrder.lngTo, 1e-6);
    }

    /** A place the passenger saved on another client. */
    private static void place(String auth, String name, String address, double lat, double lng) {
        AppHost.api("addPlace", "{\"auth\":\"" + auth + "\",\"lat\":" + lat + ",\"lng\":" + lng
                + ",\"address\":\"" + address + "\",\"name\":\"" + name + "\",\"info\":\"\"}");
    }
}
