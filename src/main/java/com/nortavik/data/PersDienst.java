package com.nortavik.data;

import java.io.Serializable;

public class PersDienst implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ident = -1;
	private int nummer = -1;
	private String bezeichnung = null;
	private String kommentar = null;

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

	public String getBezeichnung() {
		return bezeichnung;
	}

	public void setBezeichnung(String bezeichnung) {
		this.bezeichnung = bezeichnung;
	}

	public String getKommentar() {
		return kommentar;
	}

	public void setKommentar(String kommentar) {
		this.kommentar = kommentar;
	}

	@Override
	public String toString() {
		return bezeichnung;
	}
}
