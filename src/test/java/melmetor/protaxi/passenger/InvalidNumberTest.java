/*
 * Launches the app with all permissions granted and drives the first-start screens directly. A
 * nine-digit number sets the phone_number_ok label and an eight-digit one clears it. Submitting
 * the short number shows the enter_phone toast, keeps the number field and leaves the server with
 * no users. A valid number then leads to the name field, where a two-letter name still registers
 * the passenger but stores an empty name.
 */
package melmetor.protaxi.passenger;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job: first start with a number that is no phone number: it is not accepted and nothing is sent;
 * then a name too short to keep.
 */
@RunWith(RobolectricTestRunner.class)
public class InvalidNumberTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void anInvalidNumberIsNotSentAndAShortNameIsNotKept() {
        host.grantAll().launch();
        assertTrue(host.until(() -> host.top().findViewById(R.id.firstTel).isShown(), 5000));
        TextView label = host.top().findViewById(R.id.phoneNumberLabel);
        host.type(R.id.firstTel, "888123456");
        assertEquals(host.app.getString(R.string.phone_number_ok), label.getText().toString());

        host.type(R.id.firstTel, "88812345");
        // One digit fewer empties the label, so the label follows every change of the field.
        assertEquals("", label.getText().toString());
        host.click(host.top().findViewById(R.id.submit_phone_number));
        // The 3000 ms wait leaves time for any request, so zero users below means nothing was
        // sent, not that it had not arrived yet.
        host.run(3000);

        assertEquals(host.app.getString(R.string.enter_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(host.top().findViewById(R.id.firstTel).isShown());
        assertEquals(0, Probe.users(host.server));

        // a name too short to keep: the passenger registers unnamed and the map opens
        host.type(R.id.firstTel, "888123456");
        host.click(host.top().findViewById(R.id.submit_phone_number));
        // The name field appearing shows the valid number was accepted this time.
        assertTrue(host.until(() -> host.top().findViewById(R.id.firstName).isShown(), 5000));
        host.type(R.id.firstName, "Al");
        host.click(host.top().findViewById(R.id.submit_name_mail));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 5000));
        // The server's name is empty, so the two-letter name was dropped rather than sent.
        assertEquals("", Probe.nameOf(host.server, "359888123456"));
    }
}
