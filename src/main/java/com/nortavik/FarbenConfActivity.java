/*
 * Lets the user pick one of two checkboxes and stores that choice as a single boolean,
 * "bGridCellColor", in the shared preferences file SPPrefsFile. loadConf fills both boxes from the
 * stored flag. Click listeners keep the boxes from both being checked. The choice is saved either
 * by the back key or by the save button, and each path commits the flag, sets result 6 with an
 * empty Intent and finishes.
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

public class FarbenConfActivity extends Activity {
	private CheckBox     chk_cell,chk_text;
	private Button       btnDisplay;
    private static final String tag = "FarbenConfActivity";
	private SharedPreferences settings;
	public static final String PREFS_NAME = "SPPrefsFile";
	
	/**
	 * Written only by loadConf; saving reads chk_cell directly rather than this field.
	 */
	boolean bGridCellColor = false;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.farben_conf_view);
		
		settings    = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		chk_cell    = (CheckBox) findViewById(R.id.chk_cell);
		chk_text    = (CheckBox) findViewById(R.id.chk_text);
		
		// Must come after the preference and checkbox lookups above, because loadConf uses both.
		loadConf();
				
		btnDisplay = (Button) findViewById(R.id.btnSave);
		// With the button hidden, onBackPressed is the save path the user actually reaches.
		btnDisplay.setVisibility(View.GONE);
		
		addListenerOnButton();
		addListenerOnChk();
	}
	
	
	
	
	public void addListenerOnChk() {
		 
		chk_cell.setOnClickListener(new View.OnClickListener() {
 
		  @Override
		  public void onClick(View v) {
		 
			CheckBox chk = (CheckBox)v;
		        // Only checking clears the other box; unchecking one leaves both boxes off.
		        if (chk.isChecked()) {
		        	chk_text.setChecked(false);
		        }
	        }
		});
		
		chk_text.setOnClickListener(new View.OnClickListener() {
			 
			  @Override
			  public void onClick(View v) {
	
				CheckBox chk = (CheckBox)v;
			        if (chk.isChecked()) {
			        	chk_cell.setChecked(false);
			        }		        	
		        }
			});

  
	}
	
	public void addListenerOnButton() {
		 
		btnDisplay.setOnClickListener(new View.OnClickListener() {
 
		  @Override
		  public void onClick(View v) {
		 
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("bGridCellColor", chk_cell.isChecked());
	        editor.commit();
	        
			Intent data = new Intent();			
			setResult(6, data); 
			finish(); 
		  }		 
		});
	}
	

	@Override
	public void onBackPressed() {
		// -- save Farben_conf
        SharedPreferences.Editor editor = settings.edit();
        // Only chk_cell is stored, so with both boxes off this writes false, and the next loadConf
        // shows chk_text checked.
        editor.putBoolean("bGridCellColor", chk_cell.isChecked());
        editor.commit();        
        
		// pass back to main activity 
		Intent data = new Intent();			
		setResult(6, data); 
		finish(); 
	}

	
	void loadConf() {
		
		// Defaults to true when the key is absent, so on first use chk_cell starts checked and
		// chk_text unchecked.
		bGridCellColor = settings.getBoolean("bGridCellColor",true);
				
		chk_cell.setChecked(bGridCellColor);
		chk_text.setChecked(!bGridCellColor);
	}
	
}
