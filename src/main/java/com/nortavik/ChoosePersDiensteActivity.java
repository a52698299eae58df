/*
 * Shows the stored PersDienst entries in a single-choice list and returns the chosen one to the
 * caller. onCreate opens a readable database, and loadDataFromDB fills arrayList, which the
 * adapter feeds to the DragSortListView. A row click and the select button both send result code 1
 * with the checked PersDienst under "pd", or a new empty PersDienst when no row is checked. The
 * delete button sends an empty PersDienst the same way, and the code treats that as the delete
 * request. Each of these paths then finishes the activity.
 */
package com.nortavik;

import android.app.ListActivity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.datadb.PersDienstDB;
import com.nortavik.util.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Vector;

public class ChoosePersDiensteActivity extends ListActivity {

	private static final String tag = "ChoosePersDienste";

	private SQLiteDatabase qDB;
	private Vector<PersDienst> vPersDienste;

	private ArrayAdapter<PersDienst> adapter;
	private DragSortListView list;
	private ArrayList<PersDienst> arrayList = new ArrayList<PersDienst>();

	private boolean isFreeVersion = false;



	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_pers_dienste);

		MyDBHelper dbHelper = new MyDBHelper(this);
		qDB = dbHelper.getReadableDatabase();

		// This runs before the adapter is built, so arrayList already holds the entries when the
		// list first shows.
		loadDataFromDB();

		// get isFreeVersion from Intent
		isFreeVersion = (Boolean) getIntent().getSerializableExtra("isFreeVersion");
		getIntent().removeExtra("isFreeVersion");

		adView = (AdView) findViewById(R.id.ad);
		adView.setVisibility(View.GONE);

		TextView textView = (TextView) findViewById(R.id.textViewLabel);
		textView
				.setText(getResources().getString(R.string.labelChoosePersDiensteActivity3));

		// create adapter here
		adapter = new ArrayAdapter<PersDienst>(this, R.layout.list_item_pers_dienst, R.id.text, arrayList);


		list = getListView();
		// defaults to ListView.CHOICE_MODE_NONE, change to CHOICE_MODE_SINGLE
		list.setChoiceMode(DragSortListView.CHOICE_MODE_SINGLE);
		// Dragging is turned off, so the list is used only to pick one entry.
		list.setDragEnabled(false);
		setListAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(tag, "CLICK bSelect ");
				Log.v(tag, "list.getCheckedItemPosition(): " + list.getCheckedItemPosition());
				PersDienst persDienst = new PersDienst();
				if (list.getCheckedItemPosition() != AdapterView.INVALID_POSITION) {
					persDienst = (PersDienst) list.getItemAtPosition(list.getCheckedItemPosition());
				}
				Intent intent = new Intent(list.getContext(), CalendarViewActivity.class);
				intent.putExtra("pd", persDienst);

				setResult(1, intent);
				finish();
			}
		});

		Button bSelect = (Button) findViewById(R.id.select);
		bSelect.setOnClickListener(selectOnClickListener);
		Button bDelete = (Button) findViewById(R.id.delete);
		bDelete.setOnClickListener(deleteOnClickListener);
		bDelete.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * Reads all entries through PersDienstDB and inserts each one at the index returned by its
	 * getNummer. Entries that arrive numbered 0, 1, 2 end up in number order. An index larger than
	 * the current size makes add throw, and the catch only logs the message, so the remaining
	 * entries are left out.
	 */
	private void loadDataFromDB() {
		// Read data from DB

		try {
			PersDienstDB persDienstDB = new PersDienstDB();
			vPersDienste = persDienstDB.read(new PersDienst(), qDB);
			// read data from vector
			if (vPersDienste != null) {
				for (int i = 0; i < vPersDienste.size(); i++) {
					PersDienst persDienst = vPersDienste.elementAt(i);
					arrayList.add(persDienst.getNummer(), persDienst);
				}
			}
		} catch (Exception e) {
			Log.v(tag, " " + e.getMessage());
		}
	}

	private View.OnClickListener selectOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.v(tag, "CLICK bSelect ");
			Log.v(tag, "list.getCheckedItemPosition(): " + list.getCheckedItemPosition());

			PersDienst persDienst = new PersDienst();
			if (list.getCheckedItemPosition() != ListView.INVALID_POSITION) {
				persDienst = (PersDienst) list.getItemAtPosition(list
						.getCheckedItemPosition());
			}
			Intent intent = new Intent(v.getContext(), CalendarViewActivity.class);
			intent.putExtra("pd", persDienst);

			setResult(1, intent);
			finish();
		}
	};

	private View.OnClickListener deleteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.v(tag, "CLICK bDelete");

			// empty persDienst represents do delete PersDienst
			PersDienst persDienst = new PersDienst();
			// No target class is set, because this intent only carries the result back to the
			// caller.
			Intent intent = new Intent();
			intent.putExtra("pd", persDienst);

			setResult(1, intent);
			finish();
		}
	};

	/**
	 * Narrows the ListActivity list to a DragSortListView, so the layout's list must be of that
	 * type or the cast throws.
	 */
	public DragSortListView getListView() {
		return (DragSortListView) super.getListView();
	}

}
