/*
 * Reads and writes PersDienst objects in the Persoenliche_Dienste table by concatenating SQL text
 * from Converter pieces and running it on the database passed in. read turns a filter object into
 * a select and maps each row to a new PersDienst. insert takes its ident from Helper.getSequence,
 * update rewrites a row by ident and delete removes it by ident.
 */
package com.nortavik.datadb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortavik.data.PersDienst;
import com.nortavik.helper.Converter;
import com.nortavik.helper.Helper;

import java.util.Vector;

public class PersDienstDB implements DataDB
{
	/**
	 * Column order here fixes both the cursor indexes in read and the value order in insert.
	 */
	private String values = "Ident,Nummer,Bezeichnung, Kommentar";
	private String tablename = "Persoenliche_Dienste";
	private static final String tag = "PersDienstDB";

	@Override
	@SuppressWarnings("unchecked")
	public Vector<PersDienst> read(Object data, SQLiteDatabase qDB) throws Exception 
	{ 
		PersDienst persDienst = (PersDienst)data;
		Vector<PersDienst> result = new Vector<PersDienst>();
		String sql = "";
		sql = Converter.getSelectPre(tablename, values) 
			+ Converter.getSelectString("Ident", persDienst.getIdent()) + " and"
			+ Converter.getSelectString("Nummer", persDienst.getNummer()) + " and"
			+ Converter.getSelectString("Bezeichnung", persDienst.getBezeichnung()) + " and" 						
			+ Converter.getSelectString("Kommentar", persDienst.getKommentar())  																																									
			+ "order by Nummer";
		
		Log.v(tag, "Select " + tablename);
    	Log.v(tag, sql);
		Cursor cursor = qDB.rawQuery(sql, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			persDienst = new PersDienst();
				
			persDienst.setIdent(cursor.getInt(0));
			persDienst.setNummer(cursor.getInt(1));
			persDienst.setBezeichnung(cursor.getString(2));
			persDienst.setKommentar(cursor.getString(3));
						
		    result.addElement(persDienst);
		    cursor.moveToNext();
		}
		cursor.close();
		// No rows give null, not an empty Vector, so callers must check for null.
		return (result.isEmpty() ? null : result);
	}

	@Override
	public int insert(Object data, SQLiteDatabase qDB) throws Exception 
	{
		int result = -1; 
		PersDienst persDienst = (PersDienst)data;
		String sql = "";
		
		// The same ident is written as the first column and returned, so the caller learns the new
		// row's key.
		result = Helper.getSequence(tablename, "ident", qDB);
		
		sql = Converter.getInsertPre(tablename, values) 
				+ Converter.getInsertString(result) + ","
				+ Converter.getInsertString(persDienst.getNummer()) + ","
				+ Converter.getInsertString(persDienst.getBezeichnung()) + ","
				+ Converter.getInsertString(persDienst.getKommentar())
				+ ")";
		
		Log.v(tag, "Insert " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");

    	return result;
	}

	@Override
	public void update(Object data, SQLiteDatabase qDB) throws Exception {
		
		PersDienst persDienst = (PersDienst)data;
		String sql = "";
		
		// The row is chosen by ident, which is not part of the SET list.
		sql = Converter.getUpdatePre(tablename)
			+ Converter.getUpdateString("Nummer ", persDienst.getNummer()) + ","
			+ Converter.getUpdateString("Bezeichnung", persDienst.getBezeichnung()) + ","
			+ Converter.getUpdateString("Kommentar", persDienst.getKommentar())				
			+ " where ident=" +
			  persDienst.getIdent() + "";

		Log.v(tag, "Update " + tablename);
    	Log.v(tag, sql);
		qDB.execSQL(sql + ";");
	}

	@Override
	public void delete(Object data, SQLiteDatabase qDB) throws Exception {
		PersDienst persDienst = (PersDienst)data;
		String sql = "";
			
		// Removes only the row whose ident matches; no other statement runs here.
		sql = "delete from " + tablename + " where ident = " + persDienst.getIdent();

		Log.v(tag, "Delete " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");
	}
}
