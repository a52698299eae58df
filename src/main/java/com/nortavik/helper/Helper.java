package com.nortavik.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Helper {

	/**
	 * Next free ident of a table: one above the largest ident, 1 for an empty table.
	 */
	public static int getSequence(String tablename, String column, SQLiteDatabase qDB) {
		Cursor cursor = qDB.rawQuery("select coalesce(max(" + column + "),0)+1 from " + tablename, null);
		cursor.moveToFirst();
		int result = cursor.getInt(0);
		cursor.close();
		return result;
	}
}
