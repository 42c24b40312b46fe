/*
 * Drives the statusBar service directly, without launching any activity. Static V fields stand in
 * for the app's state, a receiver on the package-name broadcast logs each answer's method, and
 * command starts the service with a method extra. poll forces one request in a given order status
 * and returns what came back; settle waits until that request is answered. The single test walks
 * through the 12 s period, the status matrix, a late GPS fix and a stopped service in that order,
 * so later steps inherit the statics that earlier ones set.
 */
package melmetor.protaxi.passenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The status service's poll: one request per 12 s once "listen" started it, at once on "force",
 * and by the order status: the position while neutral, the search while an order is searched or
 * pending, the ride while confirmed; none from a test booking's search or ride, none offline.
 * The answers come back as broadcasts named after the poll. A stopped service polls no more, and
 * no "no location" report follows the first fix.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusPollTest {

    private final AppHost host = new AppHost();
    private final List<String> answers = new ArrayList<>();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void pollsByStatus() {
        // Set directly because no activity runs. The package name is also the broadcast action
        // registered below, and auth, network and both positions give the service what a position
        // request needs.
        V.PACKAGE_NAME = host.app.getPackageName();
        V.auth = UUID.randomUUID();
        V.network = true;
        V.currentPosition = new Location("gps");
        V.gpsPosition = new Location("gps");
        host.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Logs only the answer's "method" extra, so the assertions compare poll names in
                // the order they arrived.
                answers.add(intent.getStringExtra("method"));
            }
        }, new IntentFilter(V.PACKAGE_NAME));
        ControlPanel.controlStatus.status = V.enmStatus.neutral;

        command("listen");
        settle();
        assertEquals(Collections.singletonList("sendPassengerPosition"), answers);
        // Nine seconds after the first poll no second one has come; three more seconds complete
        // the 12 s period and bring exactly one.
        host.run(9000);
        assertEquals(1, answers.size());
        host.run(3000);
        settle();
        assertEquals(Arrays.asList("sendPassengerPosition", "sendPassengerPosition"), answers);

        assertEquals(Collections.singletonList("getNominatedDriver"), poll(V.enmStatus.process));
        assertEquals(Collections.singletonList("listenForArrival"), poll(V.enmStatus.confirmed));
        V.hasFirebas = true; // the push service is on: the search's answers come by push
        assertEquals(Collections.emptyList(), poll(V.enmStatus.process));
        assertEquals(Collections.singletonList("listenForArrivalShort"), poll(V.enmStatus.confirmed));
        V.hasFirebas = false;
        // With isRunningTest set, searched and confirmed orders poll nothing, while a delayed one
        // still asks getNominatedDriver.
        V.isRunningTest = true;
        assertEquals(Collections.emptyList(), poll(V.enmStatus.process));
        assertEquals(Collections.emptyList(), poll(V.enmStatus.confirmed));
        assertEquals(Collections.singletonList("getNominatedDriver"), poll(V.enmStatus.delayed));
        V.isRunningTest = false;
        // Offline, even the neutral position poll is skipped.
        V.network = false;
        assertEquals(Collections.emptyList(), poll(V.enmStatus.neutral));

        host.grantAll(); // a first fix 4 s after the providers were asked: no "no location" after it
        command("api");
        host.run(4000);
        host.fix(42.698, 23.3222, 10);
        // Twenty more seconds after the fix give any delayed no-location report time to arrive.
        host.run(20000);
        assertFalse(answers.toString(), answers.contains("nolocationprovider"));

        host.app.stopService(new Intent(host.app, statusBar.class)); // no polls until a new one listens
        host.step();
        V.network = true;
        // Cleared after the network is back on, so 13 s, longer than one 12 s period, would catch
        // any poll the stopped service still sent.
        answers.clear();
        host.run(13000);
        assertEquals(Collections.emptyList(), answers);
        command("listen");
        settle();
        assertEquals(Collections.singletonList("sendPassengerPosition"), answers);
    }

    private void command(String method) {
        // The method travels as an extra on the start intent; the step then lets the service act
        // on it before the test goes on.
        host.app.startService(new Intent(host.app, statusBar.class).putExtra("method", method));
        host.step();
    }

    /** A forced poll in the status, and the answers it brought. */
    private List<String> poll(V.enmStatus status) {
        // Cleared first so that only this forced poll's answers are returned. The result is a copy
        // because the next poll clears the shared list.
        answers.clear();
        ControlPanel.controlStatus.status = status;
        command("force");
        settle();
        return new ArrayList<>(answers);
    }

    /** The next tick, then until the poll it may have sent is answered. */
    private void settle() {
        // 600 ms covers the next tick. The wait then lasts up to 10 s while V.isBusy marks a
        // request in flight, and one more step follows for its answer.
        host.run(600);
        host.until(() -> !V.isBusy, 10000);
        host.step();
    }
}
