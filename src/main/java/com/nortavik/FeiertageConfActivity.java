/*
 * Lets the user pick one of three checkboxes and saves each box's state as its own boolean in the
 * shared preferences file SPPrefsFile. onCreate loads the saved states, hides the save button and
 * wires the listeners. It also shows a toast when the device locale is not one of three exact
 * German locales. The click listeners act like a radio group that also allows nothing to be
 * picked. Both exits, the back key and the hidden button, write all three keys with a synchronous
 * commit, return result 6 with an empty Intent and finish.
 */
package com.nortavik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import java.util.Locale;

public class FeiertageConfActivity extends Activity {
	private CheckBox     chk_de,chk_a,chk_ch;
	private Button       btnDisplay;
    private static final String tag = "FeiertageConfActivity";
	private SharedPreferences settings;
	public static final String PREFS_NAME = "SPPrefsFile";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feiertage_conf_view);
		
		settings    = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		chk_de      = (CheckBox) findViewById(R.id.chk_de);
		chk_a       = (CheckBox) findViewById(R.id.chk_a);
		chk_ch      = (CheckBox) findViewById(R.id.chk_ch);
		
		// Needs settings and all three checkboxes assigned first, since it reads prefs into them.
		loadFeiertageConf();
				
		btnDisplay = (Button) findViewById(R.id.btnSave);
		btnDisplay.setVisibility(View.GONE);
		
		addListenerOnButton();
		addListenerOnChk();
		
		// hint for locales other than German, Austrian and Swiss German
		if( !Locale.getDefault().equals(Locale.GERMANY) &&
			!Locale.getDefault().toString().equals("de_AT") &&		
			!Locale.getDefault().toString().equals("de_CH") ) {			
			Toast.makeText(this, "More options will be available soon...", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	
	
	public void addListenerOnChk() {
		 
		chk_de.setOnClickListener(new View.OnClickListener() {
 
		  @Override
		  public void onClick(View v) {
		 
			CheckBox chk = (CheckBox)v;
		        // Checking one box clears the other two; unchecking clears nothing, so zero boxes
		        // checked is possible.
		        if (chk.isChecked()) {
		        	chk_a.setChecked(false);
		        	chk_ch.setChecked(false);
		        }
	        }
		});
		
		chk_a.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View v) {
	
				CheckBox chk = (CheckBox)v;
			        if (chk.isChecked()) {
			        	chk_de.setChecked(false);
			        	chk_ch.setChecked(false);
			        }		        	
		        }
			});
		
		chk_ch.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View v) {
	
				CheckBox chk = (CheckBox)v;
			        if (chk.isChecked()) {
			        	chk_a.setChecked(false);
			        	chk_de.setChecked(false);
			        }
		        }
			});
  
	}
	
	public void addListenerOnButton() {
		 
		btnDisplay.setOnClickListener(new View.OnClickListener() {
 
		  @Override
		  public void onClick(View v) {
		 
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("bFeiertage_de", chk_de.isChecked());
	        editor.putBoolean("bFeiertage_a",  chk_a.isChecked());
	        editor.putBoolean("bFeiertage_ch", chk_ch.isChecked());
	        editor.commit();
	        
			Intent data = new Intent();			
			// Same result code and empty Intent as onBackPressed, so the caller cannot tell which
			// exit was used.
			setResult(6, data); 
			finish(); 
		  }		 
		});
	}
	

	@Override
	public void onBackPressed() {
		// -- save Feiertage_conf
        SharedPreferences.Editor editor = settings.edit();
        // All three flags are written every time, so an all-unchecked state is saved as three
        // falses and reloads that way instead of falling back to the defaults.
        editor.putBoolean("bFeiertage_de", chk_de.isChecked());
        editor.putBoolean("bFeiertage_a",  chk_a.isChecked());
        editor.putBoolean("bFeiertage_ch", chk_ch.isChecked());
        editor.commit();        
        
		// pass back to main activity 
		Intent data = new Intent();			
		setResult(6, data); 
		finish(); 
	}

	
	void loadFeiertageConf() {
		// With nothing saved yet, the defaults show chk_de checked and the other two unchecked.
		chk_de.setChecked(settings.getBoolean("bFeiertage_de",true));
		chk_a.setChecked(settings.getBoolean("bFeiertage_a",false));
		chk_ch.setChecked(settings.getBoolean("bFeiertage_ch",false));
	}
	
}
