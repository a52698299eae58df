/*
 * Serializable record for one day entry, bundling a Schichtart, a PersDienst, a kommentar, a
 * minute count, a Vector of Termin, a Feiertag, position indexes and a selection flag. It only
 * stores values and performs no checks.
 */
package com.nortavik.data;

import java.io.Serializable;
import java.util.Vector;

public class Schichttag implements Serializable 
{
	private static final long serialVersionUID = -4314778534966119593L;
	private int ident = -1;
	/**
	 * datum is a plain int, not a date object; it, ident, whichMonth and position all start at -1
	 * until set.
	 */
	private int datum = -1;
	private PersDienst persDienst;
	private String kommentar;
	/**
	 * Starts at 0 rather than -1, unlike the other int fields.
	 */
	private int ueberstdInMin = 0;
	private Schichtart schichtart;
	private int whichMonth = -1;
	private Vector<Termin> vTermine;
	private int position = -1;
	private Feiertag feiertag;
	private boolean bSelected;
	
	/**
	 * Only persDienst gets a fresh object, so on a new instance getPersDienst() is non-null while
	 * getSchichtart(), getKommentar(), getvTermine() and getFeiertag() return null.
	 */
	public Schichttag()
	{			
		setSchichtart(null);
		setPersDienst(new PersDienst());
		setKommentar(null);
		setvTermine(null);
		setFeiertag(null);
		setbSelected(false);
	}
	
	public int getIdent() {
		return ident;
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public int getDatum() {
		return datum;
	}

	public void setDatum(int datum) {
		this.datum = datum;
	}

	public PersDienst getPersDienst() {
		return persDienst;
	}

	public void setPersDienst(PersDienst persDienst) {
		this.persDienst = persDienst;
	}

	public String getKommentar() {
		return kommentar;
	}

	public void setKommentar(String kommentar) {
		this.kommentar = kommentar;
	}

	public int getUeberstdInMin() {
		return ueberstdInMin;
	}
	public void setUeberstdInMin(int ueberStdInMin) {
		this.ueberstdInMin = ueberStdInMin;
	}

	public Schichtart getSchichtart() {
		return schichtart;
	}

	public void setSchichtart(Schichtart schichtart) {
		this.schichtart = schichtart;
	}

	public int getWhichMonth() {
		return whichMonth;
	}

	public void setWhichMonth(int whichMonth) {
		this.whichMonth = whichMonth;
	}

	public Vector<Termin> getvTermine() {
		return vTermine;
	}

	public void setvTermine(Vector<Termin> vTermine) {
		this.vTermine = vTermine;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public Feiertag getFeiertag() {
		return feiertag;
	}

	public void setFeiertag(Feiertag feiertag) {
		this.feiertag = feiertag;
	}

	public boolean isbSelected() {
		return bSelected;
	}

	public void setbSelected(boolean bSelected) {
		this.bSelected = bSelected;
	}
}
