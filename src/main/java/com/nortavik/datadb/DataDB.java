/*
 * Common contract for the table classes: each operation takes an entity as Object plus an open
 * database, and insert returns an int.
 */
package com.nortavik.datadb;

import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public interface DataDB 
{
	Vector read (Object data, SQLiteDatabase qDB) throws Exception;
	int insert (Object data, SQLiteDatabase qDB) throws Exception;	
	void update (Object data, SQLiteDatabase qDB) throws Exception;
	void delete (Object data, SQLiteDatabase qDB) throws Exception;
}
