/*
 * main passes the phone number and name into firstStart through system properties, mutes stderr,
 * runs this class under the Robolectric runner and exits with 0 or 1. firstStart drives one
 * AppHost through launch, typing the number, typing the name and a GPS fix. It calls show between
 * these steps. show steps the host and prints the screen whenever its text changes, keeping the
 * last printed text in shown.
 */
package melmetor.protaxi.passenger;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the stand-in server and the app under Robolectric, as a user's first start. Splash
 * is launched as the launcher does, with its permissions granted; the phone number and name given as
 * arguments are typed where the app asks for them; each screen is printed as the app moves on, and
 * the run ends by itself on the map screen.
 * Arguments: [phone number without country code] [name]; the country picker defaults to Bulgaria.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        // System properties carry the arguments because the Robolectric runner creates the test
        // instance itself, so main cannot hand them to it.
        System.setProperty("start.phone", args.length > 0 ? args[0] : "888123456");
        System.setProperty("start.name", args.length > 1 ? args[1] : "Maria");
        System.setErr(new PrintStream(new OutputStream() { // Robolectric's notes, not the app's screens
            public void write(int b) {
            }
        }));
        // Runs only this class under RobolectricTestRunner, so firstStart gets the emulated
        // Android environment that AppHost needs.
        Result r = new JUnitCore().run(Request.runner(new RobolectricTestRunner(Start.class)));
        // Only the first failure's trace is printed, on stdout, because stderr is muted.
        if (!r.wasSuccessful()) System.out.println(r.getFailures().get(0).getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /**
     * The screen text printed last; a screen is printed only when its text differs from this.
     */
    private String shown = "";

    private void show(AppHost host, long millis) {
        // One sample per host.step(), with t counted in 100 ms units, so 3000 gives 30 samples.
        for (long t = 0; t < millis; t += 100) {
            String s = AppHost.screen();
            // Prints the top activity's simple class name as a header, then the screen text.
            if (!s.equals(shown)) System.out.println("---- " + host.top().getClass().getSimpleName() + "\n" + s);
            shown = s;
            host.step();
        }
    }

    @Test
    public void firstStart() {
        AppHost host = new AppHost();
        host.grantAll().launch();
        show(host, 3000);
        host.type(R.id.firstTel, System.getProperty("start.phone"));
        System.out.println("> types " + System.getProperty("start.phone") + " and submits");
        host.click(host.top().findViewById(R.id.submit_phone_number));
        show(host, 3000);
        host.type(R.id.firstName, System.getProperty("start.name"));
        System.out.println("> types " + System.getProperty("start.name") + " and submits");
        host.click(host.top().findViewById(R.id.submit_name_mail));
        show(host, 3000);
        System.out.println("> the device gets a GPS fix near the centre of Sofia");
        host.fix(42.6980, 23.3222, 10);
        show(host, 15000);
        host.close();
    }
}
