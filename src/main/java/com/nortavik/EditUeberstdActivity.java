/*
 * Edits the overtime of one Schichttag, stored as signed minutes, using an hour picker, a minute
 * picker and a sign button. onCreate loads the current value into the pickers and the sign. The
 * sign button flips bPlus along with its label and colour. Save combines the pickers and the sign
 * into minutes and returns the Schichttag with result code 4.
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
import android.widget.NumberPicker;
import android.widget.TextView;

import com.nortavik.data.Schichttag;
import com.nortavik.helper.Converter;

public class EditUeberstdActivity extends Activity {

	private static final String tag = "EditUeberstdActivity";

	EditText editText;

	Schichttag schichttag;

	NumberPicker npHour;
	NumberPicker npMinute;

	Button bPlusMinus;

	boolean bInit = true;
	boolean bPlus = true;

	private OnClickListener plusMinusOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the flag and the button's look change here; the value gets its sign when
			// saving.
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
			Log.i(tag, "bPlus = " + bPlus);
			// Example: 1 hour and 30 minutes with the minus sign gives 90, which then becomes -90.
			int minuten = npHour.getValue() * 60 + npMinute.getValue();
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
		setContentView(R.layout.edit_ueberstd_view);
		setTitle(R.string.labelEditUeberstd);

		// get data from Intent extras
		schichttag = (Schichttag) getIntent().getSerializableExtra("Schichttag");
		getIntent().removeExtra("Schichttag");

		TextView textView = (TextView) findViewById(R.id.textViewLabel);
		textView.setText(getResources().getString(R.string.ueberstd) + " "
				+ Converter.getDateStringFromSQLiteDate(schichttag.getDatum() + "") + " :");

		npHour = (NumberPicker) findViewById(R.id.npHour);
		npMinute = (NumberPicker) findViewById(R.id.npMinute);
		// Hours range from 0 to 24 and minutes from 0 to 59, so the largest value that can be
		// entered is 24 h 59 min, which is 1499 minutes.
		npHour.setMaxValue(24);
		npHour.setMinValue(0);
		// Blocks focus on the picker's inner text field, so values change only by scrolling and
		// not through the keyboard.
		npHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		npMinute.setMaxValue(59);
		npMinute.setMinValue(0);
		npMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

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

			// Splits the size of the value into hours and minutes: -90 gives hour 1 and minute 30,
			// with the sign shown as minus.
			int hour = Math.abs(minuten) / 60;
			int minute = Math.abs(minuten) - hour * 60;

			npHour.setValue(hour);
			npMinute.setValue(minute);
		}

	}
}
