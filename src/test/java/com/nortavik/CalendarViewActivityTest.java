package com.nortavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortavik.billing.BillingStandIn;
import com.nortavik.config.MyDBHelper;
import com.nortavik.config.Serversettings;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.datadb.RegeldienstConfDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Calendar today = Calendar.getInstance();

    @After
    public void tearDown() {
        BillingStandIn.setPaidForTest(false);
        Serversettings.DB_FILEPATH = "//data//data//com.nortavik//databases//";
    }

    private CalendarViewActivity start() {
        return Robolectric.buildActivity(CalendarViewActivity.class).setup().get();
    }

    private static TextView cell(Activity activity, int day) {
        CalendarGridLayout grid = activity.findViewById(R.id.calendar);
        for (int i = 7; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            if (cell.getText().toString().split("\n")[0].equals("" + day)) {
                return cell;
            }
        }
        throw new AssertionError("no cell for day " + day);
    }

    private static String text(Activity activity, int day) {
        return cell(activity, day).getText().toString();
    }

    /** Taps today, picks an entry of the day's menu and runs the screen it starts to its end. */
    private Intent editToday(CalendarViewActivity main, int item, Class<? extends Activity> screen,
            java.util.function.Consumer<Activity> work) {
        cell(main, today.get(Calendar.DAY_OF_MONTH)).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Intent sent = new Intent(started);
        Activity edit = Robolectric.buildActivity(screen, started).setup().get();
        work.accept(edit);
        shadowOf(main).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        return sent;
    }

    @Test
    public void showsTheMonthPlanFromTheRotation() {
        // reference date in two days: today lies two days before it, so the rotation counts back
        Calendar ref = (Calendar) today.clone();
        ref.add(Calendar.DATE, 2);
        RegeldienstConf conf = new RegeldienstConf();
        conf.setRefDatum(ref.get(Calendar.DAY_OF_MONTH) + "." + (ref.get(Calendar.MONTH) + 1) + "." + ref.get(Calendar.YEAR));
        try {
            new RegeldienstConfDB().insert(conf, new MyDBHelper(context).getConnection());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        CalendarViewActivity main = start();
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August",
                "September", "October", "November", "December"};
        TextView month = main.findViewById(R.id.currentMonth);
        assertEquals(months[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), month.getText().toString());
        // the 8-day rotation Early, Early, Late, Late, Night, Night, Off, Off: two days back is Off
        TextView cell = cell(main, today.get(Calendar.DAY_OF_MONTH));
        assertEquals("Off", cell.getText().toString().split("\n")[1]);
        assertEquals(0xFFA5D6A7, ((ColorDrawable) cell.getBackground()).getColor());

        main.findViewById(R.id.nextMonth).performClick();
        today.add(Calendar.MONTH, 1);
        assertEquals(months[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), month.getText().toString());
        main.findViewById(R.id.prevMonth).performClick();
        main.findViewById(R.id.prevMonth).performClick();
        today.add(Calendar.MONTH, -2);
        assertEquals(months[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR), month.getText().toString());
    }

    @Test
    public void setsAndClearsTheDaysPersonalDuty() {
        CalendarViewActivity main = start();
        Intent started = editToday(main, 0, ChoosePersDiensteActivity.class,
                choose -> ((android.widget.ListView) choose.findViewById(android.R.id.list)).performItemClick(null, 0, 0));
        assertEquals(Boolean.TRUE, started.getSerializableExtra("isFreeVersion"));
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertEquals("Vacation", text(main, day).split("\n")[2]);
        assertEquals("Vacation", text(start(), day).split("\n")[2]);

        editToday(main, 0, ChoosePersDiensteActivity.class, choose -> choose.findViewById(R.id.delete).performClick());
        assertFalse(text(start(), day).contains("Vacation"));
    }

    @Test
    public void writesAndClearsTheDaysRemark() {
        CalendarViewActivity main = start();
        editToday(main, 1, EditBemerkungActivity.class, edit -> {
            ((EditText) edit.findViewById(R.id.EditText01)).setText("Dentist");
            edit.findViewById(R.id.save).performClick();
        });
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertTrue(text(start(), day).endsWith("\n*"));

        editToday(main, 1, EditBemerkungActivity.class, edit -> {
            assertEquals("Dentist", ((EditText) edit.findViewById(R.id.EditText01)).getText().toString());
            ((EditText) edit.findViewById(R.id.EditText01)).setText("");
            edit.findViewById(R.id.save).performClick();
        });
        assertFalse(text(start(), day).contains("*"));
    }

    @Test
    public void entersTheDaysOvertime() {
        CalendarViewActivity main = start();
        editToday(main, 2, EditUeberstdActivity.class, edit -> {
            ((NumberPicker) edit.findViewById(R.id.npHour)).setValue(1);
            ((NumberPicker) edit.findViewById(R.id.npMinute)).setValue(5);
            edit.findViewById(R.id.plusminus).performClick();
            edit.findViewById(R.id.save).performClick();
        });
        assertTrue(text(start(), today.get(Calendar.DAY_OF_MONTH)).endsWith("\n-1:05"));
    }

    @Test
    public void showsTheChosenRegionsHolidays() {
        CalendarViewActivity main = start();
        main._calendar.set(2025, Calendar.OCTOBER, 1);
        main.showMonth();
        assertTrue(text(main, 3).endsWith("\nTag der Deutschen Einheit"));
        assertFalse(text(main, 26).contains("Nationalfeiertag"));

        chooseRegion(main, R.id.chk_a);
        assertTrue(text(main, 26).endsWith("\nNationalfeiertag"));
        assertFalse(text(main, 3).contains("Einheit"));

        chooseRegion(main, R.id.chk_a);
        assertEquals(2, text(main, 26).split("\n").length);
    }

    /** Clicks a region's checkbox in the holiday settings and goes back. */
    private static void chooseRegion(CalendarViewActivity main, int checkbox) {
        shadowOf(main).clickMenuItem(CalendarViewActivity.MENU_FEIERTAGE);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity conf = Robolectric.buildActivity(FeiertageConfActivity.class, started).setup().get();
        conf.findViewById(checkbox).performClick();
        conf.onBackPressed();
        shadowOf(main).receiveResult(started, shadowOf(conf).getResultCode(), shadowOf(conf).getResultIntent());
    }

    @Test
    public void restoresABackupFromDownloads() throws Exception {
        File databases = context.getDatabasePath("splaner.db").getParentFile();
        Serversettings.DB_FILEPATH = databases.getPath() + "/";
        CalendarViewActivity main = start();
        shadowOf(main).clickMenuItem(CalendarViewActivity.MENU_WIEDERHERSTELLEN);
        assertEquals(context.getString(R.string.restoreMissing), ShadowToast.getTextOfLatestToast());

        // a backup made while today's duty was set, then the duty is cleared
        editToday(main, 0, ChoosePersDiensteActivity.class,
                choose -> ((android.widget.ListView) choose.findViewById(android.R.id.list)).performItemClick(null, 1, 1));
        MyDBHelper helper = new MyDBHelper(context);
        File backup = helper.exportDatabase(context);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        new FileOutputStream(new File(downloads, "splaner.dbb")).getChannel()
                .transferFrom(new FileInputStream(backup).getChannel(), 0, backup.length());
        editToday(main, 0, ChoosePersDiensteActivity.class, choose -> choose.findViewById(R.id.delete).performClick());
        int day = today.get(Calendar.DAY_OF_MONTH);
        assertFalse(text(main, day).contains("Sick"));

        shadowOf(main).clickMenuItem(CalendarViewActivity.MENU_WIEDERHERSTELLEN);
        assertEquals(context.getString(R.string.restoreDone), ShadowToast.getTextOfLatestToast());
        assertEquals("Sick", text(main, day).split("\n")[2]);
        // a helper that has restored goes on serving queries
        assertTrue(helper.importDatabase(downloads.getPath()));
        assertEquals(4, android.database.DatabaseUtils.queryNumEntries(helper.getConnection(), "Schichtart"));
    }

    @Test
    public void buyingAnswersUnpaidAndTheAdStays() {
        CalendarViewActivity main = start();
        for (int button : new int[] {R.id.buy, R.id.abo}) {
            shadowOf(main).clickMenuItem(CalendarViewActivity.MENU_KAUFEN);
            Dialog purchase = ShadowDialog.getLatestDialog();
            assertTrue(purchase.isShowing());
            purchase.findViewById(button).performClick();
            assertFalse(purchase.isShowing());
            assertEquals(context.getString(R.string.kaufNichtMoeglich), ShadowToast.getTextOfLatestToast());
            assertTrue(main.isFreeVersion);
            assertEquals(View.VISIBLE, main.findViewById(R.id.ad).getVisibility());
        }
        BillingStandIn.setPaidForTest(true);
        assertEquals(View.GONE, start().findViewById(R.id.ad).getVisibility());
    }

    @Test
    public void showsThePrivacyPolicy() {
        CalendarViewActivity main = start();
        shadowOf(main).clickMenuItem(CalendarViewActivity.MENU_DATENSCHUTZ);
        Dialog policy = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.policy_text),
                ((TextView) policy.findViewById(R.id.policy_text)).getText().toString());
    }

    @Test
    public void menuStartsEveryScreenWithItsExtras() {
        CalendarViewActivity main = start();
        Class<?>[] screens = {TouchListViewSchichtartenConf.class, TouchListViewRegeldienstConf.class,
                TouchListViewPersDiensteConf.class, FarbenConfActivity.class, FeiertageConfActivity.class,
                HelpTabBarActivity.class, EditExportActivity.class, GoogleCalendarExport.class};
        for (int item = 1; item <= screens.length; item++) {
            shadowOf(main).clickMenuItem(item);
            Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(screens[item - 1].getName(), started.getComponent().getClassName());
            assertEquals(Boolean.TRUE, started.getSerializableExtra("isFreeVersion"));
            assertNotNull(started.getSerializableExtra("_calendar"));
            Robolectric.buildActivity(screens[item - 1].asSubclass(Activity.class), started).setup();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
