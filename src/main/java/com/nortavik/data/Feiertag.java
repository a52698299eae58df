/*
 * Serializable holder pairing a Calendar with a bezeichnung string; both stay null after the
 * no-argument constructor, and the other constructor stores the given references through the
 * setters without copying.
 */
package com.nortavik.data;

import java.io.Serializable;
import java.util.Calendar;

public class Feiertag implements Serializable { 
	private static final long serialVersionUID = 1L;
	private Calendar calendar;
	private String bezeichnung;
	
	public Feiertag() {			
		setCalendar(null);
		setBezeichnung(null);
	}
	
	public Feiertag(Calendar calendar, String bezeichnung) {			
		this.setCalendar(calendar);
		this.setBezeichnung(bezeichnung);
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}
}
