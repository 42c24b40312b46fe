/*
 * Tests the pickup search and moving the pickup by hand. A search of two characters is refused
 * with a toast and opens no popup. A suggestion picked from "Vitosh" moves the camera to its
 * place. The drag helper then moves the map with synthetic touches, and answering "No" after
 * "Done" restores the GPS position on the marker, the label and the server.
 */
package melmetor.protaxi.passenger;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The pickup search's rules: a search of fewer than 3 characters is refused; a suggestion moves
 * the map to its place; a dragged map moves the pickup; "No" to the changed position brings the
 * GPS position back.
 */
@RunWith(RobolectricTestRunner.class)
public class PickupSearchTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void searchSuggestionDragAndNo() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.set_search));
        host.type(R.id.autocompleteEditTextView, "Vi");
        ((TextView) main.findViewById(R.id.autocompleteEditTextView)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.run(1000);
        assertEquals(main.getString(R.string.min_search_string_length), ShadowToast.getTextOfLatestToast());
        // A refused search opens no suggestion popup, so only the activity's window is shown.
        assertEquals(AppHost.screen(), 1, AppHost.windows().size());

        host.focus();
        // The field is focused again before typing so that the typing brings up suggestions.
        main.findViewById(R.id.autocompleteEditTextView).requestFocus();
        host.type(R.id.autocompleteEditTextView, "Vitosh");
        host.run(1000);
        host.pick("Vitoshka Restaurant"); // a suggestion, resolved by placeDetails
        host.run(1000);
        assertEquals(new LatLng(42.6938, 23.32), mapClass.map.getCameraPosition().target);
        assertTrue(MapScreenTest.text(main, R.id.textCurrentPlace).contains("Vitoshka Restaurant"));

        drag(MainActivity.mapFragment.getView(), 0, 300);
        host.run(1000);
        // The drag changes the current position, and the camera target follows it exactly.
        assertNotEquals(42.6938, V.currentPosition.getLatitude(), 1e-4);
        assertEquals(V.currentPosition.getLatitude(), mapClass.map.getCameraPosition().target.latitude, 1e-9);
        host.click("Done");
        // "No" to the changed position puts the pickup back at the GPS fix.
        host.click("No");
        host.run(1000);
        assertEquals(new LatLng(42.6980, 23.3222), Passenger.marker.getPosition());
        assertTrue(MapScreenTest.text(main, R.id.textCurrentPlace).contains("Sveta Nedelya Square"));
        // The server also ends with the GPS position for this passenger.
        assertArrayEquals(new double[]{42.6980, 23.3222}, Probe.positionOf(host.server, "359888123456"), 1e-9);
    }

    /** A finger drags the map by (dx, dy) pixels. */
    private void drag(View map, float dx, float dy) {
        // Sends DOWN at the view's centre, then ten MOVE events 10 ms apart, each adding a tenth
        // of the offset (with dy 300 the y steps by 30), then UP at the full offset 110 ms after
        // DOWN.
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++)
            map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        host.step();
    }
}
