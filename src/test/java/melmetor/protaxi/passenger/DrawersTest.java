/*
 * Sets four server settings before the user reaches the map. It then opens the left menu and the
 * right discount drawer in turn and checks each one's rendered text. Back must close each drawer,
 * and the check that it is no longer shown runs after 500 ms of host time.
 */
package melmetor.protaxi.passenger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Probe;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job: the drawers as the server's settings make them — a city without the partner programme lists
 * no Share and no partner entries; a discount window opens the right drawer with its hours.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void listsWhatTheCityOffers() {
        Probe.setting(host.server, "isClientCanBePartner", false);
        Probe.setting(host.server, "isDiscountTimeInterval", true);
        Probe.setting(host.server, "isActive", true);
        Probe.setting(host.server, "enableHour1", true);
        MainActivity main = host.onMap("888123456", "Maria");

        host.click(main.findViewById(R.id.action_menu));
        host.run(500);
        String left = AppHost.screen();
        // endsWith pins the tail of the entry list, from Next to Exit, in order. Passing the
        // screen as the message shows the whole list on failure.
        assertTrue(left, left.endsWith("[Next] | [How it works] | [Try a test ride] | [My profile] | [Settings] | [History] | [Exit] |\n"));
        main.onBackPressed();
        host.run(500);
        assertFalse(main.findViewById(R.id.left_drawer).isShown());

        host.click(main.findViewById(R.id.action_discount));
        host.run(500);
        String right = AppHost.screen();
        // Only enableHour1 is set, so just the 10:00 to 12:00 window shows, with its amount and
        // the saving.
        assertTrue(right, right.contains("| Discount during happy hours | 10,00 BGN | 10:00 | – | 12:00 | You save 10,00 BGN"));
        assertFalse(right, right.contains("14:00")); // the second window is off
        main.onBackPressed();
        host.run(500);
        assertFalse(main.findViewById(R.id.right_drawer).isShown());
    }
}
