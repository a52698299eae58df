/*
 * Edits the comment of one Schichttag, received under "Schichttag", and hands it back with result
 * code 3. onCreate puts the converted date into the label and the current comment into the text
 * field. The save listener writes the text back and finishes the activity.
 */
package com.nortavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nortavik.data.Schichttag;
import com.nortavik.helper.Converter;

public class EditBemerkungActivity extends Activity {

	private static final String tag = "EditBemerkungActivity";

	EditText editText;

	Schichttag schichttag;

	private OnClickListener saveOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			String s = editText.getText().toString();

			// An empty field clears the comment by storing null rather than an empty string.
			if (!s.equals("")) {
				schichttag.setKommentar(s);
			} else {
				schichttag.setKommentar(null);
			}

			Intent intent = new Intent();
			intent.putExtra("Schichttag", schichttag);

			setResult(3, intent);
			finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_bemerkung_view);
		setTitle(R.string.labelEditBemerkung);

		// The window resizes when the keyboard opens, so the keyboard does not cover the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// get data from Intent extras
		schichttag = (Schichttag) getIntent().getSerializableExtra("Schichttag");
		getIntent().removeExtra("Schichttag");

		TextView textView = (TextView) findViewById(R.id.textViewLabel);
		textView.setText(getResources().getString(R.string.tagesbemerkung) + " "
				+ Converter.getDateStringFromSQLiteDate(schichttag.getDatum() + "") + " :");

		editText = (EditText) findViewById(R.id.EditText01);
		editText.setText(schichttag.getKommentar());
		// Places the cursor after the existing text.
		editText.setSelection(editText.getText().length());

		Button bSave = (Button) findViewById(R.id.save);
		bSave.setOnClickListener(saveOnClickListener);

	}
}
