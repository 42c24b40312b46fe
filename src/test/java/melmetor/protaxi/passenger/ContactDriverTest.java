/*
 * Walks one long scenario over an accepted order with communicationMode 2. It covers text chat, a
 * recorded voice message served back by the local server, and centring the map on the destination.
 * It then covers requests pushed from the driver's side through the driver helper. The chat dialog
 * is read again from MainActivity.layoutManager.dlgChat after each send or push instead of reusing
 * the old reference. The helper posts as TaxiDrivers.currentAskingDriver, so it only works once
 * the order has a driver. Later steps depend on earlier ones: audio indices 0 and 1 follow the
 * order of the two voice messages.
 */
package melmetor.protaxi.passenger;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;
import android.widget.TabHost;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job: contact the driver on the way — text chat (one letter is not sent), a voice message, the map
 * on the destination; and what the driver's app sends: a voice message, call me, lost, cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDriverTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    /**
     * Clicks accept_order on the top activity and returns the dialog that the click left in
     * dlgChat. It is also used to reopen the chat before the audio list is read.
     */
    private Dialog chat() {
        host.click(host.top().findViewById(R.id.accept_order));
        return MainActivity.layoutManager.dlgChat;
    }

    @Test
    public void chatVoiceMessagesTheMapOnTheDestinationAndTheDriversRequests() throws IOException {
        Probe.setting(host.server, "communicationMode", 2); // chat with a phone tab
        MainActivity main = host.onMap("888123456", "Maria");
        host.order("Vitosha");
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        host.click("OK");

        Dialog chat = chat();
        // In mode 2 the button lands on tab 2. Tab 1 is then chosen for text, and tab 0 later for
        // audio.
        assertEquals("the driver's button opens the phone tab", 2, ((TabHost) chat.findViewById(R.id.TabHost01)).getCurrentTab());
        ((TabHost) chat.findViewById(R.id.TabHost01)).setCurrentTab(1);
        ((EditText) chat.findViewById(R.id.chat_send_txt)).setText("k");
        host.click(chat.findViewById(R.id.popup_chat_send));
        // The dialog still showing after sending "k" is the check that a one-letter message is
        // refused.
        assertTrue(chat.isShowing()); // one letter is not sent
        ((EditText) chat.findViewById(R.id.chat_send_txt)).setText("I am at the entrance");
        host.click(chat.findViewById(R.id.popup_chat_send));
        assertTrue(host.until(() -> AppHost.screen().contains("Driver: OK"), 30000));
        // Probe.chat lists what the server received, with P: marking the passenger.
        assertEquals("P: I am at the entrance", Probe.chat(host.server).get(0));
        // a second message: the driver's first answer, read by now, stays under the driver's name
        chat = MainActivity.layoutManager.dlgChat;
        ((EditText) chat.findViewById(R.id.chat_send_txt)).setText("Thanks");
        host.click(chat.findViewById(R.id.popup_chat_send));
        assertTrue(host.until(() -> AppHost.screen().contains("Me: Thanks"), 30000));
        // Passing the screen text as the message shows the whole rendered chat if the driver's
        // reply was relabelled as Me.
        assertFalse(AppHost.screen(), AppHost.screen().contains("Me: OK"));

        chat = MainActivity.layoutManager.dlgChat;
        ((TabHost) chat.findViewById(R.id.TabHost01)).setCurrentTab(0);
        host.click(chat.findViewById(R.id.btnRecordAudio));
        byte[] voice = "a voice".getBytes();
        // Known bytes are written to the recorder's output path in place of microphone input, so
        // the served file can be compared byte for byte.
        Files.write(Paths.get(shadowOf(MainActivity.mRecorder).getOutputPath()), voice); // the microphone
        host.click(chat.findViewById(R.id.btnStopAudio));
        // One entry in Data.audio.FileName means the upload finished and was registered.
        assertTrue(host.until(() -> Data.audio.FileName.size() == 1, 30000));
        ListView audio = chat().findViewById(R.id.audio_list);
        host.step();
        audio.performItemClick(audio.getChildAt(0), 0, 0);
        String url = "http://localhost:8760/media/" + Data.audio.FileName.get(0);
        assertEquals(Arrays.asList(url), host.played);
        try (InputStream in = new URL(url).openStream()) {
            // ISO-8859-1 maps each byte to one char and back, so reading the whole stream
            // (delimiter \A) as text returns the exact bytes.
            assertArrayEquals(voice, new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1"));
        }
        host.click(MainActivity.layoutManager.dlgChat.findViewById(R.id.popup_chat_ok));

        host.click(main.findViewById(R.id.action_open_dropdown));
        assertTrue(AppHost.screen().contains("Destination | Pickup point | Taxi | Show all"));
        // The camera's starting latitude is checked before the tap, which then moves it to the
        // destination.
        assertTrue(mapClass.map.getCameraPosition().target.latitude > 42.695);
        View item = AppHost.withText("Destination");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView menu = (ListView) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0); // a tap on the "Destination" row
        host.step();
        assertEquals(new LatLng(jsonClasses.contentsNewOrder.latTo, jsonClasses.contentsNewOrder.lngTo),
                mapClass.map.getCameraPosition().target);

        // the driver's voice message opens the chat on its audio tab, and it plays
        driver("", "on my way".getBytes());
        // The driver's message must open the chat by itself, with nothing clicked.
        assertTrue(host.until(() -> MainActivity.layoutManager.dlgChat != null, 30000));
        assertEquals(0, ((TabHost) MainActivity.layoutManager.dlgChat.findViewById(R.id.TabHost01)).getCurrentTab());
        audio = MainActivity.layoutManager.dlgChat.findViewById(R.id.audio_list);
        host.step();
        // Index 1 is the driver's message, after the passenger's own at index 0.
        audio.performItemClick(audio.getChildAt(1), 1, 1);
        assertEquals("http://localhost:8760/media/" + Data.audio.FileName.get(1), host.played.get(1));
        host.click(MainActivity.layoutManager.dlgChat.findViewById(R.id.popup_chat_ok));

        // "call me": the callMeBack screen and dialog, OK answers with command 3, which ends the request
        // and brings back the screen before it, also when later polls repeated the request
        V.enmLayout before = ControlPanel.controlStatus.getLayout();
        driver("call", null);
        assertTrue(host.until(() -> AppHost.withText("Please call the driver") != null, 30000));
        assertEquals(V.enmLayout.callMeBack, ControlPanel.controlStatus.getLayout());
        // Waiting 13 s lets another poll run, which may deliver the request again. OK must still
        // restore the earlier layout.
        host.run(13000); // the next poll
        host.click("OK");
        assertEquals(before, ControlPanel.controlStatus.getLayout());
        // driverAction cleared on the server's last order shows that the answer reached the
        // server.
        assertTrue(host.until(() -> Probe.lastOrder(host.server).get("driverAction") == null, 3000));
        driver("lost_driver", null);
        assertTrue(host.until(() -> AppHost.withText("connection with the driver was lost") != null, 30000));
        host.click("OK");
        assertTrue(host.until(() -> Probe.lastOrder(host.server).get("driverAction") == null, 3000));
        // cancelled by the driver: the dialog, OK (command 0) and the map back
        driver("cancel_order", null);
        assertTrue(host.until(() -> AppHost.withText("cancelled by the dispatch service") != null, 30000));
        host.click("OK");
        assertTrue(host.until(() -> ControlPanel.controlStatus.getLayout() == V.enmLayout.Default, 3000));
        assertNull(Probe.lastOrder(host.server).get("driverAction"));
        // resultOrder 3 is what the server's last order holds after the driver cancels and the
        // passenger confirms.
        assertEquals(3, Probe.lastOrder(host.server).get("resultOrder"));
    }

    /** What the app of the driver on the way sends the server: an action, or a voice message as the body. */
    private static void driver(String action, byte[] voice) throws IOException {
        // An empty action with a body carries a voice message. A null voice sends a plain request
        // with no body.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8760/driver?id="
                + TaxiDrivers.currentAskingDriver.id + "&action=" + action).openConnection();
        // setDoOutput makes HttpURLConnection send the written body as a POST.
        if (voice != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(voice);
        }
        try (InputStream in = c.getInputStream()) {
            // Fails the test unless the server's JSON answer contains "success":true.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("\"success\":true"));
        }
    }
}
