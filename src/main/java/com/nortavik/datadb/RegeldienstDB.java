/*
 * Reads and writes Regeldienst rows, each linking a Nummer to a Schichtart through the
 * Schichtart_Ident column. read resolves that column into a full Schichtart by calling
 * SchichtartDB.read once per row, while insert and update store only the Schichtart's ident.
 * insert takes its key from Helper.getSequence and delete removes a row by ident.
 */
package com.nortavik.datadb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortavik.data.Regeldienst;
import com.nortavik.data.Schichtart;
import com.nortavik.helper.Converter;
import com.nortavik.helper.Helper;

import java.util.Vector;

public class RegeldienstDB  implements DataDB 
{
	private String values = "Ident,Nummer,Schichtart_Ident";
	private String tablename = "Regeldienst";
	private static final String tag = "RegeldienstDB";
	
	@Override
	@SuppressWarnings("unchecked")
	public Vector<Regeldienst> read(Object data, SQLiteDatabase qDB) throws Exception 
	{ 
		Regeldienst regeldienst = (Regeldienst)data;
		Vector<Regeldienst> result = new Vector<Regeldienst>();
		String sql = "";
		// Rows come back ordered by Nummer, and SchichtartDB.delete renumbers them in this order.
		sql = Converter.getSelectPre(tablename, values) 
			+ Converter.getSelectString("Ident", regeldienst.getIdent()) + " and"
			+ Converter.getSelectString("Nummer", regeldienst.getNummer()) 
			+ " order by Nummer";
		
		Log.v(tag, "Select " + tablename);
    	Log.v(tag, sql);
		Cursor cursor = qDB.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			regeldienst = new Regeldienst();	
			Schichtart schichtart = new Schichtart();		
			regeldienst.setIdent(cursor.getInt(0));
			regeldienst.setNummer(cursor.getInt(1));
			// Only the ident is set on the filter Schichtart; its other fields keep the defaults
			// of a new Schichtart.
			schichtart.setIdent(cursor.getInt(2));
			SchichtartDB schichtartDB = new SchichtartDB();
			Vector<Schichtart> vSchichtarten = schichtartDB.read(schichtart, qDB);
			
			// If SchichtartDB.read finds no matching row it returns null and this line throws
			// NullPointerException, so every Schichtart_Ident must point at an existing
			// Schichtart.
			schichtart = vSchichtarten.firstElement();
			
			regeldienst.setSchichtart(schichtart);
			
		    result.addElement(regeldienst);
		    cursor.moveToNext();
		}
		cursor.close();
		return (result.isEmpty() ? null : result);
	}

	@Override
	public int insert(Object data, SQLiteDatabase qDB) throws Exception 
	{
		int result = -1; 	
		Regeldienst regeldienst = (Regeldienst)data;
		String sql = "";
		
		result = Helper.getSequence(tablename, "ident", qDB);
		
		sql = Converter.getInsertPre(tablename, values) 
				+ Converter.getInsertString(result) + ","
				+ Converter.getInsertString(regeldienst.getNummer())  + ","
				+ Converter.getInsertString(regeldienst.getSchichtart().getIdent())
		 + ")";
		
		Log.v(tag, "Insert " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");

    	// Returns the sequence value used as Ident; the passed Regeldienst keeps its old ident.
    	return result;
	}

	@Override
	public void update(Object data, SQLiteDatabase qDB) throws Exception 
	{
		Regeldienst regeldienst = (Regeldienst)data;
		String sql = "";
		sql = Converter.getUpdatePre(tablename)
			+ Converter.getUpdateString("Nummer ", regeldienst.getNummer()) + "," 
			+ Converter.getUpdateString("Schichtart_Ident", regeldienst.getSchichtart().getIdent())
			+ " where ident=" +
			regeldienst.getIdent() + "";

		Log.v(tag, "Update " + tablename);
    	Log.v(tag, sql);
		qDB.execSQL(sql + ";");
	}

	@Override
	public void delete(Object data, SQLiteDatabase qDB) throws Exception 
	{
		Regeldienst regeldienst = (Regeldienst)data;
		String sql = "";
			
		sql = "delete from " + tablename + " where ident = " + regeldienst.getIdent();

		Log.v(tag, "Delete " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");
	}
}
