/*
 * Mutable holder combining an int cronid and a dataInsert date with a long artid and the rubrica,
 * legge and abbr strings; each getter returns the stored value or reference unchanged.
 */
package codici.esselibri.model.bean;

import java.util.Date;

public class CronologiaBean {

	private int cronid;

	private Date dataInsert;

	private long artid;

	private String rubrica;

	private String legge;

	private String abbr;

	public int getCronid() {
		return this.cronid;
	}

	public void setCronid(int cronid) {
		this.cronid = cronid;
	}

	/**
	 * The Date is returned by reference, so altering it alters the value held here.
	 */
	public Date getDataInsert() {
		return this.dataInsert;
	}

	public void setDataInsert(Date dataInsert) {
		this.dataInsert = dataInsert;
	}

	public long getArtid() {
		return this.artid;
	}

	public void setArtid(long artid) {
		this.artid = artid;
	}

	public String getRubrica() {
		return this.rubrica;
	}

	public void setRubrica(String rubrica) {
		this.rubrica = rubrica;
	}

	public String getLegge() {
		return this.legge;
	}

	public void setLegge(String legge) {
		this.legge = legge;
	}

	public String getAbbr() {
		return this.abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

}
