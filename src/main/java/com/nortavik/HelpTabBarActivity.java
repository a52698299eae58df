/*
 * Builds the help screen as four tabs, each hosting its own activity: the overview image, the plan
 * text, the color text and the share/save text. Tabs appear in the order they are added, and their
 * labels come from string resources.
 */
package com.nortavik;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

public class HelpTabBarActivity extends TabActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_tab_view);

        TabHost tabHost = getTabHost();

        // The content is an Intent, so the tab host starts HelpImageView itself for this tab; no
        // activity instance is created here.
        Intent intentOverview = new Intent().setClass(this,
                HelpImageView.class);
        // The tag only needs to be unique within this host and identifies the tab; setIndicator
        // supplies the visible label.
        tabHost.addTab(tabHost
                .newTabSpec("First")
                .setIndicator(
                        getString(R.string.help_overview))
                .setContent(intentOverview));

        Intent intentPlan = new Intent().setClass(this,
                HelpPlanView.class);
        tabHost.addTab(tabHost
                .newTabSpec("Second")
                .setIndicator(
                        getString(R.string.help_plan))
                .setContent(intentPlan));

        Intent intentColor = new Intent().setClass(this,
                HelpColorView.class);
        tabHost.addTab(tabHost
                .newTabSpec("Third")
                .setIndicator(
                        getString(R.string.help_color))
                .setContent(intentColor));

        Intent intentShare = new Intent().setClass(this,
                HelpShareView.class);
        tabHost.addTab(tabHost
                .newTabSpec("Fourth")
                .setIndicator(
                        getString(R.string.help_share_save))
                .setContent(intentShare));


    }
}
