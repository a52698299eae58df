package com.nortavik;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.Events;
import com.nortavik.config.MyDBHelper;
import com.nortavik.config.Serversettings;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Regeldienst;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.data.Schichtart;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.PersDienstDB;
import com.nortavik.datadb.RegeldienstConfDB;
import com.nortavik.datadb.RegeldienstDB;
import com.nortavik.datadb.SchichtartDB;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.helper.Converter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class GoogleCalendarExport extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final String tag = "GoogleCalendarExport";
    private static final String[] SCOPES = {CalendarScopes.CALENDAR};
    private TextView mOutputTextImport;
    // Variablen um Kalender Einträare zu identifizieren
    static final String EVENT_IDENT_PREQUEL = "spapp";
    static final int GET_DATA_FROM_API = 0;
    static final int ADD_EVENT = 1;
    static final int REMOVE_EVENT = 2;
    private Button bStartExport;
    private Button bStartDelete;
    ProgressDialog mProgress;
    static final int REQUEST_ACCOUNT_PICKER = 1000;
    static final int REQUEST_AUTHORIZATION = 1001;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 1002;
    static final int REQUEST_PERMISSION_GET_ACCOUNTS = 1003;

    private static final String PREF_ACCOUNT_NAME = "accountName";

    Calendar _calendar;
    GoogleAccountCredential mCredential;
    RegeldienstConf regeldienstConf;
    Vector<Schichtart> vSchichtarten = new Vector<Schichtart>();
    Vector<Regeldienst> vRegelDienste = new Vector<Regeldienst>();
    Vector<PersDienst> vPersDienste = new Vector<PersDienst>();

    private MyDBHelper myDBHelper;

    boolean isFreeVersion = false;

    // Currently selected action (ADD_EVENT / REMOVE_EVENT), -1 if none
    private int selectedAction = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.exportToCalendar);
        months[0] = getResources().getString(R.string.Januar);
        months[1] = getResources().getString(R.string.Februar);
        months[2] = getResources().getString(R.string.Maerz);
        months[3] = getResources().getString(R.string.April);
        months[4] = getResources().getString(R.string.Mai);
        months[5] = getResources().getString(R.string.Juni);
        months[6] = getResources().getString(R.string.Juli);
        months[7] = getResources().getString(R.string.August);
        months[8] = getResources().getString(R.string.September);
        months[9] = getResources().getString(R.string.Oktober);
        months[10] = getResources().getString(R.string.November);
        months[11] = getResources().getString(R.string.Dezember);

        myDBHelper = new MyDBHelper(this);
        loadDataFromDB();

        // _calendar must be passed in the intent. It selects the month to export and is also used
        // by the header below.
        _calendar = (Calendar) getIntent().getSerializableExtra("_calendar");
        getIntent().removeExtra("_calendar");
        setContentView(R.layout.activity_google_calendar_export);
        bStartExport = (Button) findViewById(R.id.startExport);
        bStartDelete = (Button) findViewById(R.id.deleteExport);
        bStartDelete.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        TextView tView = (TextView) findViewById(R.id.tvHeader);
        mOutputTextImport = (TextView) findViewById(R.id.tvOutputTextImport);
        // months is indexed by Calendar.MONTH, which is 0-based, so it needs all 12 entries filled
        // above.
        String refDate = months[_calendar.get(Calendar.MONTH)] + " " + _calendar.get(Calendar.YEAR) + "\n";
        tView.setText(refDate);

        // Initialize add Button
        bStartExport.setOnClickListener(view -> {
            bStartExport.setEnabled(false);
            bStartDelete.setEnabled(false);
            selectedAction = ADD_EVENT;
            sendActionToApi();
            bStartExport.setEnabled(true);
            bStartDelete.setEnabled(true);
        });

        // Initialize delete Button
        bStartDelete.setOnClickListener(view -> {
            bStartExport.setEnabled(false);
            bStartDelete.setEnabled(false);
            selectedAction = REMOVE_EVENT;
            sendActionToApi();
            bStartExport.setEnabled(true);
            bStartDelete.setEnabled(true);
        });

        mProgress = new ProgressDialog(this);
        mProgress.setMessage("Synchronisierung läuft...");

        // Initialize credentials and service object.
        mCredential = GoogleAccountCredential.usingOAuth2(
                getApplicationContext(), Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        Log.d(tag,""+mCredential.getSelectedAccountName());

        AdView mAdView;
        // The extra must be present. Unboxing a missing value throws NullPointerException.
        isFreeVersion = (Boolean) getIntent().getSerializableExtra("isFreeVersion"); // parameter
        getIntent().removeExtra("isFreeVersion");

        mAdView = findViewById(R.id.ad );
        mAdView.setVisibility(View.GONE);
        if(isFreeVersion){
            mAdView.setVisibility(View.VISIBLE);
            final AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }

    /**
     * Loads shift types, rotation rules, personal duties and the rotation configuration once, when
     * the activity is created. An exception leaves the remaining fields at their previous values.
     */
    private void loadDataFromDB() {
        try {
            SchichtartDB schichtartDB = new SchichtartDB();
            RegeldienstDB regeldienstDB = new RegeldienstDB();
            PersDienstDB persDienstDB = new PersDienstDB();
            RegeldienstConfDB regeldienstConfDB = new RegeldienstConfDB();
            vSchichtarten = schichtartDB.read(new Schichtart(), myDBHelper.getConnection());
            vRegelDienste = regeldienstDB.read(new Regeldienst(), myDBHelper.getConnection());
            vPersDienste = persDienstDB.read(new PersDienst(), myDBHelper.getConnection());
            // firstElement throws when the configuration table is empty. The catch then leaves
            // regeldienstConf null, and getSchichtartForDay creates it on demand.
            regeldienstConf = regeldienstConfDB.read(new RegeldienstConf(), myDBHelper.getConnection()).firstElement();
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(tag, "" + e);
        }

    }

    /**
     * Returns the Schichttag row for an SQLite date integer. If no row exists, one is inserted so
     * the day gets a stable ident. That ident is part of the calendar event id, so the same day
     * maps to the same event on every export. On a database error, the returned object keeps the
     * date but no stored ident.
     */
    private Schichttag readSchichttag(int refDateSQLite) {
        Schichttag _schichttag = new Schichttag();
        _schichttag.setDatum(refDateSQLite);
        // Datenbankfeld muss gefüllt sein, ansonsten kann ich das Datum nicht einfüllen.
        Vector<Schichttag> vSchichttage;
        try {
            SchichttagDB schichttagDB = new SchichttagDB();
            vSchichttage = schichttagDB.read(_schichttag, myDBHelper.getConnection());
            if (vSchichttage != null) {
                _schichttag = vSchichttage.firstElement();
            } else {
                // Jetzt erst aktualisieren:
                _schichttag.setIdent(schichttagDB.insert(_schichttag, myDBHelper.getConnection()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _schichttag;
    }


    public Schichtart getSchichtartForDay(int day, int month, int year) {
        // Without a stored configuration, one is created and persisted with today as the reference
        // date. Every later rotation then counts from the day of first use.
        if (regeldienstConf == null) {
            try {
                Date date = new Date(Calendar.getInstance().getTimeInMillis());
                regeldienstConf = new RegeldienstConf();
                regeldienstConf.setRefDatum(Converter.strFromDate(date));
                RegeldienstConfDB regeldienstConfDB = new RegeldienstConfDB();
                regeldienstConf.setIdent(regeldienstConfDB.insert(regeldienstConf, myDBHelper.getConnection()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (vRegelDienste != null) {
            int n_regel_dienste = 0;
            Schichtart _schichtart2add = new Schichtart();
            Calendar calendarReferenz = Calendar.getInstance();
            Calendar calendarSource = Calendar.getInstance();
            try {
                String refDateString = regeldienstConf.getRefDatum();
                Date refDateCalendar = new Date();
                SimpleDateFormat curFormater = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
                try {
                    refDateCalendar = curFormater.parse(refDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (refDateCalendar != null) {
                    calendarReferenz.setTime(refDateCalendar);
                }
                try {
                    // The month passed in is 1-based (callers add 1 to Calendar.MONTH), which
                    // matches the "dd.MM.yyyy" pattern. Single-digit days and months still parse,
                    // for example "3.7.2024".
                    refDateCalendar = curFormater.parse(day + "." + month + "." + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (refDateCalendar != null) {
                    calendarSource.setTime(refDateCalendar);
                }

            } catch (android.net.ParseException e) {
                Log.v(tag, "Exception :" + e);
            }

            // The shift rotation repeats every vRegelDienste.size() days, counted from the reference date
            if (calendarReferenz != null) {
                // When no rule dates exist, vRegelDienste.size() is 0 and the division or modulo
                // below throws ArithmeticException. An empty rule vector is therefore not handled
                // here.
                long referenz = calendarReferenz.getTime().getTime();
                long delta24h = 86400000;
                long difference = calendarSource.getTime().getTime() - referenz;
                // The day difference is rounded rather than truncated. This keeps a 23 or 25 hour
                // day across a daylight saving change from shifting the index by one. Example: 6
                // days minus 1 hour gives 143/24 ≈ 5.96, which rounds to 6.
                n_regel_dienste = (int) Math.round((double) difference / delta24h);
                if (n_regel_dienste >= 0) {
                    // Non-negative offset: the rotation index is the day offset modulo the
                    // rotation length. Example: with 7 rules and an offset of 17 days, rest = 2
                    // and the index is 17 - 14 = 3.
                    int rest = n_regel_dienste / vRegelDienste.size();
                    if (n_regel_dienste >= vRegelDienste.size()) {
                        if (rest > 0) {
                            _schichtart2add = vRegelDienste.elementAt(n_regel_dienste - vRegelDienste.size() * rest).getSchichtart();
                        } else {
                            _schichtart2add = vRegelDienste.elementAt(n_regel_dienste).getSchichtart();
                        }
                    } else {
                        _schichtart2add = vRegelDienste.elementAt(n_regel_dienste).getSchichtart();
                    }
                } else {
                    // Negative offset, meaning the day lies before the reference date. The
                    // rotation is counted backwards from its end. Example: with 7 rules and an
                    // offset of -3, the index is 7 - 3 = 4.
                    if (Math.abs(n_regel_dienste) > vRegelDienste.size()) {
                        int rest = Math.abs(n_regel_dienste) / vRegelDienste.size();
                        if (rest > 0) {

                            int sum = vRegelDienste.size() * rest;
                            // Remainder of the backward distance. Example: with 7 rules and an
                            // offset of -17, rest = 2, sum = 14 and position1 = 3, so the index is
                            // 7 - 3 = 4. A remainder of 0 lands exactly on a rotation start, which
                            // is index 0.
                            int position1 = Math.abs(n_regel_dienste) - sum;
                            if (position1 != 0) {
                                _schichtart2add = vRegelDienste.elementAt(vRegelDienste.size() - position1).getSchichtart();
                            } else {
                                _schichtart2add = vRegelDienste.elementAt(0).getSchichtart();
                            }
                        } else {
                            _schichtart2add = vRegelDienste.elementAt(vRegelDienste.size() + n_regel_dienste).getSchichtart();
                        }
                    } else {
                        // Covers offsets from -1 down to -size inclusive. An offset of exactly
                        // -size gives index 0.
                        _schichtart2add = vRegelDienste.elementAt(vRegelDienste.size() + n_regel_dienste).getSchichtart();
                    }

                }
            }

            return _schichtart2add;
        } else {
            return null;
        }

    }


    private class MakeRequestTask extends AsyncTask<Void, Void, List<String>> {
        private com.google.api.services.calendar.Calendar mService = null;
        private Exception mLastError = null;
        private int ACTION_ID = -1;

        MakeRequestTask(GoogleAccountCredential credential, int ACTION_ID) {
            HttpTransport transport = new NetHttpTransport();
            JacksonFactory jsonFactory = JacksonFactory.getDefaultInstance();
            this.ACTION_ID = ACTION_ID;
            mService = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, credential)
                    .setApplicationName("NortavikAPP")
                    .setRootUrl(Serversettings.calendarRootUrl)
                    .build();
        }

        /**
         * Background task to call Google Calendar API.
         *
         * @param params no parameters needed for this task.
         */
        @Override
        protected List<String> doInBackground(Void... params) {
            try {
                // ACTION_ID selects the operation. Any other value returns null without calling
                // the API.
                if (ACTION_ID == GET_DATA_FROM_API) {
                    return getDataFromApi();
                }
                if (ACTION_ID == ADD_EVENT) {
                    return addEvent();
                }
                if (ACTION_ID == REMOVE_EVENT) {
                    return removeEvents();
                }
                return null;
            } catch (Exception e) {
                mLastError = e;
                // Cancelling routes the stored error to onCancelled, which decides between the
                // Play Services dialog, the re-authorisation intent and the plain message.
                cancel(true);
                return null;
            }
        }

        /**
         * Fetch a list of the next 5 events from the primary calendar.
         *
         * @return List of Strings describing returned events.
         * @throws IOException
         */
        private List<String> getDataFromApi() throws IOException {
            // List the next 5 events from the primary calendar.
            DateTime now = new DateTime(System.currentTimeMillis());
            List<String> eventStrings = new ArrayList<String>();
            Events events = mService.events().list("primary")
                    .setMaxResults(5)
                    .setTimeMin(now)
                    .setOrderBy("startTime")
                    .setSingleEvents(true)
                    .execute();
            List<Event> items = events.getItems();

            for (Event event : items) {
                DateTime start = event.getStart().getDateTime();
                if (start == null) {
                    // All-day events don't have start times, so just use
                    // the start date.
                    start = event.getStart().getDate();
                }
                eventStrings.add(
                        String.format("%s (%s)", event.getSummary(), start));
            }
            return eventStrings;
        }

        /**
         * Delete the exported events of every day of the selected month from the primary calendar.
         *
         * @throws IOException
         */
        private List<String> removeEvents() throws IOException {
            // _calendar is mutated to each day of the month. After this loop it points to the last
            // day, not to the day the activity was opened with.
            for (int i = 1; i <= _calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                _calendar.set(Calendar.DATE, i);
                String refDate = i + "." + (_calendar.get(Calendar.MONTH) + 1) + "." + _calendar.get(Calendar.YEAR);
                int refDateSQLite = Converter.strToSQLiteDate(refDate);
                Schichttag _schichttag = readSchichttag(refDateSQLite);
                // The shift type is computed but not used for deletion. Only the ident matters for
                // the event id.
                _schichttag.setSchichtart(getSchichtartForDay(i, _calendar.get(Calendar.MONTH) + 1, _calendar.get(Calendar.YEAR)));

                try {
                    Log.d(tag, "DELETE ID:" + EVENT_IDENT_PREQUEL + _schichttag.getIdent() + " Day: " + Converter.SQLDateToGoogleCalendarString(_schichttag.getDatum()));
                    // Deletes by the same deterministic id used when adding. A missing event
                    // raises GoogleJsonResponseException, which is swallowed, so deleting a month
                    // that was never exported only logs. Any other IOException cancels the task.
                    mService.events().delete("primary", EVENT_IDENT_PREQUEL + _schichttag.getIdent()).execute();
                } catch (GoogleJsonResponseException e) {
                    e.printStackTrace();
                }
            }
            return new ArrayList<>();
        }

        /**
         * Add or update an event for every day of the selected month in the primary calendar.
         *
         * @throws IOException
         */
        private List<String> addEvent() throws IOException {
            Date startDate = null;
            String dateString = null;
            getPreferences(Context.MODE_PRIVATE).getString(PREF_ACCOUNT_NAME, null);
            Auth.GoogleSignInApi.getSignInResultFromIntent(getIntent());
            Boolean vibrate = false;

            for (int i = 1; i <= _calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                _calendar.set(Calendar.DATE, i);
                String refDate = i + "." + (_calendar.get(Calendar.MONTH) + 1) + "." + _calendar.get(Calendar.YEAR);
                int refDateSQLite = Converter.strToSQLiteDate(refDate);
                Schichttag _schichttag = readSchichttag(refDateSQLite);
                _schichttag.setSchichtart(getSchichtartForDay(i, _calendar.get(Calendar.MONTH) + 1, _calendar.get(Calendar.YEAR)));

                String debugText = " ID:" + _schichttag.getIdent() + " Day: " + Converter.SQLDateToGoogleCalendarString(_schichttag.getDatum());
                String PlanName = "";
                if (_schichttag.getSchichtart() != null) PlanName = _schichttag.getSchichtart().getBezeichnung();
                debugText += " " + PlanName;
                String DienstName = "";
                String DienstKommentar = "";
                // An ident of -1 marks a personal duty that is not set.
                if (_schichttag.getPersDienst() != null && _schichttag.getPersDienst().getIdent() != -1) {
                    DienstName = _schichttag.getPersDienst().getBezeichnung();
                    debugText += " / " + DienstName;
                    DienstKommentar = _schichttag.getPersDienst().getKommentar();

                    if (DienstKommentar != null) {
                        if (DienstKommentar.equals(DienstName)) {
                            DienstKommentar = "";
                        }
                    }
                }
                // Bsp: Ausschlafen / Betrieb / 10:00 - 11:45 Uhr / Bistro
                // Die Eventbezeichnung wird dabei aus dem Plan(Kurzbezeichnung), dem ersten Dienst und den Kommentar
                // zusammengestellt. Leere Bestandteile werden NICHT in die Bezeichnung mit aufgenommen.
                debugText += " " + DienstKommentar;
                Log.d(tag, debugText);
                String eventDescription = "";

                // Joins the non-empty parts with " / ". Example: plan "Früh", duty "Betrieb",
                // comment "Bistro" gives "Früh / Betrieb / Bistro". A comment identical to the
                // duty name is dropped above to avoid repeating it.
                if (PlanName.isEmpty()) {
                    eventDescription += DienstName;
                    if (DienstKommentar != null) {
                        if (!DienstKommentar.isEmpty()) {
                            eventDescription += " / " + DienstKommentar;
                        }
                    }
                } else {
                    if (!DienstName.isEmpty()) {
                        eventDescription += PlanName + " / " + DienstName;
                    } else {
                        eventDescription += PlanName;
                    }
                    if (DienstKommentar != null) {
                        if (!DienstKommentar.isEmpty()) {
                            eventDescription += " / " + DienstKommentar;
                        }
                    }
                }


                // Days with neither a shift plan name nor a personal duty produce an empty
                // description and are skipped, so no event is created or updated for them.
                if (!eventDescription.isEmpty()) {
                    try {
                        Log.d(tag, "vor get...");
                        // Looks up an existing event by its deterministic id, "spapp" plus the day
                        // ident, and updates it in place. Any failure, including "not found",
                        // falls through to the insert branch below, so repeated exports update
                        // events instead of duplicating them.
                        Event event1 = mService.events().get("primary", EVENT_IDENT_PREQUEL + _schichttag.getIdent()).execute();
                        Log.d(tag, "ID Bereits vorhanden... ID:" + event1.getId() + " -> Update!");
                        event1.setStatus("confirmed");
                        event1.setSummary(eventDescription);
                        event1.setDescription("Import durch com.Nortavik");
                        if(_schichttag.getSchichtart()!=null){
                            // The API accepts only the ids 1 to 11 of its colour palette, so the
                            // shift type number, counted from 0, is mapped onto them.
                            event1.setColorId(""+ (_schichttag.getSchichtart().getNummer() % 11 + 1));
                        }
                        Log.d(tag, "vor update...");
                        // vibrate is always false, so the calendar's default reminders are
                        // switched off for exported events.
                        event1.setReminders(new Event.Reminders().setUseDefault(vibrate));
                        mService.events().update("primary", event1.getId(), event1).execute();

                    } catch (Exception e) {
                        Log.d(tag, "Kein Event gefunden mit ID " + EVENT_IDENT_PREQUEL + _schichttag.getIdent());
                        Log.d(tag, "ADD EVENT !!!");

                        Event event = new Event()
                                .setSummary(eventDescription)
                                .setDescription("Update durch com.Nortavik");
                        // The id must satisfy the Calendar API's id rules: lowercase base32hex
                        // characters, 5 to 1024 long. The "spapp" prefix plus a numeric ident
                        // fulfils this.
                        event.setId(EVENT_IDENT_PREQUEL + _schichttag.getIdent());
                        if(_schichttag.getSchichtart()!=null){
                            event.setColorId(""+ (_schichttag.getSchichtart().getNummer() % 11 + 1));
                        }

                        dateString = Converter.getDateStringFromSQLiteDate(_schichttag.getDatum() + "");
                        startDate = Converter.strToDate(dateString);
                        Date endDate = null;
                        if (startDate != null) {
                            // All-day events use an exclusive end date, so the end is the
                            // following calendar day, also across a daylight saving change.
                            Calendar endCal = Calendar.getInstance();
                            endCal.setTime(startDate);
                            endCal.add(Calendar.DATE, 1); // + ein Tag
                            endDate = endCal.getTime();
                        }
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        // If startDate is null, format throws here. That exception escapes the
                        // outer catch and aborts the whole task through doInBackground.
                        String formattedStartDate = df.format(startDate);
                        String formattedEndDate = df.format(endDate);

                        DateTime start = new DateTime(formattedStartDate);

                        DateTime end = new DateTime(formattedEndDate);
                        EventDateTime start1 = new EventDateTime().setDate(start);
                        EventDateTime end1 = new EventDateTime().setDate(end);
                        event.setStart(start1);
                        event.setEnd(end1);

                        // Reminders
                        event.setReminders(new Event.Reminders()
                                .setUseDefault(vibrate));

                        try {
                            mService.events().insert("primary", event).execute();
                        } catch (GoogleJsonResponseException e2) {
                            e2.printStackTrace();
                            // The other days are still exported; onPostExecute reports the error.
                            mLastError = e2;
                        }
                    }
                }
            }
            return new ArrayList<>();
        }

        @Override
        protected void onPreExecute() {
            mProgress.show();
        }

        @Override
        protected void onPostExecute(List<String> output) {
            // Runs on the UI thread. The returned list is not displayed; only a completion toast
            // is shown, or, through onCancelled, the error of a rejected insert.
            if (mLastError != null) {
                onCancelled();
                return;
            }
            mProgress.dismiss();
            if (output != null && output.size() != 0) {
                output.add(0, "Data retrieved using"
                        + " the Google Calendar API:");
            }
            Toast toast = Toast.makeText(GoogleCalendarExport.this, "Synchronisierung abgeschlossen", Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        protected void onCancelled() {
            mProgress.dismiss();
            if (mLastError != null) {
                if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
                    showGooglePlayServicesAvailabilityErrorDialog(
                            ((GooglePlayServicesAvailabilityIOException) mLastError)
                                    .getConnectionStatusCode());
                } else if (mLastError instanceof UserRecoverableAuthIOException) {
                    // After the user grants access, onActivityResult with REQUEST_AUTHORIZATION
                    // retries the selected action through sendActionToApi.
                    startActivityForResult(
                            ((UserRecoverableAuthIOException) mLastError).getIntent(),
                            GoogleCalendarExport.REQUEST_AUTHORIZATION);
                } else {
                    mOutputTextImport.setText("The following error occurred:\n"
                            + mLastError.getMessage());
                }
            } else {
                mOutputTextImport.setText("Request cancelled.");
            }
        }
    }

    /**
     * Attempt to send the selected action to the Google Calendar API. If the
     * email address isn't known yet, then call chooseAccount() method so the
     * user can pick an account.
     */
    private void sendActionToApi() {
        // The checks run in a fixed order: Play Services first, then account, then network. Each
        // failing step starts its own resolution, and the matching result callback calls this
        // method again. The request runs only when all checks pass and an action is selected.
        if (!isGooglePlayServicesAvailable()) {
            acquireGooglePlayServices();
        } else if (mCredential.getSelectedAccountName() == null) {
            chooseAccount();
        } else if (!isDeviceOnline()) {
            Toast.makeText(this, "No network connection available.", Toast.LENGTH_SHORT).show();
        } else if (selectedAction != -1) {
            // The task runs asynchronously. The buttons re-enabled right after this call in the
            // click listeners are therefore enabled again before the sync has finished.
            new MakeRequestTask(mCredential, selectedAction).execute();
        }
    }

    /**
     * Attempts to set the account used with the API credentials. If an account
     * name was previously saved it will use that one; otherwise an account
     * picker dialog will be shown to the user. Note that the setting the
     * account to use with the credentials object requires the app to have the
     * GET_ACCOUNTS permission, which is requested here if it is not already
     * present. The AfterPermissionGranted annotation indicates that this
     * function will be rerun automatically whenever the GET_ACCOUNTS permission
     * is granted.
     */
    @AfterPermissionGranted(REQUEST_PERMISSION_GET_ACCOUNTS)
    private void chooseAccount() {
        if (EasyPermissions.hasPermissions(
                this, Manifest.permission.GET_ACCOUNTS)) {
            SharedPreferences settings =
                    getPreferences(Context.MODE_PRIVATE);
            String accountName = settings.getString(PREF_ACCOUNT_NAME, null);
            // A saved account name is reused without showing the picker.
            if (accountName != null) {
                mCredential.setSelectedAccountName(accountName);
                sendActionToApi();
            } else {
                // Start a dialog from which the user can choose an account
                startActivityForResult(
                        mCredential.newChooseAccountIntent(),
                        REQUEST_ACCOUNT_PICKER);
            }
        } else {
            // Request the GET_ACCOUNTS permission via a user dialog
            EasyPermissions.requestPermissions(
                    this,
                    "This app needs to access your Google account (via Contacts).",
                    REQUEST_PERMISSION_GET_ACCOUNTS,
                    Manifest.permission.GET_ACCOUNTS);
        }
    }

    /**
     * Called when an activity launched here (specifically, AccountPicker
     * and authorization) exits, giving you the requestCode you started it with,
     * the resultCode it returned, and any additional data from it.
     *
     * @param requestCode code indicating which activity result is incoming.
     * @param resultCode  code indicating the result of the incoming
     *                    activity result.
     * @param data        Intent (containing result data) returned by incoming
     *                    activity result.
     */
    @Override
    protected void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                if (resultCode != RESULT_OK) {
                    mOutputTextImport.setText(
                            "This app requires Google Play Services. Please install " +
                                    "Google Play Services on your device and relaunch this app.");
                } else {
                    sendActionToApi();
                }
                break;
            case REQUEST_ACCOUNT_PICKER:
                // The chosen account is saved in preferences so later exports skip the picker.
                if (resultCode == RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName =
                            data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        SharedPreferences settings = getPreferences(Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(PREF_ACCOUNT_NAME, accountName);
                        editor.apply();
                        mCredential.setSelectedAccountName(accountName);
                        sendActionToApi();
                    }
                }
                break;
            case REQUEST_AUTHORIZATION:
                if (resultCode == RESULT_OK) {
                    sendActionToApi();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Respond to requests for permissions at runtime for API 23 and above.
     *
     * @param requestCode  The request code passed in
     *                     requestPermissions(android.app.Activity, String, int, String[])
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either PERMISSION_GRANTED or PERMISSION_DENIED. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Callback for when a permission is granted using the EasyPermissions
     * library.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Do nothing.
    }

    /**
     * Callback for when a permission is denied using the EasyPermissions
     * library.
     *
     * @param requestCode The request code associated with the requested
     *                    permission
     * @param list        The requested permission list. Never null.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Do nothing.
    }

    /**
     * Checks whether the device currently has a network connection.
     *
     * @return true if the device has a network connection, false otherwise.
     */
    private boolean isDeviceOnline() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Check that Google Play services APK is installed and up to date.
     *
     * @return true if Google Play Services is available and up to
     * date on this device; false otherwise.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        return connectionStatusCode == ConnectionResult.SUCCESS;
    }

    /**
     * Attempt to resolve a missing, out-of-date, invalid or disabled Google
     * Play Services installation via a user dialog, if possible.
     */
    private void acquireGooglePlayServices() {
        GoogleApiAvailability apiAvailability =
                GoogleApiAvailability.getInstance();
        final int connectionStatusCode =
                apiAvailability.isGooglePlayServicesAvailable(this);
        if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
        }
    }

    /**
     * Display an error dialog showing that Google Play Services is missing
     * or out of date.
     *
     * @param connectionStatusCode code describing the presence (or lack of)
     *                             Google Play Services on this device.
     */
    void showGooglePlayServicesAvailabilityErrorDialog(
            final int connectionStatusCode) {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        Dialog dialog = apiAvailability.getErrorDialog(
                this,
                connectionStatusCode,
                REQUEST_GOOGLE_PLAY_SERVICES);
        if (dialog != null) {
            dialog.show();
        }
    }

    private final String[] months = new String[12];



}
