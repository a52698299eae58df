/*
 * Tests the home-screen widget under Robolectric with a custom AppWidgetManager shadow. The test
 * stores a personal entry for today, creates a widget and waits for its first cell to be filled.
 * It then checks the first and seventh day cells, checks that further widgets do not add a
 * "Timer-" thread, and checks that a click opens the main calendar activity. Because the widget
 * fills in asynchronously, the test polls rather than reading the text immediately.
 */
package com.nortavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.helper.Converter;
import com.nortavik.widget.WidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ShadowWidgetHost.class)
public class WidgetProviderTest {

    /** The home screen: an update for the provider reaches each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class ShadowWidgetHost extends ShadowAppWidgetManager {
        /**
         * An update addressed to the whole provider is passed on to the per-id overload for every
         * widget id of that provider, so the widgets made by createWidget receive it.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void showsTheNextSevenDaysAndOpensTheApp() throws Exception {
        Calendar today = Calendar.getInstance();
        Schichttag schichttag = new Schichttag();
        // Today's date is formatted as unpadded day.month.year and converted to the database's
        // date form.
        schichttag.setDatum(Converter.strToSQLiteDate(today.get(Calendar.DAY_OF_MONTH) + "."
                + (today.get(Calendar.MONTH) + 1) + "." + today.get(Calendar.YEAR)));
        PersDienst urlaub = new PersDienst();
        // Ident 1 is the personal entry that appears as "Vacation" in the first cell below.
        urlaub.setIdent(1);
        schichttag.setPersDienst(urlaub);
        new SchichttagDB().insert(schichttag, new MyDBHelper(RuntimeEnvironment.getApplication()).getConnection());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(WidgetProvider.class, R.layout.nortavik_widget);
        TextView first = widgets.getViewFor(id).findViewById(R.id.textView1);
        // Polls at most 100 times, 50 ms apart (about 5 seconds), until the first cell has text.
        for (int i = 0; i < 100 && first.getText().length() == 0; i++) {
            Thread.sleep(50);
            first = widgets.getViewFor(id).findViewById(R.id.textView1);
        }

        // no reference date stored: today starts the rotation (Early), the seventh day is Off
        assertEquals("Mo Tu We Th Fr Sa Su".split(" ")[(today.get(Calendar.DAY_OF_WEEK) + 5) % 7] + "\n"
                + today.get(Calendar.DAY_OF_MONTH) + ".\nVacation\nEarly", first.getText().toString());
        TextView last = widgets.getViewFor(id).findViewById(R.id.textView7);
        // The seventh cell is rotation index 6 (ident 4, "Off"), and " " fills the line for a
        // personal entry when there is none.
        assertTrue(last.getText().toString(), last.getText().toString().endsWith(".\n \nOff"));

        // further widgets and updates share the one timer thread
        long timers = timerThreads();
        widgets.createWidget(WidgetProvider.class, R.layout.nortavik_widget);
        widgets.createWidget(WidgetProvider.class, R.layout.nortavik_widget);
        assertEquals(timers, timerThreads());

        View widget = widgets.getViewFor(id);
        // The click fires the widget's pending intent; the shadow application records the activity
        // that this starts.
        widget.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("com.nortavik", "com.nortavik.CalendarViewActivity"), opened.getComponent());
    }

    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
