/*
 * Maps Schichttag objects to rows of the Schichttag table by building SQL text with Converter and
 * running it on an Android SQLiteDatabase. Both read methods select rows that match the fields of
 * the example object passed in. They copy each row's five columns into a new Schichttag, then load
 * the referenced PersDienst with a nested PersDienstDB query on the same database handle. insert
 * draws its key from Helper.getSequence and returns it, while update and delete find the row by
 * its ident.
 */
package com.nortavik.datadb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.nortavik.data.PersDienst;
import com.nortavik.data.Schichttag;
import com.nortavik.helper.Converter;
import com.nortavik.helper.Helper;

import java.util.Vector;

public class SchichttagDB implements DataDB {
	
	private static final String tag = "SchichttagDB";
	/**
	 * The column order here fixes the cursor indexes 0 to 4 used in both read loops and the value
	 * order in insert, so these three must change together.
	 */
	private String values = "Ident,datum,persDienst_ident,kommentar,ueberstdInMin";
	private String tablename = "Schichttag";

	//
	// Lesen mit datum und Ident
	//
	@Override
	public Vector<Schichttag> read(Object o, SQLiteDatabase qDB) throws Exception {

		// The argument arrives as Object, so any other type fails here with a ClassCastException.
		Schichttag schichttag = (Schichttag)o;
		Vector<Schichttag> s = new Vector<Schichttag>();
		
		// Each criterion comes from Converter.getSelectString. For an int field, -1 becomes ">=0",
		// -2 becomes "is null" and -3 becomes "is not null", so an example with ident -1 and a
		// concrete datum selects every row of that day.
		String select = Converter.getSelectPre(tablename, values) + 
			            Converter.getSelectString("Ident", schichttag.getIdent()) + Converter.LINK +
			            Converter.getSelectString("datum", schichttag.getDatum()); 			
		
		Log.v(tag,"Select "+tablename);
		Log.v(tag,select);
		Cursor cursor = qDB.rawQuery(select, null);		
		// With no matching rows, isAfterLast is already true after moveToFirst, so the body never
		// runs.
		for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
			Schichttag s1 = new Schichttag();
			PersDienst pd = new PersDienst();		
        	s1.setIdent(cursor.getInt(0));
            s1.setDatum(cursor.getInt(1));
            pd.setIdent(cursor.getInt(2));
            s1.setKommentar(cursor.getString(3));
            s1.setUeberstdInMin(cursor.getInt(4));
        	// This runs one extra query per row and keeps only the first PersDienst found; if that
        	// read yields null, the relation is left null.
        	Vector<PersDienst> vpd = new PersDienstDB().read(pd, qDB);
        	if (vpd != null) {
        	  s1.setPersDienst(vpd.firstElement());        		
        	} else {
          	  s1.setPersDienst(null);       		
        	}
        	s.addElement(s1);
		} 		
		cursor.close();
		// No match is reported as null rather than an empty Vector, so callers must check for
		// null.
		if (s.isEmpty()) {
			return null;
		}
		return s;
	}

	//
	// Lesen mit datum, PersDienstIdent und Ident
	//
	public Vector<Schichttag> readForPersDienst(Object o, SQLiteDatabase qDB) throws Exception {

		Schichttag schichttag = (Schichttag)o;
		Vector<Schichttag> s = new Vector<Schichttag>();
		
		String select = Converter.getSelectPre(tablename, values) + 
			            Converter.getSelectString("Ident", schichttag.getIdent()) + Converter.LINK +
			            Converter.getSelectString("datum", schichttag.getDatum()) + Converter.LINK +
			            Converter.getSelectString("persDienst_ident", schichttag.getPersDienst().getIdent()); 			
		
		Log.v(tag,"Select "+tablename);
		Log.v(tag,select);
		Cursor cursor = qDB.rawQuery(select, null);		
		for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
			Schichttag s1 = new Schichttag();
			PersDienst pd = new PersDienst();		
        	s1.setIdent(cursor.getInt(0));
            s1.setDatum(cursor.getInt(1));
            pd.setIdent(cursor.getInt(2));
            s1.setKommentar(cursor.getString(3));
            s1.setUeberstdInMin(cursor.getInt(4));
        	Vector<PersDienst> vpd = new PersDienstDB().read(pd, qDB);
        	if (vpd != null) {
        	  s1.setPersDienst(vpd.firstElement());        		
        	} else {
          	  s1.setPersDienst(null);       		
        	}
        	s.addElement(s1);
		} 		
		cursor.close();
		if (s.isEmpty()) {
			return null;
		}
		return s;
	}

	@Override
	public int insert(Object o, SQLiteDatabase qDB) throws Exception {
		
		Schichttag schichttag = (Schichttag)o;
    	// The key is fetched before the insert and returned, so the caller can store it in its
    	// object.
    	int ident = Helper.getSequence(tablename, "ident", qDB);
		                           
		// The values must follow the column order in values. A field that Converter maps to null
		// (int -1, null String) is concatenated as the text "null", which SQL reads as a NULL
		// value.
		String insert = Converter.getInsertPre(tablename, values) +
		  			    Converter.getInsertString(ident) + Converter.SEP +
		  			    Converter.getInsertString(schichttag.getDatum()) + Converter.SEP +
		  			    Converter.getInsertString(schichttag.getPersDienst().getIdent())  + Converter.SEP +
		  			    Converter.getInsertString(schichttag.getKommentar())  + Converter.SEP +
		  			    Converter.getInsertString(schichttag.getUeberstdInMin())  + ")";
		
		Log.v(tag,"Insert "+tablename);
		Log.v(tag,insert);
		qDB.execSQL(insert +";");

		return ident;
		
	}

	@Override
	public void update(Object o, SQLiteDatabase qDB) throws Exception {
		
		Schichttag schichttag = (Schichttag)o;  
      	// Ident is not in the set list; it only selects the row in the where clause, and an int
      	// field of -1 writes NULL into its column.
      	String update = Converter.getUpdatePre(tablename)+
          				Converter.getUpdateString("datum", schichttag.getDatum()) + Converter.SEP +
	  			    	Converter.getUpdateString("persDienst_ident", schichttag.getPersDienst().getIdent())  + Converter.SEP +
	  			    	Converter.getUpdateString("kommentar", schichttag.getKommentar())  + Converter.SEP +
	  			    	Converter.getUpdateString("ueberstdInMin", schichttag.getUeberstdInMin()) + 
				        " where ident="+schichttag.getIdent();
		
		Log.v(tag,"Update "+tablename);
		Log.v(tag,update);
		qDB.execSQL(update +";");
		
	}
	
	@Override
	public void delete(Object o, SQLiteDatabase qDB) throws Exception {
		
		Schichttag schichttag = (Schichttag)o;  
      	// This removes every row whose ident equals the object's ident, and removes nothing if
      	// none match.
      	String delete = "delete from "+tablename+" where ident = "+schichttag.getIdent();
      	
  		Log.v(tag,"Delete "+tablename);
  		Log.v(tag,delete);
      	qDB.execSQL(delete +";");
      	
	}
}
