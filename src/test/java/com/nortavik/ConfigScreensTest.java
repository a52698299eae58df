/*
 * Drives the main calendar activity under Robolectric: each test opens a settings, help or share
 * screen through the main menu, works its lists, dialogs and checkboxes, and then checks the
 * database rows, preferences or grid cells that result. setUp builds a fresh main activity and a
 * connection to the same database for every test. open stores the intent it started in the shared
 * field started, and back then returns the child's result against that intent. Gestures go through
 * touch, which keeps the down time in a static field, so every gesture must begin with
 * ACTION_DOWN. idle advances the shadow clock in 5 ms frames so that self-reposting animations and
 * the long-press timeout get to run.
 */
package com.nortavik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortavik.config.MyDBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Jobs 5-11: each settings, help and share screen opened from the main screen's menu and worked through. */
@RunWith(RobolectricTestRunner.class)
public class ConfigScreensTest {
    private CalendarViewActivity main;
    private SQLiteDatabase db;
    /**
     * Intent from the latest open; back passes it to receiveResult so the result matches the
     * request the main screen made.
     */
    private Intent started;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the menu and calendar grid exist before any
        // test acts on them.
        main = Robolectric.buildActivity(CalendarViewActivity.class).setup().get();
        // Opens the same database the screens use, so the raw SQL here and the screens' own writes
        // see each other.
        db = new MyDBHelper(main).getConnection();
    }

    /** Picks the main screen's menu item and starts the screen with the intent it sent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int menuId) throws Exception {
        shadowOf(main).clickMenuItem(menuId);
        started = shadowOf(main).getNextStartedActivity();
        // The class to build is read from the intent's component, so T is only as right as the
        // caller's declared variable; a mismatch fails with ClassCastException at the assignment.
        T a = Robolectric.buildActivity((Class<T>) Class.forName(started.getComponent().getClassName()), started)
                .setup().get();
        // Lets layout and posted tasks settle so the list children exist before gestures measure
        // them.
        idle(100);
        return a;
    }

    /** Presses back and hands the result to the main screen; returns the result code. */
    private int back(Activity a) {
        // The back press sets the child's result, and receiveResult delivers it to the main
        // activity as onActivityResult would.
        a.onBackPressed();
        int code = shadowOf(a).getResultCode();
        shadowOf(main).receiveResult(started, code, shadowOf(a).getResultIntent());
        return code;
    }

    /** Runs the main looper for ms of clock time in 5 ms frames (the list's animations repost themselves). */
    private static void idle(long ms) {
        ShadowLooper l = shadowOf(Looper.getMainLooper());
        for (long t = 0; t <= ms; t += 5) {
            // Each 5 ms frame drains at most 50 queued tasks, so a task that reposts itself at
            // once cannot spin forever. For ms = 100 the loop runs 21 frames (t = 0, 5, ..., 100),
            // advancing the clock by 105 ms.
            for (int k = 0; k < 50 && !l.isIdle(); k++) l.runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
    }

    private static void click(View v) {
        v.performClick();
        // 50 ms covers the work a click posts, such as showing a dialog.
        idle(50);
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog of all, so callers must use it straight after the click that
        // opened it.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps swatch i of the colour picker (0 is the default button, then red, orange, yellow, green, ...). */
    private static void swatch(int i) {
        // Clicks the i-th child of the picker's content view, so the index depends on the child
        // order in that view.
        click(((ViewGroup) shadowOf(dialog()).getView()).getChildAt(i));
    }

    private String rows(String sql) {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
        }
        return sb.toString();
    }

    /**
     * Down time of the current gesture, which all of its later events share so the framework
     * treats them as one gesture; it is static because touch is static.
     */
    private static long down;

    /** Sends a touch event at (x, y) of view v through its window, ms after the last down. */
    private static void touch(View v, int action, float x, float y, long ms) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        // Only ACTION_DOWN resets it, so for moves and ups ms is an offset from the down.
        if (action == MotionEvent.ACTION_DOWN) down = SystemClock.uptimeMillis();
        // The point is shifted by the view's window location because the event is sent to the root
        // view; the event time is down + ms, e.g. 1250 ms for the drag's last move.
        MotionEvent e = MotionEvent.obtain(down, down + ms, action, loc[0] + x, loc[1] + y, 0);
        v.getRootView().dispatchTouchEvent(e);
        e.recycle();
        // An event with ms 0 idles a single 5 ms frame, so after the down the long-press timer has
        // not yet run.
        idle(ms == 0 ? 0 : 20);
    }

    private static float mid(ListView list, int row) {
        // Converts an adapter position to a child index; the row must be on screen, or getChildAt
        // returns null.
        View v = list.getChildAt(row - list.getFirstVisiblePosition());
        return v.getTop() + v.getHeight() / 2f;
    }

    /** Long-presses a row, drags it onto another row and lets go. */
    private static void drag(ListView list, int from, int to) {
        float x = list.getWidth() / 2f, y1 = mid(list, from), y2 = mid(list, to);
        touch(list, MotionEvent.ACTION_DOWN, x, y1, 0);
        // One second of clock time with no movement lets the long-press fire, which starts the
        // drag.
        idle(1000);
        // Ten equal steps from the centre of from to the centre of to, at 1025 to 1250 ms after
        // the down; e.g. step 5 is at y1 + (y2 - y1) * 5 / 10, halfway.
        for (int i = 1; i <= 10; i++) touch(list, MotionEvent.ACTION_MOVE, x, y1 + (y2 - y1) * i / 10, 1000 + 25 * i);
        touch(list, MotionEvent.ACTION_UP, x, y2, 1300);
        // Lets the drop animation and the writes that follow from it finish.
        idle(500);
    }

    /** Flings a row to the right. */
    private static void fling(ListView list, int row) {
        float y = mid(list, row);
        touch(list, MotionEvent.ACTION_DOWN, 10, y, 0);
        // Five moves 40 px apart in 10 ms steps, then an up at x = 250 after 60 ms: about 4 px per
        // ms, fast enough for a fling and too short for a long-press.
        for (int i = 1; i <= 5; i++) touch(list, MotionEvent.ACTION_MOVE, 10 + 40 * i, y, 10 * i);
        touch(list, MotionEvent.ACTION_UP, 250, y, 60);
        idle(500);
    }

    private static void itemClick(ListView list, int row) {
        // Position and id are both set to row.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        idle(50);
    }

    private TextView dayCell(int day) {
        ViewGroup grid = main.findViewById(R.id.calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            // Matching the number plus a newline keeps day 1 from matching cells that start "10"
            // or "11"; the first match in child order is returned.
            if (cell.getText().toString().startsWith(day + "\n")) return cell;
        }
        throw new AssertionError("no cell for day " + day);
    }

    @Test
    public void personalDutiesAreAddedRenamedReorderedAndFlungAway() throws Exception {
        // A day that uses personal duty 1, so the test can check that flinging that duty away
        // clears the reference.
        db.execSQL("insert into Schichttag (Ident, datum, persDienst_ident) values (?, ?, ?)",
                new Object[] {1, 20260105, 1});
        TouchListViewPersDiensteConf a = open(CalendarViewActivity.MENU_PERSDIENSTE);
        ListView list = a.getListView();
        click(a.findViewById(R.id.add));
        // Confirming an empty name only shows the toast; no row is added.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(a.getString(R.string.emptyBezeichnung), ShadowToast.getTextOfLatestToast());
        click(a.findViewById(R.id.add));
        ((EditText) dialog().findViewById(R.id.EditText1)).setText("Course");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Clicking row 1 opens the rename dialog for the second entry, which becomes Ill.
        itemClick(list, 1);
        ((EditText) dialog().findViewById(R.id.EditText1)).setText("Ill");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Vacation,Ill,Training,Course", rows("select Bezeichnung from Persoenliche_Dienste order by Ident"));

        // Flinging row 0 deletes Vacation; the day that used it keeps its row with a NULL
        // reference.
        fling(list, 0);
        assertEquals("Ill,Training,Course", rows("select Bezeichnung from Persoenliche_Dienste order by Ident"));
        assertEquals("null", rows("select ifnull(persDienst_ident, 'null') from Schichttag"));
        // Dragging row 0 onto row 2 moves Ill to the end; after back returns code 2 the Nummer
        // order shows this, while Ident order stays the same.
        drag(list, 0, 2);
        assertEquals(2, back(a));
        assertEquals("Training,Course,Ill", rows("select Bezeichnung from Persoenliche_Dienste order by Nummer"));
    }

    @Test
    public void shiftTypesAreColouredRenamedReorderedAndRemovedWithTheirRotationRows() throws Exception {
        TouchListViewSchichtartenConf a = open(CalendarViewActivity.MENU_SCHICHTARTEN);
        ListView list = a.findViewById(R.id.list);
        // After the reset no shift type has a Kommentar, the column the final assert shows holding
        // the colour.
        click(a.findViewById(R.id.colorreset));
        assertEquals("0", rows("select count(Kommentar) from Schichtart"));
        click(a.findViewById(R.id.add));
        ((EditText) shadowOf(dialog()).getView()).setText("Day");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // Swatch 3 is yellow by the picker's order, which the final assert confirms for Day.
        swatch(3);
        itemClick(list, 1);
        ((EditText) shadowOf(dialog()).getView()).setText("Spät");
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The second click on row 1 uses the dialog's neutral button to open the colour picker,
        // and swatch 7 gives blue.
        itemClick(list, 1);
        click(dialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        swatch(7);

        fling(list, 0);
        // The fling asks for confirmation; once it is given, the rotation rows of type 1 are gone
        // and the rest are renumbered 0 to 5.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("0:2,1:2,2:3,3:3,4:4,5:4", rows("select Nummer || ':' || Schichtart_Ident from Regeldienst order by Nummer"));
        // Dragging row 0 onto row 2 gives the final order Night, Off, Spät, Day.
        drag(list, 0, 2);
        assertEquals(2, back(a));
        assertEquals("Night:,Off:,Spät:" + Color.BLUE + ",Day:" + Color.YELLOW,
                rows("select Bezeichnung || ':' || ifnull(Kommentar, '') from Schichtart order by Nummer"));
    }

    @Test
    public void rotationGetsItsDateAndIsReorderedExtendedAndShortened() throws Exception {
        TouchListViewRegeldienstConf a = open(CalendarViewActivity.MENU_REGELDIENST);
        ListView list = a.findViewById(R.id.list);
        click(a.findViewById(R.id.dateSelect));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, Calendar.JANUARY, 6);
        click(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        // The reference date is stored as dd.MM.yyyy text, and each row shows its date counted
        // from it: row 1 is one day later, 07.01.2025.
        assertEquals("06.01.2025", rows("select RefDatum from Regeldienst_Conf"));
        assertEquals("2. Early   (07.01.2025)", ((TextView) list.getChildAt(1).findViewById(R.id.text)).getText().toString());

        drag(list, 0, 2);
        // Ident 1 moves from first place to third.
        assertEquals("2,3,1,4,5,6,7,8", rows("select Ident from Regeldienst order by Nummer"));
        click(a.findViewById(R.id.add));
        // The add list's item 2 appends a new row, Ident 9, which the later assert shows with type
        // 3.
        shadowOf(dialog()).clickOnItem(2);
        idle(100);
        // Before the fling the order is 2,3,1,4,5,6,7,8,9, so row 6 is Ident 7; the eight rows
        // left are renumbered 0 to 7 with no gap.
        fling(list, 6);
        assertEquals("2:1,3:2,1:1,4:2,5:3,6:3,8:4,9:3",
                rows("select Ident || ':' || Schichtart_Ident from Regeldienst order by Nummer"));
        assertEquals("0,1,2,3,4,5,6,7", rows("select Nummer from Regeldienst order by Nummer"));
        assertEquals(2, back(a));
    }

    @Test
    public void rotationWithoutShiftTypesOpensTheShiftTypes() throws Exception {
        db.delete("Regeldienst", null, null);
        db.delete("Schichtart", null, null);
        TouchListViewRegeldienstConf a = open(CalendarViewActivity.MENU_REGELDIENST);
        click(a.findViewById(R.id.add));
        // With no shift types, confirming the add dialog starts the shift-type screen, which shows
        // its R.id.ad view.
        click(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent next = shadowOf(a).getNextStartedActivity();
        TouchListViewSchichtartenConf s = Robolectric.buildActivity(TouchListViewSchichtartenConf.class, next).setup().get();
        assertEquals(View.VISIBLE, s.findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void colourChoiceIsSavedAndTheGridColoursTheText() throws Exception {
        // Before the change the day cell's background has a colour other than white.
        int shift = ((ColorDrawable) dayCell(1).getBackground()).getColor();
        assertNotEquals(Color.WHITE, shift);
        FarbenConfActivity a = open(CalendarViewActivity.MENU_FARBEN);
        // Ticking the text option saves bGridCellColor false; after back returns code 6 the grid
        // repaints with a white background and the former background colour as the text colour.
        click(a.findViewById(R.id.chk_text));
        assertEquals(6, back(a));
        assertFalse(main.getSharedPreferences("SPPrefsFile", 0).getBoolean("bGridCellColor", true));
        assertEquals(Color.WHITE, ((ColorDrawable) dayCell(1).getBackground()).getColor());
        assertEquals(shift, dayCell(1).getCurrentTextColor());
    }

    @Test
    public void holidayRegionIsSavedAndTheGridShowsItsHolidays() throws Exception {
        // Moving the main calendar to 1 August first means the refreshed grid shows that month.
        main._calendar.set(Calendar.DAY_OF_MONTH, 1);
        main._calendar.set(Calendar.MONTH, Calendar.AUGUST);
        FeiertageConfActivity a = open(CalendarViewActivity.MENU_FEIERTAGE);
        click(a.findViewById(R.id.chk_ch));
        assertEquals(6, back(a));
        SharedPreferences p = main.getSharedPreferences("SPPrefsFile", 0);
        // Each default is the opposite of the expected value, so a missing key fails the assert.
        assertEquals("false false true", p.getBoolean("bFeiertage_de", true) + " "
                + p.getBoolean("bFeiertage_a", true) + " " + p.getBoolean("bFeiertage_ch", false));
        assertTrue(dayCell(1).getText().toString().endsWith("\nBundesfeiertag"));
    }

    @Test
    public void helpShowsFourGermanTabsForGermany() throws Exception {
        Locale old = Locale.getDefault();
        // The German locale makes the help show its German content; finally restores the old
        // locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            HelpTabBarActivity a = open(CalendarViewActivity.MENU_HILFE);
            // Robolectric's TabHost records the tabs without starting them, so each tab's intent is started here.
            TabHost tabs = a.getTabHost();
            // Expected start of each tab's text; tab 0 shows an image, so its entry is never read.
            String[] shown = {"", "Der Plan", "Farben", "Teilen und Sichern"};
            for (int i = 0; i < 4; i++) {
                tabs.setCurrentTab(i);
                Intent intent = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
                Activity tab = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup().get();
                if (i == 0) {
                    ImageView image = tab.findViewById(R.id.fullImage1);
                    // Tab 0 is checked through the resource id its drawable was created from.
                    assertEquals(R.drawable.help_de, shadowOf(image.getDrawable()).getCreatedFromResId());
                } else {
                    assertTrue(((TextView) tab.findViewById(R.id.doku)).getText().toString().startsWith(shown[i]));
                }
            }
            // The last tab selected in the loop stays current.
            assertEquals(3, tabs.getCurrentTab());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void saveSharesTheBackupThroughTheFileProvider() throws Exception {
        EditExportActivity a = open(CalendarViewActivity.MENU_TEILEN);
        // Save writes a database copy to splaner.dbb in the files directory; counting 4 shift
        // types in it shows it holds the seeded data.
        click(a.findViewById(R.id.saveDB));
        File file = new File(a.getFilesDir(), "splaner.dbb");
        try (SQLiteDatabase backup = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = backup.rawQuery("select count(*) from Schichtart", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(4, c.getInt(0));
        }
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent, which carries the backup as a content Uri from the
        // app's provider rather than a file path.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nortavik.provider/backup/splaner.dbb", uri.toString());
    }
}
