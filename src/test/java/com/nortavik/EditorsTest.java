/*
 * Starts the day editors with a Schichttag extra and checks the day they return, and toggles the
 * paired checkboxes of the colour and holiday settings screens. start puts a day in the intent and
 * runs the full lifecycle; result checks the result code and reads the edited day back from the
 * result intent. Each settings test runs its screen twice on the same shared preferences, so the
 * second run shows what the first one saved.
 */
package com.nortavik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import com.nortavik.data.Schichttag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The day editors and the checkbox pairs of the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class EditorsTest {

    private static <T extends Activity> T start(Class<T> cls, int minuten, String kommentar) {
        Schichttag t = new Schichttag();
        // Every editor gets the same date, so the tests can check that it comes back unchanged.
        t.setDatum(20240108);
        t.setUeberstdInMin(minuten);
        t.setKommentar(kommentar);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Schichttag", t);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static Schichttag result(Activity a, int code) {
        ShadowActivity s = shadowOf(a);
        // The code is checked first, so a wrong code fails before the result intent is read.
        assertEquals(code, s.getResultCode());
        return (Schichttag) s.getResultIntent().getSerializableExtra("Schichttag");
    }

    /**
     * showSign, showH and showM are what the editor must show for minuten; then h and m are
     * entered, the sign button is pressed once to flip the sign, and the day is saved with code 4.
     */
    private static Schichttag saveUeberstd(int minuten, String showSign, int showH, int showM, int h, int m) {
        EditUeberstdActivity a = start(EditUeberstdActivity.class, minuten, null);
        Button sign = a.findViewById(R.id.plusminus);
        NumberPicker hour = a.findViewById(R.id.npHour), minute = a.findViewById(R.id.npMinute);
        assertEquals(showSign, sign.getText().toString());
        assertEquals(showH, hour.getValue());
        assertEquals(showM, minute.getValue());
        hour.setValue(h);
        minute.setValue(m);
        sign.performClick();
        a.findViewById(R.id.save).performClick();
        return result(a, 4);
    }

    @Test
    public void ueberstdSignAndParts() {
        // -135 shows as "-" with 2 and 15; entering 1 and 45 and flipping to plus saves 105. 90
        // shows as "+" with 1 and 30, and flipping to minus saves -90.
        assertEquals(105, saveUeberstd(-135, "-", 2, 15, 1, 45).getUeberstdInMin());
        assertEquals(-90, saveUeberstd(90, "+", 1, 30, 1, 30).getUeberstdInMin());
    }

    @Test
    public void emptyBemerkungIsNull() {
        EditBemerkungActivity a = start(EditBemerkungActivity.class, 0, "alt");
        EditText text = a.findViewById(R.id.EditText01);
        assertEquals("alt", text.getText().toString());
        // Clearing the text saves a null comment, not an empty string, with code 3.
        text.setText("");
        a.findViewById(R.id.save).performClick();
        Schichttag t = result(a, 3);
        assertNull(t.getKommentar());
        assertEquals(20240108, t.getDatum());
    }

    private static SharedPreferences prefs() {
        // The same preferences file the settings screens write.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SPPrefsFile", 0);
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    @Test
    public void farbenPair() {
        FarbenConfActivity a = Robolectric.buildActivity(FarbenConfActivity.class).setup().get();
        assertTrue(checked(a, R.id.chk_cell));
        // Ticking chk_text unticks chk_cell, and back saves bGridCellColor false with code 6; the
        // default true makes a missing key fail.
        a.findViewById(R.id.chk_text).performClick();
        assertFalse(checked(a, R.id.chk_cell));
        a.onBackPressed();
        assertEquals(6, shadowOf(a).getResultCode());
        assertFalse(prefs().getBoolean("bGridCellColor", true));

        // A new instance reads the saved choice, so chk_text starts ticked.
        a = Robolectric.buildActivity(FarbenConfActivity.class).setup().get();
        assertTrue(checked(a, R.id.chk_text));
        a.findViewById(R.id.chk_cell).performClick();
        assertFalse(checked(a, R.id.chk_text));
        a.onBackPressed();
        assertTrue(prefs().getBoolean("bGridCellColor", false));
    }

    @Test
    public void feiertageChoice() {
        FeiertageConfActivity a = Robolectric.buildActivity(FeiertageConfActivity.class).setup().get();
        assertTrue(checked(a, R.id.chk_de));
        // The three region boxes act as a single choice: each click unticks the box ticked before
        // it.
        a.findViewById(R.id.chk_a).performClick();
        assertFalse(checked(a, R.id.chk_de));
        a.findViewById(R.id.chk_ch).performClick();
        assertFalse(checked(a, R.id.chk_a));
        a.onBackPressed();
        assertEquals(6, shadowOf(a).getResultCode());
        SharedPreferences p = prefs();
        assertFalse(p.getBoolean("bFeiertage_de", true));
        assertFalse(p.getBoolean("bFeiertage_a", true));
        assertTrue(p.getBoolean("bFeiertage_ch", false));

        // The second instance starts with chk_ch ticked, as saved; ticking chk_de unticks it and
        // back saves that.
        a = Robolectric.buildActivity(FeiertageConfActivity.class).setup().get();
        assertTrue(checked(a, R.id.chk_ch));
        a.findViewById(R.id.chk_de).performClick();
        assertFalse(checked(a, R.id.chk_ch));
        a.onBackPressed();
        assertTrue(p.getBoolean("bFeiertage_de", false));
        assertFalse(p.getBoolean("bFeiertage_ch", true));
    }
}
