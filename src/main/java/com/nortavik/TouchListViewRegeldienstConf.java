/*
 * Edits an ordered list of Regeldienst rows and keeps their database records in step with it. Each
 * row is shown with a date equal to the RegeldienstConf reference date plus its list position in
 * days. onCreate opens one connection (qDB), loads the Schichtart list, the rows and the config,
 * and binds arrayList to a DragSortListView through an ArrayAdapter. The drop, remove and add
 * handlers edit arrayList and then recompute the dates. The date picker changes the reference
 * date, which updateDisplay saves and spreads to every row. All handlers share _cal and qDB, and
 * loadDataFromDB must set regeldienstConf before onCreate reads it.
 */
package com.nortavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.Regeldienst;
import com.nortavik.data.RegeldienstConf;
import com.nortavik.data.Schichtart;
import com.nortavik.datadb.RegeldienstConfDB;
import com.nortavik.datadb.RegeldienstDB;
import com.nortavik.datadb.SchichtartDB;
import com.nortavik.helper.Converter;
import com.nortavik.util.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class TouchListViewRegeldienstConf extends Activity {

	private DragSortListView dslv;
	final Context context = this;
	ArrayAdapter<Regeldienst> adapter;
	/**
	 * Backing list of the adapter; after a drop or remove, each row's nummer equals its index i
	 * and its date is the reference date plus i days.
	 */
	ArrayList<Regeldienst> arrayList = new ArrayList<Regeldienst>();
	/**
	 * Shared scratch calendar; every use calls setTime first, so no offset carries over from one
	 * row or handler to the next.
	 */
	Calendar _cal = Calendar.getInstance();
	private SQLiteDatabase qDB;
	private Button bDatum;
	boolean isFreeVersion = false;
	private AdView adView;

	private Vector<Schichtart> vSchichtarten;
	private Vector<Regeldienst> vRegelDienst;
	private RegeldienstConf regeldienstConf;

	private static final String tag = "TLVRegeldienstConf";
	static final int DATE_DIALOG_ID = 1;

	/**
	 * Moves the dragged row and then renumbers, redates and stores every row, because any row
	 * between the two positions shifts. Example: [A,B,C] with from 0, to 2 becomes [B,C] and then
	 * [B,C,A], so A gets nummer 2 and the reference date plus two days.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {

			Regeldienst regeldienstItem = arrayList.get(from);
			arrayList.remove(regeldienstItem);
			arrayList.add(to, regeldienstItem);

			for (int i = 0; i < arrayList.size(); i++) {

				// Resets to the reference date on each pass before adding i days, so row 3 gets
				// the reference date plus three days; Calendar.add rolls over month and year ends.
				_cal.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
				_cal.add(Calendar.DATE, i);
				Date datum = new Date(_cal.getTimeInMillis());
				String strDatum = "  (" + Converter.strFromDate(datum) + ")";
				arrayList.get(i).setInfoDatum(strDatum);

				arrayList.get(i).setNummer(i);
				// A failed update is logged and the loop goes on, so the remaining rows are still
				// saved.
				try {
					RegeldienstDB regeldienstDB = new RegeldienstDB();
					regeldienstDB.update(arrayList.get(i), qDB);
				} catch (Exception e) {
					Log.v(tag, e.getMessage());
				}
			}

			adapter.notifyDataSetChanged();

		}
	};

	/**
	 * Deletes the row from the database first, then from the list. The later rows then move one
	 * day earlier and are renumbered and saved, as after a drop.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			try {
				RegeldienstDB regeldienstDB = new RegeldienstDB();
				regeldienstDB.delete(arrayList.get(which), qDB);
			} catch (Exception e) {
				Log.v(tag, e.getMessage());
			}
			// The row is looked up at which and then removed from the list, after its database
			// delete was attempted.
			arrayList.remove(arrayList.get(which));

			for (int i = 0; i < arrayList.size(); i++) {

				_cal.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
				_cal.add(Calendar.DATE, i);
				Date datum = new Date(_cal.getTimeInMillis());
				String strDatum = "  (" + Converter.strFromDate(datum) + ")";
				arrayList.get(i).setInfoDatum(strDatum);

				arrayList.get(i).setNummer(i);
				try {
					new RegeldienstDB().update(arrayList.get(i), qDB);
				} catch (Exception e) {
					Log.v(tag, "" + e);
				}
			}

			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Shows a single-choice dialog with one entry per Schichtart when vSchichtarten is loaded.
	 * Otherwise it warns the user and opens TouchListViewSchichtartenConf so Schichtart entries
	 * can be created first.
	 */
	private View.OnClickListener addOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (vSchichtarten != null) {

				// Posting the scroll lets the list settle first, so the end where the new row will
				// appear is visible.
				scrollMyListViewToBottom();

				Log.i(tag, "show Dialog ButtonClick");

				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				String titleText = getString(R.string.addSchichtart);
				builder.setTitle(titleText);

				List<String> items = new ArrayList<String>();
				for (int i = 0; i < vSchichtarten.size(); i++) {
					String strBez = vSchichtarten.elementAt(i).getBezeichnung();
					// A null label becomes an empty string so the entry array stays as long as
					// vSchichtarten.
					if (strBez == null) {
						strBez = "";
					}
					items.add(strBez);
				}
				final CharSequence[] charSequenceItems = items.toArray(new CharSequence[items.size()]);

				// Entry 0 starts out checked. A tap inserts at once, because the dialog has no
				// confirm button.
				builder.setSingleChoiceItems(charSequenceItems, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								Log.v(tag, "Select " + charSequenceItems[item]);
								for (int i = 0; i < vSchichtarten.size(); i++) {
									// The list entries follow vSchichtarten, so only the chosen
									// position is inserted, even where labels repeat.
									if (i == item) {
										try {
											Regeldienst regDienst = new Regeldienst();
											regDienst.setSchichtart(vSchichtarten.elementAt(i));
											RegeldienstDB regeldienstDB = new RegeldienstDB();
											// The new row is appended, so its nummer is the
											// current size; with four rows it gets 4, continuing
											// 0..n-1.
											regDienst.setNummer(arrayList.size());
											// The ident returned by the insert is kept on the
											// object so later update and delete calls can address
											// this row.
											regDienst.setIdent(regeldienstDB.insert(regDienst, qDB));
											arrayList.add(regDienst);

											// Only display dates are recomputed here; the existing
											// rows keep their order, so their nummer and stored
											// records stay as they are.
											for (int j = 0; j < arrayList.size(); j++) {

												_cal.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
												_cal.add(Calendar.DATE, j);
												Date datum = new Date(_cal.getTimeInMillis());
												String strDatum = "  ("
														+ Converter.strFromDate(datum) + ")";

												arrayList.get(j).setInfoDatum(strDatum);

											}

											scrollMyListViewToBottom();
											adapter.notifyDataSetChanged();
										} catch (Exception e) {
											Log.v(tag, e.getMessage());
										}
									}
								}
								dialog.dismiss();
							}
						});

				AlertDialog alert;
				alert = builder.create();
				alert.show();
			} else {

				AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
				myDialog.setTitle("Achtung!");
				myDialog.setCancelable(false);

				myDialog.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								// Request code 0; the free-version flag is passed on to the next
								// screen.
								Intent nextScreen = new Intent(context, TouchListViewSchichtartenConf.class);
								nextScreen.putExtra("isFreeVersion", isFreeVersion);
								startActivityForResult(nextScreen, 0);
							}
						});

				myDialog.setMessage("Bitte legen Sie zunächst Schichtarten an.").show();

			}
		}
	};

	/** The callback received when the user "sets" the date in the dialog */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Starts from the current time and overwrites day, month and year, so the time of day
		// stays as now; monthOfYear is zero-based, as Calendar.MONTH expects.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			Calendar dat = Calendar.getInstance();
			dat.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			dat.set(Calendar.MONTH, monthOfYear);
			dat.set(Calendar.YEAR, year);

			Date datum = new Date(dat.getTimeInMillis());
			String strDatum = Converter.strFromDate(datum);
			// Stores the formatted date on the config; updateDisplay then saves it and redates the
			// rows.
			if (regeldienstConf != null) {
				regeldienstConf.setRefDatum(strDatum);
			}

			updateDisplay();

		}
	};


	private View.OnClickListener dateSelectOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.v(tag, "Datepicker");

			// Defaults to today, but opens on the stored reference date when one exists.
			Calendar dat = Calendar.getInstance(Locale.getDefault());
			if (regeldienstConf != null) {
				if (regeldienstConf.getRefDatum() != null) {
					dat.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
				}
			}

			DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),
					mDateSetListener, dat.get(Calendar.YEAR), dat.get(Calendar.MONTH),
					dat.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.touch_list_edit_regeldienst_view);
		// This single connection is used by every read, insert, update and delete in the activity.
		MyDBHelper dbHelper = new MyDBHelper(this);
		qDB = dbHelper.getConnection();

		loadDataFromDB();

		setTitle(R.string.labelRegeldiensteConf);

		// The extra is read as a Boolean and then removed from the intent.
		isFreeVersion = (Boolean) this.getIntent().getSerializableExtra("isFreeVersion");
		this.getIntent().removeExtra("isFreeVersion");

		// The ad stays hidden unless isFreeVersion is set; only then is it shown and loaded.
		adView = (AdView) this.findViewById(R.id.ad);
		adView.setVisibility(View.GONE);
		if (this.isFreeVersion) {
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		Button button = (Button) findViewById(R.id.add);
		button.setText(getString(R.string.addSchicht));
		button.setOnClickListener(addOnClickListener);

		bDatum = (Button) findViewById(R.id.dateSelect);
		bDatum.setOnClickListener(dateSelectOnClickListener);
		if (regeldienstConf.getRefDatum() != null) {
			bDatum.setText(regeldienstConf.getRefDatum());
		}

		// The row text comes from ArrayAdapter's default binding into R.id.text. The background
		// comes from the Schichtart kommentar parsed as a color int, so "-65536" (0xFFFF0000)
		// gives opaque red; without a kommentar the row is white.
		adapter = new ArrayAdapter<Regeldienst>(
				this, R.layout.list_item_regel_dienst,
				R.id.text, arrayList) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View rowView = super.getView(position, convertView, parent);

				String schichtartColor = arrayList.get(position).getSchichtart().getKommentar();

				if (schichtartColor != null) {
					rowView.setBackgroundColor(Integer.valueOf(schichtartColor));
				} else {
					rowView.setBackgroundColor(Color.WHITE);
				}

				return rowView;
			}
		};

		// Drop and remove callbacks are registered before the adapter is attached.
		dslv = (DragSortListView) findViewById(R.id.list);
		dslv.setDropListener(onDrop);
		dslv.setRemoveListener(onRemove);

		dslv.setAdapter(adapter);

	}


	@Override
	public void onResume() {
		super.onResume();

		// Reloads on return, for example from the Schichtart screen; arrayList is cleared and
		// refilled in place, so the adapter keeps the same list object.
		loadDataFromDB();

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back action: the activity returns result code 2 with an empty
		// intent and finishes.
		Intent intent = new Intent();
		setResult(2, intent);
		finish();
	}

	/**
	 * Reads the Schichtart, Regeldienst and RegeldienstConf tables into fields. Any exception is
	 * only logged, and fields not yet reassigned keep their earlier values.
	 */
	private void loadDataFromDB() {

		Date datum;

		try {

			// Schichtarten
			Schichtart schichtart = new Schichtart();
			SchichtartDB schichtartDB = new SchichtartDB();
			vSchichtarten = schichtartDB.read(schichtart, qDB);

			RegeldienstDB regeldienstDB = new RegeldienstDB();
			Regeldienst s = new Regeldienst();
			vRegelDienst = regeldienstDB.read(s, qDB);

			RegeldienstConfDB regeldienstConfDB = new RegeldienstConfDB();
			RegeldienstConf regeldConf = new RegeldienstConf();
			Vector<RegeldienstConf> vRegelDienstConf = regeldienstConfDB.read(regeldConf,
					qDB);

			// A null read means no config was found: one is created with today's date, inserted,
			// and given the returned ident.
			if (vRegelDienstConf != null) {
				regeldienstConf = vRegelDienstConf.firstElement();
			} else {
				Calendar cal = Calendar.getInstance(Locale.getDefault());
				datum = new Date(cal.getTimeInMillis());

				regeldienstConf = new RegeldienstConf();
				regeldienstConf.setRefDatum(Converter.strFromDate(datum));
				regeldienstConfDB = new RegeldienstConfDB();
				regeldienstConf.setIdent(regeldienstConfDB.insert(regeldienstConf, qDB));
			}

			// arrayList is rebuilt only when both rows and config exist; otherwise its previous
			// contents stay.
			if ((vRegelDienst != null)
					&& (regeldienstConf != null)) {
				arrayList.clear();

				for (int i = 0; i < vRegelDienst.size(); i++) {

					Regeldienst regeldienst = vRegelDienst.elementAt(i);
					Log.d(tag, "SCHICHTART aus RD: " + regeldienst.getSchichtart()
							.getBezeichnung());

					// Same date rule as the handlers: row i is the reference date plus i days.
					_cal.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
					_cal.add(Calendar.DATE, i);
					datum = new Date(_cal.getTimeInMillis());
					regeldienst.setInfoDatum("  (" + Converter.strFromDate(datum) + ")");

					arrayList.add(regeldienst);
				}

			}
		} catch (Exception e) {
			Log.v(tag, " " + e.getMessage());
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {

			case DATE_DIALOG_ID:
				Calendar dat = Calendar.getInstance(Locale.getDefault());
				if (regeldienstConf != null) {
					if (regeldienstConf.getRefDatum() != null) {
						dat.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
					}
				}

				((DatePickerDialog) dialog).updateDate(
						dat.get(Calendar.YEAR), dat.get(Calendar.MONTH),
						dat.get(Calendar.DAY_OF_MONTH));

				break;

		}
	}

	// updates the date shown on the button and stores it
	private void updateDisplay() {
		// With a reference date set, saves only the config and recomputes each row's display date.
		// Row records need no update, since loadDataFromDB derives the dates from the reference
		// date again.
		if (regeldienstConf.getRefDatum() != null) {
			bDatum.setText(regeldienstConf.getRefDatum());
			try {

				RegeldienstConfDB regeldienstConfDB = new RegeldienstConfDB();
				regeldienstConfDB.update(regeldienstConf, qDB);

				for (int j = 0; j < arrayList.size(); j++) {

					_cal.setTime(Converter.strToDate(regeldienstConf.getRefDatum()));
					_cal.add(Calendar.DATE, j);
					Date datum = new Date(_cal.getTimeInMillis());
					String strDatum = "  (" + Converter.strFromDate(datum) + ")";

					arrayList.get(j).setInfoDatum(strDatum);
				}

				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				Log.v(tag, e.getMessage());
			}

		}
	}

	/**
	 * Posting defers the selection until the list has laid out, so getCount already includes a row
	 * just added.
	 */
	private void scrollMyListViewToBottom() {
		dslv.post(new Runnable() {
			@Override
			public void run() {
				dslv.setSelection(dslv.getCount() - 1);
			}
		});
	}


}
