/*
 * Lets the user keep the list of Schichtart records stored in the database: rename, recolor, add,
 * delete and reorder them in a drag-and-sort list. loadDataFromDB fills arrayList once in
 * onCreate. The adapter, the drop and remove listeners and the dialogs all read and change that
 * same list, then call notifyDataSetChanged to redraw it. Each entry's color lives in its
 * Kommentar field as a decimal int string, which getView parses to paint the row, with white when
 * it is null. Inserts, deletes, renames and color resets go to the database at once, but the list
 * order is written only in onBackPressed, which stores each entry's index as its Nummer before
 * finishing.
 */
package com.nortavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.Schichtart;
import com.nortavik.datadb.SchichtartDB;
import com.nortavik.util.ColorPickerDialog;
import com.nortavik.util.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Vector;

import petrov.kristiyan.colorpicker.ColorPicker;

public class TouchListViewSchichtartenConf  extends Activity implements ColorPickerDialog.OnColorChangedListener {

    private static final String tag = "TLVSchichtartenConf";

    private DragSortListView dslv;
    /**
     * Activity context kept for the dialogs, toasts and text fields built inside anonymous
     * listeners, where this would be the listener itself.
     */
    final Context context = this;

    private SQLiteDatabase qDB;
    /**
     * Wraps arrayList directly, so list changes show after notifyDataSetChanged, and getItem(x)
     * returns the same object as arrayList.get(x).
     */
    ArrayAdapter<Schichtart> adapter;
    /**
     * Working copy of the records in display order; the index of an entry here is the Nummer it
     * gets on back press.
     */
    ArrayList<Schichtart> arrayList = new ArrayList<Schichtart>();

    /**
     * Position handed from onRemove to dialogClickListener while the delete confirmation is open;
     * -1 when none is pending.
     */
    private int removeWhich = -1;
    /**
     * Position that colorChanged recolors and saves; set by update and by the add dialog.
     */
    private int selectedItem = -1;

    boolean isFreeVersion = false;

    private AdView adView;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.touch_list_edit_schichtart_view);

        setTitle(R.string.labelSchichtartenConf);

        // Read as a Boolean extra and then removed from the intent; when true the banner ad is
        // shown and loaded, otherwise it stays hidden.
        isFreeVersion = (Boolean) getIntent().getSerializableExtra("isFreeVersion");
        getIntent().removeExtra("isFreeVersion");

        adView = (AdView) findViewById(R.id.ad);
        adView.setVisibility(View.GONE);
        if(isFreeVersion) {
            adView.setVisibility(View.VISIBLE);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        Button addButton = (Button) this.findViewById(R.id.add);
        addButton.setText(getString(R.string.addSchichtart));
        addButton.setOnClickListener(addOnClickListener);

        Button colorResetButton = (Button) this.findViewById(R.id.colorreset);
        colorResetButton.setText(getString(R.string.colorReset));
        colorResetButton.setOnClickListener(colorResetOnClickListener);

        // The connection opened here is used by every SchichtartDB call in this activity.
        MyDBHelper   myDBHelper = new MyDBHelper(this);
        qDB = myDBHelper.getConnection();

        // Fills arrayList before the adapter is built, so the first draw already shows the stored
        // entries.
        loadDataFromDB();

        adapter = new  ArrayAdapter<Schichtart>(this,
            R.layout.list_item_regel_dienst, R.id.text, arrayList) {

            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {

                View view = super.getView(position, convertView, parent);

                // Change the background color
                String colorValue = arrayList.get(position).getKommentar();
                // Kommentar carries the color as a decimal int string, e.g. "-65536" for opaque
                // red; null means no color was set, so the row is white.
                if(colorValue != null) {

                    view.setBackgroundColor(Integer.valueOf(colorValue));
                } else {
                    // Default
                    view.setBackgroundColor(Color.WHITE);
                }

                return view;
            }
        };

        dslv = (DragSortListView)findViewById(R.id.list);
        dslv.setDropListener(onDrop);
        dslv.setRemoveListener(onRemove);

        dslv.setAdapter(adapter);

        // A tap opens the rename and recolor dialog for that row.
        dslv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int itemPosition, long id) {
                update(itemPosition, itemView);

            }

        });

    }

    @Override
    public void onBackPressed() {
        try {
            // Renumbers every entry by its current position and writes each one; e.g. after
            // dragging the third entry to the top it gets Nummer 0. This also persists colors
            // picked only in memory. An exception stops the loop and is logged, which leaves later
            // entries with their old values, but the activity still finishes.
            for(int x=0; x < arrayList.size(); x++) {
                Schichtart sa = arrayList.get(x);
                sa.setNummer(x);
                new SchichtartDB().update(sa, qDB);
            }

        } catch(Exception e) {
            Log.v(tag, e.getMessage());
        }

        Intent returnIntent = new Intent();
        // Result code 2 is returned with an empty intent whether or not the saves succeeded.
        setResult(2, returnIntent);
        finish();
    }

    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Moves only the in-memory entry; e.g. from 0 to 2 in [A, B, C] gives [B, C,
                    // A]. The new order reaches the database in onBackPressed.
                    Schichtart item = arrayList.get(from);

                    arrayList.remove(item);
                    arrayList.add(to, item);

                    adapter.notifyDataSetChanged();
                }
            };

    private DragSortListView.RemoveListener onRemove =
            new DragSortListView.RemoveListener() {
                @Override
                public void remove(int which) {
                    Log.d(tag, "onRemove");
                    // The entry is not taken out of arrayList here. It stays until the user
                    // confirms in dialogClickListener, and the redraw below rebuilds the rows from
                    // the list as it still is.
                    removeWhich = which;

                    // Confirm !!!
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Not cancelable, so the dialog ends only through Yes or No, and both of these
                    // reset removeWhich.
                    builder.setCancelable(false);
                    builder.setTitle(getResources().getString(R.string.schichtart_loeschen));
                    builder.setMessage(getResources().getString(R.string.schichtart_loeschen_msg))
                            .setPositiveButton(getResources().getString(R.string.yes),  dialogClickListener)
                            .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();

                    adapter.notifyDataSetChanged();
                }
            };

    // Add schicht
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // This local context shadows the field; the toasts in the OK handler use the clicked
            // view's context.
            final Context        context = view.getContext();
            AlertDialog.Builder builder  = new AlertDialog.Builder(view.getContext());

            builder.setTitle(getResources().getString(R.string.neue_schichtart_title));

            final EditText et = new EditText(view.getContext());

            // Filter length of EditText
            InputFilter[] filterArray = new InputFilter[1];
            // Names are limited to five characters, the same limit the rename dialog uses.
            filterArray[0] = new InputFilter.LengthFilter(5);
            et.setFilters(filterArray);

            builder.setView(et);

            // Ok Button
            builder.setPositiveButton(getResources().getString(R.string.add),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                String bez = et.getText().toString();

                                // Do not add an empty schicht if one with an empty name already exists
                                if(bez.trim().equals("")) {
                                    // Only a blank name triggers this scan, and it stops at the
                                    // first existing entry whose name is null or blank; non-blank
                                    // names are never compared, so repeated names are accepted.
                                    for (int x = 0; x < arrayList.size(); x++) {
                                        if(arrayList.get(x).getBezeichnung() == null) {
                                            Toast.makeText(context, getString(R.string.emptySchichtart), Toast.LENGTH_LONG).show();
                                            return;
                                        }

                                        if(arrayList.get(x).getBezeichnung().trim().equals("")) {
                                            Toast.makeText(context, getString(R.string.emptySchichtart), Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }
                                }

                                Schichtart sa = new Schichtart();
                                // With three entries this sets 2, and with none it sets 0. The
                                // value is provisional, because onBackPressed overwrites every
                                // Nummer with the list index.
                                sa.setNummer( (arrayList.size() >0)?arrayList.size()-1:0 );
                                sa.setBezeichnung(bez.trim());
                                // Kommentar starts as null, so the row is inserted with no color
                                // and the key returned by insert becomes the ident. If the insert
                                // throws, the catch below logs it and nothing is added to the
                                // list.
                                sa.setKommentar(null);

                                // Insert into DB
                                sa.setIdent(new SchichtartDB().insert(sa, qDB));

                                // Change the current color to Red
                                Paint mPaint = new Paint();
                                mPaint.setColor(Color.RED);
                                // Masking with 0xFFFFFF drops the alpha byte, so Color.RED
                                // (0xFFFF0000) becomes "#FF0000", which Color.parseColor turns
                                // back into opaque red for the picker's default button.
                                String hexColor = String.format("#%06X", (0xFFFFFF & mPaint.getColor()));

                                selectedItem = arrayList.size()-1;

                                ColorPicker colorPicker = new ColorPicker(TouchListViewSchichtartenConf.this);

                                colorPicker.setTitle("Farbe für " + sa + " auswählen");


                                // The new schicht is added to the list once a color is chosen or the picker is canceled
                                colorPicker.setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
                                    @Override
                                    public void setOnFastChooseColorListener(int position, int color) {

                                        Log.d(tag, "Color selected: " + color);
                                        // The color is kept in memory as a decimal string. Both
                                        // this path and onCancel append the entry, so it appears
                                        // only after the picker closes, and onBackPressed later
                                        // writes the color.
                                        sa.setKommentar(""+color);
                                        arrayList.add(sa);
                                        adapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel(){
                                        Log.d(tag, "Color select canceled");
                                        arrayList.add(sa);
                                        adapter.notifyDataSetChanged();
                                    }

                                })
                                        // Background color of default button
                                        .setDefaultColorButton(Color.parseColor(hexColor))
                                        // Columns in the color picker items
                                        .setColumns(5)
                                        .show();
                            } catch(Exception e) {
                                Log.v(tag, e.getMessage());
                            }
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

            builder.show();


        }
    };

    // Reset colors
    private View.OnClickListener colorResetOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            try {

                // Clears the color of every entry and saves each one right away; the adapter's
                // items are the arrayList entries, so both indexings hit the same object.
                for(int x=0;x<adapter.getCount();x++) {
                    arrayList.get(x).setKommentar(null);

                    new SchichtartDB().update(adapter.getItem(x), qDB);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setMessage(getResources().getString(R.string.reset_colors));
                builder.setCancelable(true);

                builder.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                // Redraws after the notice is shown so that getView paints each row white again.
                adapter.notifyDataSetChanged();

            } catch(Exception e) {
                Log.v(tag, e.getMessage());
            }

        }
    };

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                // The database delete runs first; if it throws, the error is logged and the entry
                // is still removed from the list.
                case DialogInterface.BUTTON_POSITIVE:
                    //Yes button clicked
                    try {
                        new SchichtartDB().delete(arrayList.get(removeWhich), qDB);
                    } catch(Exception e) {
                        Log.v(tag, e.getMessage());
                    }

                    arrayList.remove(arrayList.get(removeWhich));
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }

            // Cleared on both buttons so that a later remove starts from a fresh position.
            removeWhich = -1;
            adapter.notifyDataSetChanged();
        }
    };

    private void loadDataFromDB() {
        try {
            // An empty Schichtart is passed as the query object, and the returned order becomes
            // the initial list order. If the read throws, nothing is added and the error is
            // logged.
            Vector<Schichtart> vSchichtarten = new SchichtartDB().read(new Schichtart(), qDB);
            Log.d(tag, " " + vSchichtarten);

            for(int x=0; x< vSchichtarten.size(); x++) {
                Schichtart s = vSchichtarten.elementAt(x);
                arrayList.add(s);
            }

        } catch(Exception e) {
            Log.v(tag, " "+e.getMessage());
        }

    }

    /**
     * Sets selectedItem and opens a dialog that renames the entry at itemPosition, with a Color
     * button that opens a picker seeded with the entry's current color.
     */
    private void update(int itemPosition, View itemView) {
        Log.d(tag, "update");

        selectedItem = itemPosition;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.labelSchichtartenConf));

        final EditText et = new EditText(context);
        // Prefilled with the current name and limited below to five characters, like new names.
        et.setText(arrayList.get(itemPosition).getBezeichnung());

        // Filter length of EditText
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(5);
        et.setFilters(filterArray);

        try {
            itemView.setBackgroundColor(itemPosition);
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Change color Button
        builder.setNeutralButton(getResources().getString(R.string.color),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Schichtart sa = arrayList.get(itemPosition);

                        String colorValue = sa.getKommentar();
                        Log.d(tag, "colorValue: " + colorValue);

                        String bezeichnung = sa.getBezeichnung();

                        // Color selection
                        Paint mPaint = new Paint();
                        // The picker's default button shows the stored color, or red when no color
                        // is stored or the stored text is not a valid integer.
                        if(colorValue ==  null) {
                            // Default color
                            mPaint.setColor(Color.RED);
                        } else {
                            try {
                                mPaint.setColor(Integer.valueOf(colorValue));
                            } catch(Exception e) {
                                mPaint.setColor(Color.RED);
                            }
                        }

                        String hexColor = String.format("#%06X", (0xFFFFFF & mPaint.getColor()));

                        ColorPicker colorPicker = new ColorPicker(TouchListViewSchichtartenConf.this);

                        colorPicker.setTitle("Farbe für " + bezeichnung + " auswählen");

                        colorPicker.setOnFastChooseColorListener(new ColorPicker.OnFastChooseColorListener() {
                            @Override
                            public void setOnFastChooseColorListener(int position, int color) {

                                Log.d(tag, "Color selected: " + color);

                                // Sets the color in memory only; it reaches the database when
                                // onBackPressed writes all entries.
                                sa.setKommentar(""+color);

                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancel(){
                            }

                        })
                                // Background color of default button
                                .setDefaultColorButton(Color.parseColor(hexColor))
                                // Columns in the color picker items
                                .setColumns(5)
                                .show();
                    }
                });

        // Save / Back
        builder.setView(et);
        builder.setPositiveButton(getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            String bez = et.getText().toString();

                            // Do not save an empty name if one with an empty name already exists
                            if(bez.trim().equals("")) {
                                // Same blank-name rule as for new entries. Here an entry with a
                                // null name makes trim throw, the catch below logs it, and nothing
                                // is saved.
                                for (int x = 0; x < arrayList.size(); x++) {
                                    if(arrayList.get(x).getBezeichnung().trim().equals("")) {
                                        Toast.makeText(context, getString(R.string.emptySchichtart), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            }

                            // Renames the entry in memory and writes it in one update, together
                            // with any color it holds so far.
                            arrayList.get(itemPosition).setBezeichnung(bez.trim());
                            new SchichtartDB().update(arrayList.get(itemPosition), qDB);

                            adapter.notifyDataSetChanged();

                            } catch(Exception e) {
                            Log.v(tag, e.getMessage());
                        }

                        adapter.notifyDataSetChanged();
                    }
                });

        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        builder.show();

    }

    // New color selected
    @Override
    public void colorChanged(int color) {

        // Callback of ColorPickerDialog. It recolors the entry at selectedItem, paints the child
        // view at that index and saves the entry at once. A selectedItem of -1 throws on the first
        // get, and the error is only logged.
        try {
            Log.v(tag, arrayList.get(selectedItem).getBezeichnung() +" - NEW COLOR: "+color);

            String colorValue = ""+color;
            arrayList.get(selectedItem).setKommentar(colorValue);

            try {
                dslv.getChildAt(selectedItem).setBackgroundColor(Integer.valueOf(colorValue));
            } catch(Exception e) {
                e.printStackTrace();
            }

            // Save immediately after color selection
            new SchichtartDB().update(arrayList.get(selectedItem), qDB);

        } catch(Exception e) {
            Log.v(tag, e.getMessage());
        }

    }

}
