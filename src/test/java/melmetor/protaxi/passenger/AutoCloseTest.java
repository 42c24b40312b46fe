/*
 * Robolectric tests of the app closing itself, run through an AppHost that each test creates and
 * that is closed after every test. The single test follows a timeline. Two Back presses more than
 * 3 s apart each warn. The map activity is then stopped and restarted within a minute. Finally it
 * is stopped for a full minute, after which the activity must be gone and the server must count
 * one closed session.
 */
package melmetor.protaxi.passenger;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Quitting by itself: one Back on the map only warns, a second one quits only within 3 s; the map
 * left in the background closes after a minute, unless the user comes back before.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoCloseTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void backTwiceWithin3sAndAMinuteInTheBackground() {
        MainActivity main = host.onMap("888123456", "Maria");
        main.onBackPressed();
        host.step();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        // 3100 ms is just past the 3 s window, so the next Back counts as a first press again.
        host.run(3100);
        // Clearing the recorded toasts makes the next assertion prove that a new warning was
        // shown, not the earlier one.
        ShadowToast.reset();
        main.onBackPressed(); // too late for the first: it warns again
        host.step();
        assertEquals(main.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        host.run(3100);

        ActivityController<? extends Activity> c = host.activities.get(MainActivity.class);
        c.pause().stop(); // the user goes to another app
        // 59 s keeps the stop one second short of the minute. The restart must cancel the pending
        // close, which is checked 120 s later.
        later(59);
        c.restart().start().resume();
        later(120);
        assertFalse(main.isFinishing());
        assertEquals(0, Probe.closedSessions(host.server));

        c.pause().stop();
        later(60);
        // The activity's absence is polled for up to 3000 ms, because the close may land after the
        // idle time.
        assertTrue(host.until(() -> host.activity(MainActivity.class) == null, 3000));
        assertEquals(1, Probe.closedSessions(host.server));
    }

    private void later(int seconds) {
        // Advances the main looper's clock by the given seconds so delayed tasks become due, then
        // gives the host 500 ms more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        host.run(500);
    }
}
