/*
 * Feeds DataParser.parse a hand-written nearby-places reply plus a non-JSON string. The reply
 * holds a full row, a row without name or vicinity, and a row without geometry. The test pins four
 * rules: every result yields one map, a missing name becomes -NA-, a row that cannot be read
 * yields an empty map, and unreadable input yields an empty list.
 */
package melmetor.protaxi.passenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The nearby-places reply (test booking) as DataParser reads it. */
@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    @Test
    public void readsPlacesAndMarksMissingNamesAndBrokenRows() {
        List<HashMap<String, String>> places = new DataParser().parse("{\"results\":["
                + "{\"name\":\"Vitosha Blvd\",\"vicinity\":\"Sofia\",\"reference\":\"r1\","
                + "\"geometry\":{\"location\":{\"lat\":42.69,\"lng\":23.32}}},"
                + "{\"reference\":\"r2\",\"geometry\":{\"location\":{\"lat\":42.7,\"lng\":23.3}}},"
                + "{\"name\":\"no geometry\"}]}");
        assertEquals(3, places.size());
        assertEquals("Vitosha Blvd", places.get(0).get("place_name"));
        // Coordinates come back as strings, not numbers.
        assertEquals("42.69", places.get(0).get("lat"));
        assertEquals("-NA-", places.get(1).get("place_name"));
        assertTrue(places.get(2).isEmpty());
        assertTrue(new DataParser().parse("not json").isEmpty());
    }
}
