/*
 * Walks a new order to its drivers page with btn_main, Real order and two Next steps, then opens a
 * driver's card from the radar list. The test checks the card's name, company, phone, car, flags
 * and extras, then checks that Back returns to the radar list on page 2 of pager_onstart. The
 * static helpers text and shown are shared with the other card, history and my taxis tests. text
 * reads a view's text, and shown reports whether a view exists and is visible.
 */
package melmetor.protaxi.passenger;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job: a driver's card from the drivers page of a new order — photo, languages, company, car, extras — and back. */
@RunWith(RobolectricTestRunner.class)
public class DriverCardTest {

    private final AppHost host = new AppHost();

    @After
    public void close() {
        host.close();
    }

    @Test
    public void aRadarRowOpensTheDriversCardAndBackReturnsToTheDrivers() {
        MainActivity main = host.onMap("888123456", "Maria");
        host.click(main.findViewById(R.id.btn_main));
        host.click("Real order");
        host.next();
        host.next();
        // This result is not asserted. If the driver never appears, the test fails at pick on the
        // next line.
        host.until(() -> AppHost.withText("Иван Петров") != null, 5000);

        host.pick("Иван Петров");
        assertTrue(host.until(() -> main.findViewById(R.id.pdc_Name).isShown(), 5000));
        ImageView photo = main.findViewById(R.id.pdc_photo_img);
        // The photo is waited for rather than checked at once, so a late load still passes.
        assertTrue("the photo of driver ...01 loads", host.until(() -> photo.getDrawable() != null, 5000));
        assertEquals("Иван Петров", text(main, R.id.pdc_Name));
        assertEquals("Такси Алфа", text(main, R.id.ptc_company_name));
        assertEquals("029111111", text(main, R.id.ptc_phoneCompany));
        assertEquals("Škoda Octavia", text(main, R.id.ptc_car_model));
        // Flags and extras are checked both ways: the ones the driver has must be shown and one he
        // lacks must be hidden.
        assertTrue(shown(main, R.id.flag_uk) && shown(main, R.id.flag_ru) && !shown(main, R.id.flag_germ));
        assertTrue(shown(main, R.id.extra_gps) && shown(main, R.id.bank_card) && !shown(main, R.id.extra_wi_fi));
        // A driver with no votes has no vote block. DriverCardBackTest, after a vote of 4, expects
        // it shown.
        assertFalse("no votes yet", shown(main, R.id.shell_vote));

        main.onBackPressed();
        host.step();
        assertFalse(DriverCardTest.shown(main, R.id.pdc_Name));
        assertTrue(main.findViewById(R.id.listRadar).isShown());
        // Page 2 of pager_onstart is the drivers page reached by the two next calls.
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.pager_onstart)).getCurrentItem());
    }

    /**
     * Throws if the id is not in the layout or the view is not a TextView, so a wrong id fails the
     * test loudly.
     */
    static String text(MainActivity main, int id) {
        return text(main.findViewById(id));
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static boolean shown(MainActivity main, int id) {
        View v = main.findViewById(id);
        // isShown is true only when the view and all its ancestors are visible. The null check
        // turns a view absent from the layout into false instead of an exception.
        return v != null && v.isShown();
    }
}
