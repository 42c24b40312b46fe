/*
 * Opens the help slideshow from the menu and goes through its five pages by setting the pager's
 * item, checking that each page's caption leads the screen text. Back then closes the pager and
 * returns to the main screen with the menu and the main button.
 */
package melmetor.protaxi.passenger;

import android.support.v4.view.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: the help slideshow — five pages, each with its caption in the bar; Back closes it. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void showsFivePagesAndBackCloses() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.action_menu));
        host.run(300);
        host.click("How it works");
        host.run(300);
        ViewPager pages = main.findViewById(R.id.helpPager);
        // The adapter count fixes the number of pages at five, one for each caption in the array
        // below.
        assertEquals(5, pages.getAdapter().getCount());
        int[] captions = {R.string.help_1_text, R.string.help_2_text, R.string.help_3_text, R.string.help_4_text, R.string.help_5_text};
        for (int i = 0; i < 5; i++) {
            pages.setCurrentItem(i); // the user swipes
            // The wait lets the page change update the bar before the caption is read.
            host.run(300);
            // screen() starts with "screen: " and the bar's caption followed by " |". startsWith
            // therefore checks the caption in the bar, not the same text further down the page.
            assertTrue(AppHost.screen(), AppHost.screen().startsWith("screen: " + main.getString(captions[i]) + " |"));
        }

        main.onBackPressed();
        host.run(300);
        assertFalse(pages.isShown());
        // After Back the bar shows [Menu] again, confirming the slideshow no longer owns the bar.
        assertTrue(AppHost.screen(), AppHost.screen().startsWith("screen: [Menu] |"));
        assertTrue(main.findViewById(R.id.btn_main).isShown());
    }
}
