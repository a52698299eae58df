/*
 * Activity that only sets main_calendar_view as its content and does nothing else.
 */
package com.nortavik;

import android.app.Activity;
import android.os.Bundle;

public class FullScreenBanner extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_calendar_view);
	}
}
