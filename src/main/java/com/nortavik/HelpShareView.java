/*
 * Shows the share and save help page by reading a German or default raw HTML file, chosen by the
 * default locale. readRawTextFile turns the file into one string, which Html.fromHtml renders into
 * the doku TextView. The static context is assigned first in onCreate because the static reader
 * depends on it to open resources.
 */
package com.nortavik;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class HelpShareView extends Activity {

    private ViewFlipper vf;
    TextView tvDoku;
    /**
     * Static application context for the static reader; it is null until onCreate here assigns it.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_plan_view);

        mContext = getApplicationContext();
        tvDoku = (TextView) findViewById(R.id.doku);

        // doku_share_de is used only for exact de_DE, de_AT, de_LI or de_CH matches; any other
        // locale, a bare "de" included, falls to doku_share.
        if (Locale.getDefault().equals(Locale.GERMANY))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_share_de)));
        else if (Locale.getDefault().toString().equals("de_AT"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_share_de)));
        else if (Locale.getDefault().toString().equals("de_LI"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_share_de)));
        else if (Locale.getDefault().toString().equals("de_CH"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_share_de)));
        else
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_share)));

    }

    /**
     * Joins all lines without separators, since readLine strips terminators, so the HTML's own
     * tags must supply breaks; decoding uses the platform default charset, and an IOException
     * makes the result null.
     */
    public static String readRawTextFile(int id) {
        InputStream inputStream = mContext.getResources().openRawResource(id);
        InputStreamReader in = new InputStreamReader(inputStream);
        String line;
        StringBuilder text = new StringBuilder();
        try (BufferedReader buf = new BufferedReader(in)) {
            while ((line = buf.readLine()) != null)
                text.append(line);
        } catch (IOException e) {
            return null;
        }
        return text.toString();
    }

}
