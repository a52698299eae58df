/*
 * Edits the list of PersDienst entries in a drag-sortable list backed by the database. onCreate
 * opens the connection, loads all rows into arrayList and wraps that list in the adapter. Dialogs
 * add and rename entries, and both write to the database at once. A swipe removal detaches the
 * linked Schichttag rows before deleting. Dragging only reorders the adapter; the new order
 * reaches the database when the user presses back, which writes each position as Nummer.
 */
package com.nortavik;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nortavik.config.MyDBHelper;
import com.nortavik.data.PersDienst;
import com.nortavik.data.Schichttag;
import com.nortavik.datadb.PersDienstDB;
import com.nortavik.datadb.SchichttagDB;
import com.nortavik.util.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Vector;

public class TouchListViewPersDiensteConf extends ListActivity {

    private AdView adView;

    final Context context = this;
    /**
     * Wraps arrayList, so adapter add, insert and remove change that same list.
     */
    ArrayAdapter<PersDienst> adapter;
    ArrayList<PersDienst> arrayList = new ArrayList<PersDienst>();
    /**
     * Connection from MyDBHelper, opened in onCreate and shared by every database call in this
     * activity.
     */
    private SQLiteDatabase qDB;
    boolean isFreeVersion = false;
    private static final String tag = "TLVPersDiensteConf";

    /**
     * Moves the item only in the adapter; its stored Nummer is rewritten later in onBackPressed.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            PersDienst item = adapter.getItem(from);

            adapter.remove(item);
            adapter.insert(item, to);

        }
    };

    /**
     * Runs for the row at index which; database work happens first so the PersDienst can still be
     * read from the adapter.
     */
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            try {
                PersDienst pd = adapter.getItem(which);

                SchichttagDB sDB = new SchichttagDB();
                Schichttag sSuch = new Schichttag();
                sSuch.setPersDienst(pd);
                // Finds the Schichttag rows that reference this PersDienst; each one is rewritten
                // with an empty PersDienst so none still points at the deleted row.
                Vector<Schichttag> vSt = sDB.readForPersDienst(sSuch, qDB);
                if (vSt != null)
                    for (int i = 0; i < vSt.size(); i++) {
                        Schichttag st = vSt.elementAt(i);
                        st.setPersDienst(new PersDienst());
                        sDB = new SchichttagDB();
                        sDB.update(st, qDB);
                    }

                PersDienstDB pDB = new PersDienstDB();
                pDB.delete(pd, qDB);

            } catch (Exception e) {
                Log.v(tag, e.getMessage());
            }

            adapter.remove(adapter.getItem(which));
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.touch_list_edit_pers_dienste_view);
        setTitle(R.string.labelPersDienstConf);
        // The launching intent must carry "isFreeVersion" as a Boolean; it is removed afterwards
        // so later reads of this intent no longer see it.
        isFreeVersion = (Boolean) getIntent().getSerializableExtra(
                "isFreeVersion");
        getIntent().removeExtra("isFreeVersion");

        adView = (AdView) this.findViewById(R.id.ad);
        // The ad is hidden by default and made visible only for the free version.
        adView.setVisibility(View.GONE);

        // Kostenlose Version ?
        if (isFreeVersion) {
            adView.setVisibility(View.VISIBLE);

            // Create an ad request.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Start loading the ad in the background.
            adView.loadAd(adRequest);
        }

        Button btnAdd = (Button) findViewById(R.id.add);
        btnAdd.setText(getString(R.string.addPersDienst));
        btnAdd.setOnClickListener(addOnClickListener);
        qDB = new MyDBHelper(this).getConnection();
        // Must run before the adapter is built, because the adapter wraps arrayList as filled
        // here.
        loadDataFromDB();
        adapter = new ArrayAdapter<PersDienst>(this,
                R.layout.list_item_regel_dienst, R.id.text, arrayList);

        DragSortListView lv = getListView();

        // These listeners apply only because getListView returns the DragSortListView from the
        // layout.
        lv.setDropListener(onDrop);
        lv.setRemoveListener(onRemove);
        setListAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View view, int position,
                                    long id) {
                update(position);
            }
        });
    }

    // save data to DB when user leaves the activity
    @Override
    public void onBackPressed() {

        // Writes each row's current position as its Nummer; for example, dragging C to the top of
        // A, B, C stores C=0, A=1, B=2.
        try {

            // --- Support for sorting ---
            for (int i = 0; i < adapter.getCount(); i++) {
                PersDienst pd = adapter.getItem(i);
                pd.setNummer(i);
                PersDienstDB pdDB = new PersDienstDB();
                pdDB.update(pd, qDB);

            }
        } catch (Exception e) {
            Log.v(tag, "Exception: " + e.getMessage());

        }

        // The result code 2 must be set before super.onBackPressed finishes the activity, or the
        // caller would not receive it.
        setResult(2, new Intent());
        super.onBackPressed();
    }

    private void loadDataFromDB() {
        try {
            PersDienstDB pDB = new PersDienstDB();
            PersDienst pSuch = new PersDienst();
            // An empty PersDienst serves as the search template; a null result leaves the list
            // empty.
            Vector<PersDienst> vResult = pDB.read(pSuch, qDB);
            Log.v(tag, " " + vResult);
            if (vResult != null)
                for (int i = 0; i < vResult.size(); i++) {
                    PersDienst p = vResult.elementAt(i);
                    arrayList.add(p);
                }
        } catch (Exception e) {
            Log.v(tag, " " + e.getMessage());
        }
    }

    @Override
    public DragSortListView getListView() {
        return (DragSortListView) super.getListView();
    }

    // 'add' click
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LayoutInflater factory = LayoutInflater.from(v.getContext());
            final View textEntryView = factory.inflate(R.layout.text_entry,
                    null);
            final EditText input1 = (EditText) textEntryView
                    .findViewById(R.id.EditText1);
            final EditText input2 = (EditText) textEntryView
                    .findViewById(R.id.EditText2);
            AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
            alert.setTitle(getString(R.string.newDienst)).setView(
                    textEntryView).setPositiveButton(
                    getString(R.string.add),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            try {
                                String bez = input1.getText().toString();
                                String kom = input2.getText().toString();

                                // A blank or whitespace-only name shows a toast and stores
                                // nothing; the dialog still closes.
                                if (bez.trim().equals("")) {
                                    Toast.makeText(context,
                                            getString(R.string.emptyBezeichnung),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                PersDienst pd = new PersDienst();
                                // With 3 rows the new entry gets Nummer 2, the same as the last
                                // row, and with none it gets 0; onBackPressed later renumbers
                                // every row in order.
                                pd.setNummer(((adapter.getCount()) > 0) ? adapter
                                        .getCount() - 1 : 0);
                                pd.setBezeichnung(bez);
                                pd.setKommentar(kom);
                                PersDienstDB pdDB = new PersDienstDB();
                                // The id that insert returns is stored on the object before it
                                // enters the list, so later update and delete calls can address
                                // this row.
                                pd.setIdent(pdDB.insert(pd, qDB));
                                adapter.add(pd);
                            } catch (Exception e) {
                                Log.v(tag, e.getMessage());
                            }
                        }
                    }).setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            // Nichts tun !
                        }
                    });
            alert.show();
        }
    };

    // if user clicks on an entry of the list - he can change the name
    private void update(final int sel) {

        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.text_entry, null);
        final EditText input1 = (EditText) textEntryView
                .findViewById(R.id.EditText1);
        final EditText input2 = (EditText) textEntryView
                .findViewById(R.id.EditText2);

        // Prefills both fields with the current name and comment of the row at sel, as editable
        // text.
        input1.setText(adapter.getItem(sel).getBezeichnung(),
                TextView.BufferType.EDITABLE);
        input2.setText(adapter.getItem(sel).getKommentar(),
                TextView.BufferType.EDITABLE);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.modBez)).setView(textEntryView)
                .setPositiveButton(getString(R.string.save),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                try {
                                    String bez = input1.getText().toString();
                                    String kom = input2.getText().toString();
                                    if (bez.trim().equals("")) {
                                        Toast.makeText(
                                                context,
                                                getString(R.string.emptyBezeichnung),
                                                Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The adapter's own object is changed in place and then
                                    // written to the database.
                                    adapter.getItem(sel).setBezeichnung(bez);
                                    adapter.getItem(sel).setKommentar(kom);
                                    PersDienstDB pdDB = new PersDienstDB();
                                    pdDB.update(adapter.getItem(sel), qDB);
                                    // Needed because the in-place change does not go through the
                                    // adapter, which would otherwise keep showing the old text.
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    Log.v(tag, e.getMessage());
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Nichts tun !
                            }
                        });
        alert.show();
    }
}
