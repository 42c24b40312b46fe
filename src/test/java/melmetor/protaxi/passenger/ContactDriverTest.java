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
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Scanner;

import standin.Probe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: contact the driver on the way — text chat (one letter is not sent), a voice message, the map on the destination. */
@RunWith(RobolectricTestRunner.class)
public class ContactDriverTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    private Dialog chat() {
        host.click(host.top().findViewById(R.id.accept_order));
        return MainActivity.layoutManager.dlgChat;
    }

    @Test
    public void chatVoiceMessageAndTheMapOnTheDestination() throws IOException {
        MainActivity main = host.onMap("888123456", "Maria");
        host.order("Vitosha");
        assertTrue(host.until(() -> AppHost.withText("ACCEPTED") != null, 60000));
        host.click("OK");

        Dialog chat = chat();
        ((TabHost) chat.findViewById(R.id.TabHost01)).setCurrentTab(1);
        ((EditText) chat.findViewById(R.id.chat_send_txt)).setText("k");
        host.click(chat.findViewById(R.id.popup_chat_send));
        assertTrue(chat.isShowing()); // one letter is not sent
        ((EditText) chat.findViewById(R.id.chat_send_txt)).setText("I am at the entrance");
        host.click(chat.findViewById(R.id.popup_chat_send));
        assertTrue(host.until(() -> AppHost.screen().contains("Driver: OK"), 30000));
        assertEquals("P: I am at the entrance", Probe.chat(host.server).get(0));

        chat = MainActivity.layoutManager.dlgChat;
        ((TabHost) chat.findViewById(R.id.TabHost01)).setCurrentTab(0);
        host.click(chat.findViewById(R.id.btnRecordAudio));
        byte[] voice = "a voice".getBytes();
        Files.write(Paths.get(shadowOf(MainActivity.mRecorder).getOutputPath()), voice); // the microphone
        host.click(chat.findViewById(R.id.btnStopAudio));
        assertTrue(host.until(() -> Data.audio.FileName.size() == 1, 30000));
        ListView audio = chat().findViewById(R.id.audio_list);
        host.step();
        audio.performItemClick(audio.getChildAt(0), 0, 0);
        String url = "http://localhost:8760/media/" + Data.audio.FileName.get(0);
        assertEquals(Arrays.asList(url), host.played);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(voice, new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next().getBytes("ISO-8859-1"));
        }
        host.click(MainActivity.layoutManager.dlgChat.findViewById(R.id.popup_chat_ok));

        host.click(main.findViewById(R.id.action_open_dropdown));
        assertTrue(AppHost.screen().contains("Destination | Pickup point | Taxi | Show all"));
        assertTrue(mapClass.map.getCameraPosition().target.latitude > 42.695);
        View item = AppHost.withText("Destination");
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView menu = (ListView) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0); // a tap on the "Destination" row
        host.step();
        assertEquals(new LatLng(jsonClasses.contentsNewOrder.latTo, jsonClasses.contentsNewOrder.lngTo),
                mapClass.map.getCameraPosition().target);
    }
}
