/*
 * Reads, inserts and updates RegeldienstConf objects in the Regeldienst_Conf table by building SQL
 * text from Converter pieces and running it on the database passed in. read maps each row to a new
 * RegeldienstConf, and insert takes its ident from Helper.getSequence and returns it. update
 * rewrites both date strings of the row with the given ident.
 */
package com.nortavik.datadb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortavik.data.RegeldienstConf;
import com.nortavik.helper.Converter;
import com.nortavik.helper.Helper;

import java.util.Vector;

public class RegeldienstConfDB implements DataDB
{
	/**
	 * read uses these positions: 0 Ident, 1 RefDatum, 2 SprungDatum; insert writes values in the
	 * same order.
	 */
	private String values = "Ident,RefDatum,SprungDatum";
	private String tablename = "Regeldienst_Conf";
	private static final String tag = "RegeldienstConfDB";

	@Override
	@SuppressWarnings("unchecked")
	public Vector<RegeldienstConf> read(Object data, SQLiteDatabase qDB) throws Exception 
	{
		RegeldienstConf regeldienstConf = (RegeldienstConf)data;
		Vector<RegeldienstConf> result = new Vector<RegeldienstConf>();
		String sql = "";
		// No order by clause is added, so the row order is whatever SQLite returns.
		sql = Converter.getSelectPre(tablename, values) 
			+ Converter.getSelectString("Ident", regeldienstConf.getIdent()) + " and"
			+ Converter.getSelectString("RefDatum", regeldienstConf.getRefDatum()) + " and"
			+ Converter.getSelectString("SprungDatum", regeldienstConf.getSprungDatum());
		
		Log.v(tag, "Select " + tablename);
    	Log.v(tag, sql);
		Cursor cursor = qDB.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			regeldienstConf = new RegeldienstConf();
				
			regeldienstConf.setIdent(cursor.getInt(0));
			regeldienstConf.setRefDatum(cursor.getString(1));
			regeldienstConf.setSprungDatum(cursor.getString(2));
		
		    result.addElement(regeldienstConf);
		    cursor.moveToNext();
		}
		cursor.close();
		// Returns null rather than an empty Vector when no row matches.
		return (result.isEmpty() ? null : result);
	}

	@Override
	public int insert(Object data, SQLiteDatabase qDB) throws Exception 
	{
		int result = -1; 	
		RegeldienstConf regeldienstConf = (RegeldienstConf)data;
		String sql = "";
		
		// The sequence value becomes the row's Ident and the return value; the passed object's
		// ident is left unchanged.
		result = Helper.getSequence(tablename, "ident", qDB);
		
		sql = Converter.getInsertPre(tablename, values) 
				+ Converter.getInsertString(result) + ","
				+ Converter.getInsertString(regeldienstConf.getRefDatum())  + ","
				+ Converter.getInsertString(regeldienstConf.getSprungDatum())
		 + ")";
		
		Log.v(tag, "Insert " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");

    	return result;
	}

	@Override
	public void update(Object data, SQLiteDatabase qDB) throws Exception 
	{		
		RegeldienstConf regeldienstConf = (RegeldienstConf)data;
		String sql = "";
		
		// Ident only picks the row and is not rewritten.
		sql = Converter.getUpdatePre(tablename)
			+ Converter.getUpdateString("RefDatum ", regeldienstConf.getRefDatum()) + "," 
			+ Converter.getUpdateString("SprungDatum ", regeldienstConf.getSprungDatum())
			+ " where ident=" +
			regeldienstConf.getIdent() + "";

		Log.v(tag, "Update " + tablename);
    	Log.v(tag, sql);
		qDB.execSQL(sql + ";");
	}

	@Override
	public void delete(Object data, SQLiteDatabase qDB) throws Exception 
	{	
	}
}
