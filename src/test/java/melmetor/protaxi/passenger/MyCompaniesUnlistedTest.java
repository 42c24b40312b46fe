/*
 * Marks company 2 unlisted and switches it off through the API, then opens Settings, where that
 * company has no row. Company 1 is then removed on the server, so a click on the third company's
 * switch is refused. The switch returns to on and the server still holds only company 2 off. The
 * hidden company's own state survives, and each row keeps its own company's state.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.TreeSet;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A company that is not listed (inList false), switched off on another client: the list shows the
 * others, a switch sends the listed ones, and a refused update puts back each company's own state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyCompaniesUnlistedTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void anUnlistedCompanyKeepsTheSwitchesInLine() {
        Probe.unlisted(host.server, 2);
        String auth = host.known("359888123456", "Maria");
        AppHost.api("updateMyTaxiCompanies", "{\"auth\":\"" + auth + "\",\"companiesID\":[2],\"isChecked\":[false]}");
        MainActivity main = host.onMapAgain();
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);
        // The unlisted company has no row at all.
        assertNull(AppHost.withText("Такси Бета"));

        Probe.companyGone(host.server, 1);
        host.click(MyCompaniesTest.company("Такси Гама"));
        host.run(500);
        // Put back to on, its own previous state, not to the unlisted company's off.
        assertTrue("the refused switch is back on", MyCompaniesTest.company("Такси Гама").isChecked());
        assertEquals(new TreeSet<>(Arrays.asList(2)), Probe.companiesOffOf(host.server, "359888123456"));
    }
}
