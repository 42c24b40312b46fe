/*
 * Opens the profile from the drawer and edits it through its dialog, which the edit helper fetches
 * as the latest dialog. The type helper sets a field and lets the looper run before Save's state
 * is checked. First, an invalid phone alone leaves Save off; saving a name next to it sends only
 * the name. A properly formatted phone is then saved, found on the server under its digits and
 * kept as typed on screen and in InternalStorage.
 */
package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: my profile — name and phone shown, edited in the dialog, kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void editsNameAndPhone() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.action_menu));
        host.click("My profile");
        host.run(300);
        assertEquals("Maria", text(main, R.id.onstart_my_name));
        // The phone is shown with the country code in front of the registered number.
        assertEquals("359888123456", text(main, R.id.onstart_my_phone));

        // a phone that is no number for +359 is refused: with it alone Save stays off, and it is not sent
        Dialog d = edit(main);
        View save = d.findViewById(R.id.popup_my_data_save);
        type(d, R.id.my_phone, "12345");
        assertFalse(save.isEnabled());
        type(d, R.id.my_name, "Maria Ivanova ");
        // A valid name change enables Save even though the phone next to it is invalid.
        assertTrue(save.isEnabled());
        host.click(save);
        // The name was typed with a trailing space, and it is saved trimmed.
        assertTrue(host.until(() -> text(main, R.id.onstart_my_name).equals("Maria Ivanova"), 3000));
        assertEquals("Maria Ivanova", Probe.nameOf(host.server, "359888123456"));
        // The refused phone is not sent, so the old one stays.
        assertEquals("359888123456", text(main, R.id.onstart_my_phone));

        d = edit(main);
        type(d, R.id.my_phone, "+359 887 654 321");
        host.click(d.findViewById(R.id.popup_my_data_save));
        assertTrue(host.until(() -> text(main, R.id.onstart_my_phone).equals("+359 887 654 321"), 3000));
        // The server finds the passenger under the digits alone, without the plus or the spaces.
        assertEquals("Maria Ivanova", Probe.nameOf(host.server, "359887654321"));
        // The phone is stored in the spaced form it was typed in.
        assertEquals("+359 887 654 321", new InternalStorage(main).getPhoneNumber());
    }

    private Dialog edit(MainActivity main) {
        host.click(main.findViewById(R.id.edit_settings_person));
        // Opening the editor shows a dialog, fetched as the latest one shown.
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
        // Lets the looper run so whatever the change posted has run before the next check.
        host.step();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
