/*
 * Serializable record of a Regeldienst row: ident and nummer start at -1, schichtart at a fresh
 * Schichtart, and infoDatum at an empty string.
 */
package com.nortavik.data;

import java.io.Serializable;

public class Regeldienst implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ident = -1;
	private int nummer = -1;
	private Schichtart schichtart = new Schichtart();
	private String infoDatum = "";
		
	public int getIdent() {
		return ident;
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public int getNummer() {
		return nummer;
	}

	public void setNummer(int nummer) {
		this.nummer = nummer;
	}

	public Schichtart getSchichtart() {
		return schichtart;
	}

	public void setSchichtart(Schichtart schichtart) {
		this.schichtart = schichtart;
	}

	@Override
	public String toString() {
		// The int addition runs before the string concatenation, so nummer 0 with bezeichnung "F"
		// and an empty infoDatum yields "1. F ".
		return getNummer() + 1 + ". " + getSchichtart().getBezeichnung() + " " + getInfoDatum();
	}

	public String getInfoDatum() {
		return infoDatum;
	}

	public void setInfoDatum(String infoDatum) {
		this.infoDatum = infoDatum;
	}	
}
