/*
 * Shows the plan help page by picking a German or default raw HTML file from the default locale.
 * It reads the file into a single string via readRawTextFile and renders it into the doku TextView
 * as styled text. onCreate must set the static context before the read, because the reader opens
 * resources through it.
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

public class HelpPlanView extends Activity {

    private ViewFlipper vf;
    TextView tvDoku;
    /**
     * Static so the static reader can reach resources; it holds the application context only after
     * onCreate has assigned it.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_plan_view);

        mContext = getApplicationContext();
        tvDoku = (TextView) findViewById(R.id.doku);

        // doku_de is chosen only for exact de_DE, de_AT, de_LI or de_CH; every other default
        // locale, including a bare "de", gets doku.
        if (Locale.getDefault().equals(Locale.GERMANY))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_de)));
        else if (Locale.getDefault().toString().equals("de_AT"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_de)));
        else if (Locale.getDefault().toString().equals("de_LI"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_de)));
        else if (Locale.getDefault().toString().equals("de_CH"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_de)));
        else
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku)));

    }

    /**
     * readLine drops line terminators and nothing is re-added, so line breaks in the raw file
     * vanish and only HTML tags shape the output; the default charset decodes the bytes, and a
     * read error returns null.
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
