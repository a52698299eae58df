/*
 * Runs the calendar export activity against a local HTTP server and reads the results back through
 * the calendar client library. setUp starts the server on a free port and points both the static
 * Serversettings.calendarRootUrl and the test's own Calendar client at it; tearDown stops the
 * server and restores that URL and the default time zone, since both are global. exportFirstTime
 * builds the activity for a month, presses export and answers the account chooser. awaitSync and
 * waitFor then sleep and idle the main looper until the completion toast or the output text
 * appears.
 */
package com.nortavik;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.model.Event;
import com.nortavik.config.MyDBHelper;
import com.nortavik.config.Serversettings;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.helper.Converter;
import com.nortavik.stubs.CalendarServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

/** Exports the shown month to the in-memory calendar server, exports it again, then deletes it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCalendarExportTest {

    /**
     * Expected shift names for eight days in a row, where index 0 is today's shift.
     */
    private static final String[] ROTATION = {"Early", "Early", "Late", "Late", "Night", "Night", "Off", "Off"};
    /**
     * Read at construction and restored in tearDown, because one test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private LocalDate today;
    private HttpServer server;
    private Calendar calendar;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Read once, so assertMonth counts the rotation from a single day.
        today = LocalDate.now();
        // Port 0 lets the system pick a free port, which serve then publishes.
        serve(CalendarServer.start(0));
        // Built after serve, so the client uses the local server's root URL.
        calendar = new Calendar.Builder(new NetHttpTransport(), JacksonFactory.getDefaultInstance(), null)
                .setRootUrl(Serversettings.calendarRootUrl).setApplicationName("test").build();
    }

    private void serve(HttpServer server) {
        this.server = server;
        // The URL is static, so it stays set until tearDown restores it.
        Serversettings.calendarRootUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
        Serversettings.calendarRootUrl = Calendar.DEFAULT_ROOT_URL;
        TimeZone.setDefault(zone);
    }

    @Test
    public void exportUpdateAndDeleteMonth() throws Exception {
        Schichttag vacation = new Schichttag(); // a personal duty on the 1st
        // A Vacation day on the 1st of the current month, so the first day's summary must include
        // it.
        vacation.setDatum(Converter.strToSQLiteDate("1." + today.getMonthValue() + "." + today.getYear()));
        vacation.getPersDienst().setIdent(1);
        MyDBHelper db = new MyDBHelper(RuntimeEnvironment.getApplication());
        new SchichttagDB().insert(vacation, db.getConnection());
        db.close();
        awaitSync(() -> exportFirstTime(java.util.Calendar.getInstance()));
        assertMonth("Update durch com.Nortavik"); // the app's insert writes this description

        // Exporting the same month again updates the existing events; assertMonth still finds
        // exactly one per day.
        awaitSync(() -> activity.findViewById(R.id.startExport).performClick());
        assertMonth("Import durch com.Nortavik"); // and its update this one

        // After the delete the calendar is empty.
        awaitSync(() -> activity.findViewById(R.id.deleteExport).performClick());
        assertTrue(calendar.events().list("primary").execute().getItems().isEmpty());
    }

    @Test
    public void eachDayEndsOnTheNextDateAcrossTheClockChange() throws Exception {
        // Under this zone the change on the 25th makes that day 25 hours long, yet each all-day
        // event must still end on the next date.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        java.util.Calendar october = java.util.Calendar.getInstance();
        october.set(2026, java.util.Calendar.OCTOBER, 1); // summer time ends on the 25th
        awaitSync(() -> exportFirstTime(october));
        List<Event> items = calendar.events().list("primary").execute().getItems();
        // One event for each of October's 31 days.
        assertEquals(31, items.size());
        for (Event event : items) {
            assertEquals(LocalDate.parse(event.getStart().getDate().toStringRfc3339()).plusDays(1).toString(),
                    event.getEnd().getDate().toStringRfc3339());
        }
    }

    @Test
    public void aRejectedDayIsReportedNotCompleted() throws Exception {
        server.stop(0);
        // Replaces the default server with one that answers every request on "/" with status 400
        // and a JSON error body.
        serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0)); // a server that takes no event
        server.createContext("/", exchange -> {
            byte[] answer = "{\"error\":{\"code\":400,\"message\":\"Invalid Value\"}}".getBytes();
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(400, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        int toasts = ShadowToast.shownToastCount();
        // Called without awaitSync, since no completion toast is expected; the wait ends when the
        // error text appears in the output view.
        exportFirstTime(java.util.Calendar.getInstance());
        android.widget.TextView output = activity.findViewById(R.id.tvOutputTextImport);
        waitFor(() -> output.getText().toString().contains("Invalid Value"));
        assertTrue(output.getText().toString(), output.getText().toString().startsWith("The following error occurred:"));
        // The unchanged toast count shows no completion toast was shown.
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** Opens the export for the given month, presses export and picks an account. */
    private void exportFirstTime(java.util.Calendar month) {
        // The permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleCalendarExport.class)
                .putExtra("_calendar", month).putExtra("isFreeVersion", true);
        activity = Robolectric.buildActivity(GoogleCalendarExport.class, intent).setup().get();
        activity.findViewById(R.id.startExport).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Export starts the account picker for a result; returning RESULT_OK with an account name
        // lets the export go on.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "planer@example.com"));
    }

    /** Runs the action and waits until the sync task has shown its completion toast. */
    private void awaitSync(Runnable action) throws InterruptedException {
        // Taken before the action, so any new toast ends the wait; the assert message shows the
        // output text if the toast is not the completion text.
        int toasts = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() != toasts);
        assertEquals(((android.widget.TextView) activity.findViewById(R.id.tvOutputTextImport)).getText().toString(),
                "Synchronisierung abgeschlossen", ShadowToast.getTextOfLatestToast());
    }

    /** Idles the main looper until done holds, for at most 30 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 600 rounds of 50 ms give the 30 s bound, and each round idles the main looper so results
        // posted to it get handled. A timeout does not fail here; the caller's assert fails
        // instead.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** One all-day event per day of the month, named by the rotation counted from today. */
    private void assertMonth(String description) throws Exception {
        // Keyed by start date, so the events are checked in date order whatever order the list
        // returns them in.
        TreeMap<LocalDate, Event> byDay = new TreeMap<>();
        List<Event> items = calendar.events().list("primary").execute().getItems();
        for (Event event : items) {
            byDay.put(LocalDate.parse(event.getStart().getDate().toStringRfc3339()), event);
        }
        // Counted on items rather than byDay, so two events on one date fail here even though the
        // map would hide one of them.
        assertEquals(today.lengthOfMonth(), items.size());
        LocalDate day = today.withDayOfMonth(1);
        for (Event event : byDay.values()) {
            // floorMod keeps the index in 0 to 7 for days before today; e.g. three days before
            // gives -3, which maps to 5, Night.
            String shift = ROTATION[Math.floorMod(ChronoUnit.DAYS.between(today, day), 8)];
            // The 1st also names the Vacation duty after a slash.
            assertEquals(day.getDayOfMonth() == 1 ? shift + " / Vacation" : shift, event.getSummary());
            assertEquals(day.toString(), event.getStart().getDate().toStringRfc3339());
            assertEquals(day.plusDays(1).toString(), event.getEnd().getDate().toStringRfc3339());
            assertEquals(description, event.getDescription());
            int colour = Integer.parseInt(event.getColorId()); // one of the palette's 1 to 11
            assertTrue(event.getColorId(), colour >= 1 && colour <= 11);
            day = day.plusDays(1);
        }
    }
}
