/*
 * Checks both ends of an invitation. A referral link is set on the host before onMap registers,
 * and the server must store its payload as the user's referrer. The menu's Share entry then must
 * produce a share intent that carries the user's own id. Finally the activity is stopped for
 * longer than the map's close timeout and then resumed, and it must stay open.
 */
package melmetor.protaxi.passenger;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.UUID;

import standin.Probe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: invitations — a passenger who came through a friend's link registers with the friend's code,
 * and invites others with a link to their own; the app waits while the invite screen is open.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void registersWithTheFriendsCodeAndInvitesWithOwn() {
        String friend = UUID.randomUUID().toString();
        // The link's payload is "p" plus the friend's code; the test expects registration to send
        // exactly that as the referrer.
        host.link = Uri.parse("https://protaxi.page.link/?link=p" + friend);
        MainActivity main = host.onMap("888123456", "Maria");
        // me[0] is the server's user id and me[1] the referrer code the user registered with.
        String[] me = Probe.idAndReferrerOf(host.server, "359888123456");
        assertEquals("p" + friend, me[1]);

        host.click(main.findViewById(R.id.action_menu));
        host.run(300);
        host.click("Share");
        Intent invite = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        assertEquals(Uri.parse("p" + me[0]), invite.getParcelableExtra("deep_link"));
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.install_app)));

        // the invite screen covers the app for more than the minute after which the map would close it
        ActivityController<? extends android.app.Activity> c = host.activities.get(MainActivity.class);
        c.pause().stop();
        // idleFor runs every main-looper task that falls due in those 70 s, so a timer set for one
        // minute would already have fired here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        host.step();
        c.restart().start().resume();
        host.run(1000);
        // After resuming, the map must still be open, still on its Default layout, and the server
        // must have recorded no closed session.
        assertFalse(main.isFinishing());
        assertEquals(V.enmLayout.Default, ControlPanel.controlStatus.getLayout());
        assertEquals(0, Probe.closedSessions(host.server));
    }
}
