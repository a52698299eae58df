/*
 * Shows the overview help as one full-size image: the German drawable for de_DE, de_AT, de_LI and
 * de_CH, and the English drawable for any other default locale.
 */
package com.nortavik;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.Locale;

public class HelpImageView extends Activity {

    private ImageView imageView;
    private static Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_image_view);
        imageView = (ImageView) findViewById(R.id.fullImage1);

        // Only exact matches count, so a bare "de" locale or a German locale with a variant falls
        // through to the English image.
        if (Locale.getDefault().equals(Locale.GERMANY))
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.help_de));
        else if (Locale.getDefault().toString().equals("de_AT"))
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.help_de));
        else if (Locale.getDefault().toString().equals("de_LI"))
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.help_de));
        else if (Locale.getDefault().toString().equals("de_CH"))
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.help_de));
        else
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.help_en));

    }
}
