package com.nortavik.helper;

import java.sql.Date;
import java.util.Calendar;

/**
 * Methoden um ein Java Date auf einzelne Komponenten des Datums bzw. der
 * Uhrzeit zu reduzieren.
 */
public class Datum {
	/**
	 * One Calendar per instance, reset before each read, so a Datum must not be shared between
	 * threads.
	 */
	private Calendar cal = Calendar.getInstance();
	private Date date;
	private long time;

	/**
	 * date must not be null; this throws NullPointerException otherwise.
	 */
	public Datum(Date date) {
		this.date = date;
		time = date.getTime();
	}

	/**
	 * @param time   Zeitwert in msec
	 */
	public Datum(long time) {
		this.time = time;
		date = new Date(time);
	}
	
	/**
	 * Leaves date null, so the getters throw until setDate is called.
	 */
	public Datum() {
	}

	/**
	 * setDate and setTime change only their own field; the other is not kept in step.
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public Date getDate() {
		return date;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Bestimmt den Tag innerhalb des Monats
	 * 
	 * @return Tag innerhalb des Monats (1-31)
	 */
	public int getDayOfMonth() {
		cal.setTime(date);

		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Bestimmt den Monat
	 * 
	 * @return Monat (0-11)
	 */
	public int getMonth() {
		cal.setTime(date);

		return cal.get(Calendar.MONTH);
	}

	/**
	 * Bestimmt das Jahr
	 * 
	 * @return Jahr
	 */
	public int getYear() {
		cal.setTime(date);

		return cal.get(Calendar.YEAR);
	}

	/**
	 * Bestimmt die Stunde innerhalb eines Tages im 24-Stunden-Format
	 * 
	 * @return Stunde innerhalb des Tages (0-23)
	 */
	public int getHourOfDay24() {
		cal.setTime(date);

		return cal.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Bestimmt die Minuten innerhalb einer Stunde
	 * 
	 * @return Minuten innerhalb einer Stunde (0-59)
	 */
	public int getMinutes() {
		cal.setTime(date);

		return cal.get(Calendar.MINUTE);
	}

	/**
	 * Bestimmt die Sekunden innerhalb einer Minute
	 * 
	 * @return Sekunden innerhalb einer Minute (0-59)
	 */
	public int getSeconds() {
		cal.setTime(date);

		return cal.get(Calendar.SECOND);
	}

	/**
	 * Bestimmt die Differenz zwischen zwei Zeitpunkten in Minuten als int
	 * 
	 * @param startTimeUeberstd Anfang in msec
	 * @param endTimeUeberstd   Ende in msec
	 * @return Differenz in Minuten als int
	 */
	public int getDifferenz(long startTimeUeberstd, long endTimeUeberstd) {
		// Whole minutes of the span, whatever its length and the default time zone.
		int erg = (int) ((endTimeUeberstd-startTimeUeberstd) / 60000);
		return erg;
	}

	/*
	 *  Heutiges Datum ohne Uhrzeit
	 */
	public static Date currentDate() {
	  Calendar gc = Calendar.getInstance();
	  int AT = gc.get(Calendar.DAY_OF_MONTH);
      int MT = gc.get(Calendar.MONTH) + 1;
      int JT = gc.get(Calendar.YEAR);
      // The deprecated constructor takes year minus 1900 and a month from 0, giving today at local
      // midnight.
      Date result = new Date(JT-1900,MT-1,AT);
      return result;	  
	}
	
	/**
	 * utilDate must not be null.
	 */
	public static Date convertToSQLDate(java.util.Date utilDate) {
		long d = utilDate.getTime();
		Date date = new Date(d);
		return date;
	}
	
}
