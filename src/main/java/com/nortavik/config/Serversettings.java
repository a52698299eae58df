/*
 * Static settings shared by the app: database engine, SQLite file name and schema version,
 * database directory, and the calendar API root URL.
 */
package com.nortavik.config;

public class Serversettings {

	public static String rdbms = "sqlite";
	// SQLIte
	public static String dbname = "splaner.db";
	static final int DB_VERSION = 1;
	
	// SQLIte
	public static String DB_FILEPATH = "//data//data//com.nortavik//databases//";

	// Google Calendar
	public static String calendarRootUrl = com.google.api.services.calendar.Calendar.DEFAULT_ROOT_URL;

}
