/*
 * A screen for sharing the app's database as a file. onCreate reads the calendar extra, opens a
 * connection, wires the save button and shows the ad banner only in the free version. The button
 * handler asks MyDBHelper to export the database. It then offers the resulting file through a send
 * chooser, giving access through a FileProvider content URI.
 */
package com.nortavik;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Regeldienst;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.data.Schichtart;

import java.io.File;
import java.util.Calendar;
import java.util.Vector;

public class EditExportActivity extends AppCompatActivity {

    private static final String tag = "EditExportActivity";

    Calendar _calendar;
    Button bSaveDB;
    Button bExportCal;

    RegeldienstConf regeldienstConf;

    Vector<Schichtart> vSchichtarten = new Vector<Schichtart>();
    Vector<Regeldienst> vRegelDienste = new Vector<Regeldienst>();
    Vector<PersDienst> vPersDienste = new Vector<PersDienst>();

    private MyDBHelper myDBHelper;
    private SQLiteDatabase qDB;
    private TextView tvHeader;
    private TextView tvText;
    private boolean isSchichtmodelPool = false;
    boolean isFreeVersion = false;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_export_view);
        setTitle(R.string.plan_teilen);

        myDBHelper = new MyDBHelper(this);
        qDB = myDBHelper.getConnection();

        _calendar = (Calendar) getIntent().getSerializableExtra("_calendar");
        getIntent().removeExtra("_calendar");

        bSaveDB = (Button) findViewById(R.id.saveDB);
        bSaveDB.setOnClickListener(saveDBOnClickListener);

        tvHeader = (TextView) findViewById(R.id.tvHeader);
        tvText = (TextView) findViewById(R.id.tvHeader);

        // As with the calendar extra, the flag is removed from the intent once read. The caller
        // must supply it, because unboxing a missing value throws.
        isFreeVersion = (Boolean) getIntent().getSerializableExtra("isFreeVersion");
        getIntent().removeExtra("isFreeVersion");
        adView = (AdView) findViewById(R.id.ad);
        // The banner starts hidden, and only the free version shows it and requests an ad.
        adView.setVisibility(View.GONE);
        if (isFreeVersion) {
            // Create an ad banner.
            adView.setVisibility(View.VISIBLE);
            // Initiate a generic request to load an ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }


    }

    private View.OnClickListener saveDBOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log.i(tag, "SaveDB ... ");
            try {

                MyDBHelper backupDB = new MyDBHelper(v.getContext());
                // A null result only reaches the log in the else branch, and nothing is shared.
                File file = backupDB.exportDatabase(v.getContext());
                Log.d(tag, "Database Backupfile: " + file);

                if (file != null) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, v.getContext().getString(R.string.export_subject));
                    // The message body joins the four export strings, separated by blank lines.
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, v.getContext().getString(R.string.export_extra_text_1) + "\n\n" + v.getContext().getString(R.string.export_extra_text_2) + "\n\n" + v.getContext().getString(R.string.export_extra_text_3) + "\n\n" + v.getContext().getString(R.string.export_extra_text_4) + "\n");
                    // The authority string must match the FileProvider declared for the app, and
                    // the file must lie in a path that provider exposes. Otherwise getUriForFile
                    // throws, and the catch only prints the trace.
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(v.getContext(), "com.nortavik.provider", file));
                    // A generic binary type is used for the exported file.
                    sharingIntent.setType("application/octet-stream");
                    // Wrapping the intent in a chooser lets the user pick the sending app each
                    // time, with the export_send_mail string as the title.
                    startActivity(Intent.createChooser(sharingIntent, v.getContext().getString(R.string.export_send_mail)));
                } else {
                    Log.d(tag, getString(R.string.calendarError) + " backupDB == null");
                }

            } catch (Exception e) {
                // Any failure during export or sharing is only printed, and the user gets no
                // message.
                e.printStackTrace();
            }
        }
    };

}
