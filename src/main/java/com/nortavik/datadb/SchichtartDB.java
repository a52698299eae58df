/*
 * Reads and writes Schichtart rows through SQL text built from Converter pieces. read maps rows to
 * new Schichtart objects and insert takes its key from Helper.getSequence. delete also reaches
 * into the Regeldienst table: it removes the Regeldienst rows that point at the deleted Schichtart
 * and renumbers the rest through RegeldienstDB, whose read in turn calls back into this class.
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

public class SchichtartDB implements DataDB
{
	private String values = "Ident,Nummer,Bezeichnung,Kommentar";
	private String tablename = "Schichtart";
	private static final String tag = "SchichtartDB";
	
	@Override
	@SuppressWarnings("unchecked")
	public Vector<Schichtart> read(Object data, SQLiteDatabase qDB) throws Exception 
	{ 
		Schichtart schichtart = (Schichtart)data;
		Vector<Schichtart> result = new Vector<Schichtart>();
		String sql = "";
		sql = Converter.getSelectPre(tablename, values) 
			+ Converter.getSelectString("Ident", schichtart.getIdent()) + " and"
			+ Converter.getSelectString("Nummer", schichtart.getNummer()) + " and"
			+ Converter.getSelectString("Bezeichnung", schichtart.getBezeichnung()) + " and"						
			+ Converter.getSelectString("Kommentar", schichtart.getKommentar())  																																									
			+ " order by Nummer";
		
		Log.v(tag, "Select " + tablename);
    	Log.v(tag, sql);
		Cursor cursor = qDB.rawQuery(sql, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()){
			schichtart = new Schichtart();
				
			schichtart.setIdent(cursor.getInt(0));
			schichtart.setNummer(cursor.getInt(1));
			schichtart.setBezeichnung(cursor.getString(2));
			schichtart.setKommentar(cursor.getString(3));
		
		    result.addElement(schichtart);
		    cursor.moveToNext();
		}
		cursor.close();
		// Returns null rather than an empty Vector when nothing matches.
		return (result.isEmpty() ? null : result);
	}
	 
	@Override
	public int insert(Object data, SQLiteDatabase qDB) throws Exception 
	{
		int result = -1; 	
		Schichtart schichtart = (Schichtart)data;
		String sql = "";
		
		// The key comes from Helper.getSequence and is both written as Ident and returned.
		result = Helper.getSequence(tablename, "ident", qDB);
		
		sql = Converter.getInsertPre(tablename, values) 
				+ Converter.getInsertString(result) + ","
				+ Converter.getInsertString(schichtart.getNummer())  + ","
				+ Converter.getInsertString(schichtart.getBezeichnung())  + ","
				+ Converter.getInsertString(schichtart.getKommentar())
		 + ")";
		
		Log.v(tag, "Insert " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");

    	return result;
	}

	@Override
	public void update(Object data, SQLiteDatabase qDB) throws Exception 
	{		
		Schichtart schichtart = (Schichtart)data;
		String sql = "";
		
		// Ident picks the row and is not rewritten.
		sql = Converter.getUpdatePre(tablename)
			+ Converter.getUpdateString("Nummer", schichtart.getNummer()) + "," 
			+ Converter.getUpdateString("Bezeichnung", schichtart.getBezeichnung()) + ","
			+ Converter.getUpdateString("Kommentar", schichtart.getKommentar())				
			+ " where ident=" + schichtart.getIdent() + "";

		Log.v(tag, "Update " + tablename);
    	Log.v(tag, sql);
		qDB.execSQL(sql + ";");
	}

	@Override
	public void delete(Object data, SQLiteDatabase qDB) throws Exception 
	{	
		Schichtart schichtart = (Schichtart)data;
		String sql = "";
			
		// The statements run one by one with no transaction opened here, so if a later one throws,
		// the deletions already done stay applied unless the caller wraps the call in a
		// transaction.
		sql = "delete from " + tablename + " where ident = " + schichtart.getIdent();

		Log.v(tag, "Delete " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");
    	
    	// Regeldienst rows pointing at the removed Schichtart go too, so none keeps a
    	// Schichtart_Ident that SchichtartDB.read can no longer find.
    	sql = "delete from Regeldienst where Schichtart_Ident = " + schichtart.getIdent();

		Log.v(tag, "Delete " + tablename);
    	Log.v(tag, sql);
    	qDB.execSQL(sql + ";");
    	// die Nummerierung der Regeldienste muss neu angepasst werden
    	
    	Vector<Regeldienst> vRegeldienst = new RegeldienstDB().read(new Regeldienst(), qDB);
    	
    	// read returns null when no Regeldienst is left, hence the check. The rows come ordered by
    	// Nummer and each gets its index as new Nummer, closing gaps: if Nummer 0 to 3 existed and
    	// rows 1 and 3 were removed, the old 0 and 2 become 0 and 1.
    	if(vRegeldienst != null){
    		for( int i=0; i<vRegeldienst.size(); i++){
    			Regeldienst regeldienst = vRegeldienst.elementAt(i);
    			regeldienst.setNummer(i);	
        		new RegeldienstDB().update(regeldienst, qDB);
        	}
    	}
	}	
}
