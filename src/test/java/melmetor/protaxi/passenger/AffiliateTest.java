package melmetor.protaxi.passenger;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job: joining the partner programme — e-mail, password and confirmation checked before sending,
 * the server's refusal told with its message, a failed request told, the success panel.
 */
@RunWith(RobolectricTestRunner.class)
public class AffiliateTest {

    private final AppHost host = new AppHost();
    /**
     * This is set only when the test replaces the stopped host server. It stays null otherwise,
     * and close then skips it.
     */
    private standin.Server restarted;

    @After
    public void close() {
        host.close();
        if (restarted != null) restarted.stop();
    }

    @Test
    public void joinsTheProgramme() throws IOException {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.action_menu));
        host.click("Partner program");
        host.run(300);

        // Each invalid case is caught in the app before anything is sent, and it shows up as the
        // field's error text. The checks are e-mail, then password, then confirmation.
        register(main, "maria@example", "secret1", "secret1");
        assertEquals(main.getString(R.string.error_invalid_email), error(main, R.id.my_email_affiliate));
        register(main, "maria@example.com", "12345", "12345");
        assertEquals(main.getString(R.string.error_invalid_password), error(main, R.id.my_password_affiliate));
        register(main, "maria@example.com", "secret1", "secret2");
        assertEquals(main.getString(R.string.error_confirm_password), error(main, R.id.my_password_confirm_affiliate));
        // No toast shows that no request went out, since both a server answer and a failed request
        // end in a toast.
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing was sent, so no answer

        // the server does not answer: the request throws, the app tells so and keeps the form
        host.server.stop();
        // With the server down the request fails. The test waits up to 3 s of simulated time for
        // the app's error toast and checks that the form is still shown.
        register(main, "maria@example.com", "secret1", "secret1");
        assertTrue(host.until(() -> "Възникна грешка при регистрацията!".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(main.findViewById(R.id.shell_register_form).isShown());

        // The fresh server on the app's port starts empty. The passenger and another partner who
        // holds the taken e-mail are seeded first.
        restarted = standin.Server.start(8760);
        Probe.knows(restarted, V.auth.toString(), "359888123456", "Maria");
        Probe.partner(restarted, "another-passenger", "taken@example.com", true, 0);
        register(main, "taken@example.com", "secret1", "secret1");
        assertTrue(host.until(() -> "This e-mail is already registered.".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertTrue(main.findViewById(R.id.shell_register_form).isShown());

        // The same form is sent again. Success replaces the form with the success panel, and the
        // server records the e-mail under the passenger's number with its country code.
        register(main, "maria@example.com", "secret1", "secret1");
        assertTrue(host.until(() -> main.findViewById(R.id.shell_register_success).isShown(), 3000));
        assertTrue(AppHost.screen().contains(main.getString(R.string.register_success)));
        assertEquals("maria@example.com", Probe.partnerOf(restarted, "359888123456"));
    }

    private void register(MainActivity main, String email, String password, String confirm) {
        host.type(R.id.my_email_affiliate, email);
        host.type(R.id.my_password_affiliate, password);
        host.type(R.id.my_password_confirm_affiliate, confirm);
        host.click(main.findViewById(R.id.register_affiliate));
    }

    /**
     * getError is null when the field passed validation. The helper turns the error into a String
     * for assertEquals.
     */
    private static String error(MainActivity main, int id) {
        CharSequence e = ((TextView) main.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
