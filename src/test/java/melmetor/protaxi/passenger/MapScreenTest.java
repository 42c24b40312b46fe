/*
 * Opens the map and checks the located pickup and the high-accuracy status, then sets the pickup
 * by hand: a typed search, the second result, Done and Yes. The manual pickup is checked in four
 * places: the camera, the place text, the ready_manual status and the position Probe reads from
 * the server. action_place then brings the marker, camera, text and server position back to the
 * located point. text is this file's own copy of the text-reading helper.
 */
package melmetor.protaxi.passenger;

import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: the map screen locates the passenger; the pickup is set by hand from a typed search, sent
 * to the server, and the re-centre button brings the GPS position back.
 */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void setsThePickupByHandAndRecentres() {
        MainActivity main = host.onMap("888123456", "Maria");
        // Passenger.marker and mapClass.map are static fields, read directly to see where the
        // pickup and the camera are.
        assertEquals(new LatLng(42.6980, 23.3222), Passenger.marker.getPosition());
        assertEquals(main.getString(R.string.high_accuracy), text(main, R.id.arriving_upto));
        assertTrue(main.findViewById(R.id.btn_main).isShown());

        host.click(main.findViewById(R.id.set_search));
        host.type(R.id.autocompleteEditTextView, "Vitosh");
        ((TextView) main.findViewById(R.id.autocompleteEditTextView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(1000);
        host.pick("Vitoshka Restaurant"); // the second row
        host.run(1000);
        // Picking a result moves the camera to that point before anything is confirmed.
        assertEquals(new LatLng(42.6938, 23.32), mapClass.map.getCameraPosition().target);
        host.click("Done");
        host.click("Yes");
        host.run(1000);
        assertTrue(text(main, R.id.textCurrentPlace), text(main, R.id.textCurrentPlace).contains("Vitoshka Restaurant"));
        assertEquals(main.getString(R.string.ready_manual), text(main, R.id.arriving_upto));
        // The 1e-9 tolerance requires the server to hold exactly the picked coordinates.
        assertArrayEquals(new double[]{42.6938, 23.32}, Probe.positionOf(host.server, "359888123456"), 1e-9);

        host.click(main.findViewById(R.id.action_place));
        host.run(1000);
        assertEquals(new LatLng(42.6980, 23.3222), Passenger.marker.getPosition());
        assertEquals(new LatLng(42.6980, 23.3222), mapClass.map.getCameraPosition().target);
        assertTrue(text(main, R.id.textCurrentPlace), text(main, R.id.textCurrentPlace).contains("Sveta Nedelya Square"));
        // Re-centring also sends the located position to the server, replacing the manual one.
        assertArrayEquals(new double[]{42.6980, 23.3222}, Probe.positionOf(host.server, "359888123456"), 1e-9);
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
