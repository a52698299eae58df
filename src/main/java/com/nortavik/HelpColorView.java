/*
 * Shows the color help page by choosing a German or default raw HTML resource from the device's
 * default locale. It reads that resource into one string through readRawTextFile and renders it as
 * styled text in the doku TextView. onCreate must store the static context before it reads the
 * file, because the reader opens resources through that context.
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

public class HelpColorView extends Activity {

    private ViewFlipper vf;
    TextView tvDoku;
    /**
     * Application context kept statically so the static readRawTextFile can open resources; it
     * stays null until onCreate of this activity has run.
     */
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_plan_view);

        mContext = getApplicationContext();
        tvDoku = (TextView) findViewById(R.id.doku);

        // German text goes only to de_DE, de_AT, de_LI and de_CH as exact matches; a bare "de"
        // locale, a variant or any other locale gets the default file.
        if (Locale.getDefault().equals(Locale.GERMANY))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_color_de)));
        else if (Locale.getDefault().toString().equals("de_AT"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_color_de)));
        else if (Locale.getDefault().toString().equals("de_LI"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_color_de)));
        else if (Locale.getDefault().toString().equals("de_CH"))
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_color_de)));
        else
            tvDoku.setText(Html.fromHtml(readRawTextFile(R.raw.doku_color)));

    }

    /**
     * Lines are appended with no separator because readLine strips terminators, so any layout must
     * come from the HTML tags; bytes are decoded with the platform default charset, and an
     * IOException returns null.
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
