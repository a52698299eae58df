/*
 * Opens the app's SQLite database and, when the file is first created, fills it from SQL scripts
 * in the app assets. It picks German or English seed data by the default locale. The constructor
 * opens the database at once and keeps it in qDB, which getConnection hands out. importDatabase
 * overwrites the database file from a backup and reopens it, and exportDatabase copies the current
 * file into the app's files directory.
 */
package com.nortavik.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nortavik.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class MyDBHelper extends SQLiteOpenHelper {

	private static final String tag = "DB";
	SQLiteDatabase qDB;
	Context context;

	public MyDBHelper(Context context) {
		super(context, Serversettings.dbname, null, Serversettings.DB_VERSION);
		// The context must be stored before the next line opens the database, because creating a
		// new database runs onCreate, which reads the scripts through context.getAssets().
		this.context = context;
		qDB = this.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v(tag, "onCreate:");
		Log.v(tag, "qDB = " + qDB);

		// onCreate runs inside the constructor's getReadableDatabase call, before that call's
		// result is assigned, so qDB is still null here and the scripts run.
		if (qDB == null) {
			Log.v(tag, "create DB ... (create.sql, insert.sql)");

			executeSQLScript(db, "create.sql");

			// Only the exact locales de_DE, de_AT, de_LI and de_CH load the German inserts; plain
			// "de" or de_LU, for example, falls through to insert_en.sql.
			if (Locale.getDefault().equals(Locale.GERMANY)) {
				executeSQLScript(db, "insert_de.sql");
			} else if (Locale.getDefault().equals(new Locale("de", "AT"))){
				executeSQLScript(db, "insert_de.sql");
			} else if (Locale.getDefault().equals(new Locale("de", "LI"))){
				executeSQLScript(db, "insert_de.sql");
			} else if (Locale.getDefault().equals(new Locale("de", "CH"))){
				executeSQLScript(db, "insert_de.sql");
			} else { // Other languages
				executeSQLScript(db, "insert_en.sql");
			}						
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads the whole asset, splits it at every ';' and runs each non-blank piece with its ';'
	 * restored, so "CREATE TABLE a(x);\nINSERT ...;\n" gives two statements and a blank tail that
	 * is skipped. A ';' inside a string literal splits too. An IOException or SQLException is
	 * printed and swallowed: statements already run stay applied and the rest are skipped.
	 */
	public void executeSQLScript(SQLiteDatabase db, String scriptName) {

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte buf[] = new byte[1024];
		int len;
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open(scriptName);

			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
			outputStream.close();
			inputStream.close();
			// execute each statement of the script separately
			String[] createScript = outputStream.toString().split(";");
			for (int i = 0; i < createScript.length; i++) {
				String sqlStatement = createScript[i].trim();
				if (sqlStatement.length() > 0) {
					Log.v(tag, sqlStatement + ";");
					db.execSQL(sqlStatement + ";");
				}
			}
		} catch (IOException e) {
			System.out.println(e.toString());
		} catch (SQLException sqle) {
			System.out.println(sqle.toString());
		}
	}

	public SQLiteDatabase getConnection() {
		return qDB;
	}

	public boolean importDatabase(String databaseFilePath) throws IOException {

		// Close the helper before the database file is overwritten.
		close();
		// A '/' is added before the fixed name, so databaseFilePath is a directory without a
		// trailing slash, e.g. "/sdcard/backup" gives "/sdcard/backup/splaner.dbb".
		File newDb = new File(databaseFilePath + "/splaner.dbb");
		File oldDb = new File(Serversettings.DB_FILEPATH + Serversettings.dbname);
		Log.v(tag, "newDb.exists(): " + newDb.exists());
		try {
			if (newDb.exists()) {
				FileUtils.copyFile(new FileInputStream(newDb), new FileOutputStream(oldDb));
				return true;
			}
			return false;
		} finally {
			// Opens the database again on every path, a failed copy included, so getConnection()
			// serves the copied or the old database from now on.
			qDB = getWritableDatabase();
		}
	}

	/**
	 * Copies the file whenever it exists and returns the export File even when nothing was copied;
	 * any exception is printed and turns into null instead of propagating.
	 */
	public File exportDatabase(Context context) throws IOException {
		try {
			File appDirectory = context.getApplicationContext().getFilesDir();

			File exportDBFile = new File(appDirectory, "splaner.dbb");
			File currentDBFile = context.getApplicationContext().getDatabasePath("splaner.db");

			if (currentDBFile.exists()) {
				FileChannel src = new FileInputStream(currentDBFile).getChannel();
				FileChannel dst = new FileOutputStream(exportDBFile).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			}
			return exportDBFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
