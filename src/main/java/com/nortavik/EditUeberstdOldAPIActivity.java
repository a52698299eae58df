/*
 * The same overtime editor as the picker version, except that hours and minutes are typed into two
 * text fields. onCreate fills the sign and the fields from the stored minutes, and the sign button
 * toggles bPlus. Save parses the fields, applies the sign and returns the Schichttag with result
 * code 4.
 */
package com.nortavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortavik.data.Schichttag;
import com.nortavik.helper.Converter;

public class EditUeberstdOldAPIActivity extends Activity {

	private static final String tag = "EditUeberstdOldAPIActivity";

	EditText editText;

	Schichttag schichttag;

	EditText npHour;
	EditText npMinute;

	Button bPlusMinus;

	boolean bInit = true;
	boolean bPlus = true;

	private OnClickListener plusMinusOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the flag and the button's text and colour change; the stored value gets its
			// sign on save.
			bPlus = !bPlus;
			if (bPlus) {
				bPlusMinus.setText("+");
				bPlusMinus.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
			} else {
				bPlusMinus.setText("-");
				bPlusMinus.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
			}
		}
	};

	private OnClickListener saveOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int hour = 0;
			int minute = 0;
			// The hour is parsed first, so if only the minute text fails to parse, the hour keeps
			// its value: "2" with an empty minute field gives 120. If the hour fails, both values
			// stay 0.
			try {
				hour = Integer.valueOf(npHour.getText().toString());
				minute = Integer.valueOf(npMinute.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(tag, "bPlus = " + bPlus);
			// The fields have no range limit, so "0" and "90" give 90 minutes.
			int minuten = hour * 60 + minute;
			// Taking the absolute value lets the button alone decide the sign, even when a
			// negative is typed. For example, hour "-1" and minute "0" with plus selected gives
			// 60.
			if (!bPlus) {
				minuten = Math.abs(minuten) * (-1);
			}
			if (bPlus) {
				minuten = Math.abs(minuten);
			}

			schichttag.setUeberstdInMin(minuten);

			Intent intent = new Intent();
			intent.putExtra("Schichttag", schichttag);

			setResult(4, intent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_ueberstd_oldapi_view);
		setTitle(R.string.labelEditUeberstd);

		// get data from Intent extras
		schichttag = (Schichttag) getIntent().getSerializableExtra("Schichttag");
		getIntent().removeExtra("Schichttag");

		TextView textView = (TextView) findViewById(R.id.textViewLabel);
		textView.setText(getResources().getString(R.string.ueberstd) + " "
				+ Converter.getDateStringFromSQLiteDate(schichttag.getDatum() + "") + " :");

		npHour = (EditText) findViewById(R.id.npHour);
		npMinute = (EditText) findViewById(R.id.npMinute);

		bPlusMinus = (Button) findViewById(R.id.plusminus);
		bPlusMinus.setOnClickListener(plusMinusOnClickListener);
		bPlusMinus.setText("+");
		bPlusMinus.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);

		Button bSave = (Button) findViewById(R.id.save);
		bSave.setOnClickListener(saveOnClickListener);

		int minuten = schichttag.getUeberstdInMin();

		// Uberstd Picker
		if (minuten != 0) {
			if (minuten < 0) {
				bPlus = false;
				bPlusMinus.setText("-");
				bPlusMinus.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
			}

			// Example: 135 gives hour 2 and minute 15.
			int hour = Math.abs(minuten) / 60;
			int minute = Math.abs(minuten) - hour * 60;

			npHour.setText("" + hour);
			npMinute.setText("" + minute);
		}

	}
}
