/*
 * Serializable record for the Regeldienst_Conf table holding an ident and the refDatum and
 * sprungDatum strings, which RegeldienstConfDB fills column by column when reading.
 */
package com.nortavik.data;

import java.io.Serializable;

public class RegeldienstConf implements Serializable 
{	
	private static final long serialVersionUID = 7749350747365160691L;
	/**
	 * Stays -1 until set; RegeldienstConfDB.insert returns the new ident rather than storing it
	 * here.
	 */
	private int ident = -1;
	private String refDatum;
	private String sprungDatum;
	
	public RegeldienstConf()
	{			
		setRefDatum(null);
		setSprungDatum(null);
	}
	
	public int getIdent() {
		return ident;
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public String getRefDatum() {
		return refDatum;
	}
	public void setRefDatum(String refDatum) {
		this.refDatum = refDatum;
	}
	public String getSprungDatum() {
		return sprungDatum;
	}
	public void setSprungDatum(String sprungDatum) {
		this.sprungDatum = sprungDatum;
	}
}
