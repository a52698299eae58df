/*
 * Checks that the shift rotation and the holiday lists come out the same wherever the app computes
 * them. The first test stores a reference date and compares the main screen with the calendar
 * export day by day against SEED. The second test leaves the reference date unset and expects
 * today to start the rotation. The third test switches the activity's German, Austrian and Swiss
 * holiday flags one at a time and reads back fixed dates for 2024 and 2025.
 */
package com.nortavik;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.Feiertag;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.datadb.RegeldienstConfDB;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rotation of the seeded Regeldienst (idents 1,1,2,2,3,3,4,4) and the public holidays. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Ident expected on each day of the eight-day cycle, where index 0 is the reference day and a
     * day's index is its distance from the reference day mod 8.
     */
    private static final int[] SEED = {1, 1, 2, 2, 3, 3, 4, 4};

    /**
     * Each call builds a new, fully set-up activity, so every test starts from its own instance.
     */
    private CalendarViewActivity main() {
        return Robolectric.buildActivity(CalendarViewActivity.class).setup().get();
    }

    @Test
    public void rotationAgreesInExportAndMainScreen() throws Exception {
        // The default zone is restored in the finally block so that later tests in the same JVM do
        // not run in Berlin time.
        TimeZone saved = TimeZone.getDefault();
        // the range crosses the change to summer time on 31 March 2024
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // The configuration is stored before either activity is built, so both are created
            // with the reference date already in the database.
            SQLiteDatabase db = new MyDBHelper(RuntimeEnvironment.getApplication()).getConnection();
            RegeldienstConf conf = new RegeldienstConf();
            // The reference date is given as day.month.year; offset 0 below is this day.
            conf.setRefDatum("15.03.2024");
            new RegeldienstConfDB().insert(conf, db);

            Calendar month = Calendar.getInstance();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleCalendarExport.class)
                    .putExtra("_calendar", month).putExtra("isFreeVersion", Boolean.TRUE);
            GoogleCalendarExport export =
                    Robolectric.buildActivity(GoogleCalendarExport.class, intent).setup().get();
            CalendarViewActivity main = main();

            for (int offset = -20; offset <= 20; offset++) {
                Calendar day = Calendar.getInstance();
                day.clear();
                // Using 13:30 instead of midnight means the one hour lost at the summer-time
                // change cannot move the date that day.add yields.
                day.set(2024, Calendar.MARCH, 15, 13, 30);
                day.add(Calendar.DATE, offset);
                // Java's % keeps the sign of the dividend, so the +8 folds negative offsets into
                // 0..7; for example offset -3 gives -3 % 8 = -3, then 5, which is SEED[5] = 3, and
                // offset -20 gives -4, then 4, which is SEED[4] = 3.
                int want = SEED[(offset % 8 + 8) % 8];
                String at = "offset " + offset;
                assertEquals(at, want, main.getSchichtartForDay(day).getIdent());
                // The export takes day, month and year as separate numbers with a 1-based month,
                // hence the +1 on Calendar.MONTH, which counts from 0.
                assertEquals(at, want, export.getSchichtartForDay(day.get(Calendar.DAY_OF_MONTH),
                        day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR)).getIdent());
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void withoutConfigurationTodayStartsTheRotation() {
        CalendarViewActivity main = main();
        Calendar day = Calendar.getInstance();
        // With no reference date, today is index 0 (ident 1); two days on is index 2 (ident 2);
        // moving back 3 lands on yesterday, which is index 7 (ident 4).
        assertEquals(1, main.getSchichtartForDay(day).getIdent());
        day.add(Calendar.DATE, 2);
        assertEquals(2, main.getSchichtartForDay(day).getIdent());
        day.add(Calendar.DATE, -3);
        assertEquals(4, main.getSchichtartForDay(day).getIdent());
    }

    /**
     * Maps each holiday's name to "day.month" without zero padding (for example "3.10"), and
     * asserts that every holiday falls in the requested year; if a name appears twice, the later
     * entry wins.
     */
    private static Map<String, String> days(CalendarViewActivity main, int year) {
        Map<String, String> m = new HashMap<>();
        for (Feiertag f : main.getFeiertage(year)) {
            Calendar c = f.getCalendar();
            assertEquals(year, c.get(Calendar.YEAR));
            m.put(f.getBezeichnung(), c.get(Calendar.DAY_OF_MONTH) + "." + (c.get(Calendar.MONTH) + 1));
        }
        return m;
    }

    @Test
    public void holidays() {
        CalendarViewActivity main = main();
        Map<String, String> de24 = days(main, 2024);
        assertEquals("29.3", de24.get("Karfreitag"));
        assertEquals("1.4", de24.get("Ostermontag"));
        assertEquals("9.5", de24.get("Christi Himmelfahrt"));
        assertEquals("20.5", de24.get("Pfingstmontag"));
        assertEquals("3.10", de24.get("Tag der Deutschen Einheit"));
        Map<String, String> de25 = days(main, 2025);
        assertEquals("18.4", de25.get("Karfreitag"));
        assertEquals("21.4", de25.get("Ostermontag"));
        assertEquals("29.5", de25.get("Christi Himmelfahrt"));
        assertEquals("9.6", de25.get("Pfingstmontag"));

        // The flags are fields of the activity, and getFeiertage is called again after each
        // change; switching German off before turning Austrian on leaves only Austrian days, which
        // the missing Karfreitag confirms.
        main.bFeiertage_de = false;
        main.bFeiertage_a = true;
        Map<String, String> at = days(main, 2024);
        assertEquals("26.10", at.get("Nationalfeiertag"));
        assertEquals("30.5", at.get("Fronleichnam"));
        assertNull(at.get("Karfreitag"));

        main.bFeiertage_a = false;
        main.bFeiertage_ch = true;
        Map<String, String> ch = days(main, 2025);
        assertEquals("1.8", ch.get("Bundesfeiertag"));
        assertEquals("18.4", ch.get("Karfreitag"));

        main.bFeiertage_ch = false;
        // With all three country flags off, no holidays are produced.
        assertTrue(main.getFeiertage(2024).isEmpty());
    }
}
