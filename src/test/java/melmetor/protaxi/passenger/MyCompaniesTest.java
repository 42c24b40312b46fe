/*
 * Opens the companies list in Settings and flips company switches. After each step it reads the
 * set of company ids the server holds as switched off for this phone. The app keeps at least one
 * company on, and an update the server refuses puts the switch back. company finds a row's switch
 * by its company name, and MyCompaniesUnlistedTest reuses it.
 */
package melmetor.protaxi.passenger;

import android.widget.CompoundButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: my taxi companies — a switch per company reaches the server; the last checked company stays
 * on; an update the server refuses puts the switch back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyCompaniesTest {

    private static final String PHONE = "359888123456";
    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void switchesCompaniesOffAndKeepsTheLastOne() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.action_menu));
        host.click("Settings");
        host.run(300);

        host.click(company("Такси Бета"));
        host.click(company("Такси Гама"));
        host.run(500);
        // Switching off the second and third companies leaves ids 2 and 3 off. The sets compare by
        // content, so order does not matter.
        assertEquals(new TreeSet<>(Arrays.asList(2, 3)), Probe.companiesOffOf(host.server, PHONE));

        // This is the only company still on, so the click must leave it checked and the server set
        // unchanged.
        host.click(company("Такси Алфа"));
        host.run(500);
        assertTrue("the last checked company stays on", company("Такси Алфа").isChecked());
        assertEquals(new TreeSet<>(Arrays.asList(2, 3)), Probe.companiesOffOf(host.server, PHONE));

        host.click(company("Такси Бета"));
        host.run(500);
        // Switching the second company back on leaves only 3 off, and the company kept on goes to
        // the server as on.
        assertEquals("Alfa, kept on, goes as on", Collections.singleton(3), Probe.companiesOffOf(host.server, PHONE));

        // Company 2 is removed on the server, so the next update is refused.
        Probe.companyGone(host.server, 2);
        host.click(company("Такси Гама"));
        host.run(500);
        // The refused switch returns to off, and the server still holds only 3.
        assertFalse("the refused switch is back off", company("Такси Гама").isChecked());
        assertEquals(Collections.singleton(3), Probe.companiesOffOf(host.server, PHONE));
    }

    static CompoundButton company(String name) {
        return (CompoundButton) AppHost.inRow(name, R.id.checkBox_change_availability);
    }
}
