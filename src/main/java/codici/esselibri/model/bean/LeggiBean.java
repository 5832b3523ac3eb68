/*
 * Mutable holder for an int legid with legge, epigrafe, abbr and tipo strings, a data date, and
 * int num, inindice and grupid values.
 */
package codici.esselibri.model.bean;

import java.util.Date;

public class LeggiBean {

	private int legid;

	private String legge;

	private String epigrafe;

	private Date data;

	private int num; // numero
	
	/**
	 * inindice is a plain int, not a boolean, so any value set is kept as is; unset it reads 0.
	 */
	private int inindice;
	
	private String abbr;
	
	private String tipo;
	
	/**
	 * grupid has the same int type as GruppiBean's grupid, so the two values compare directly.
	 */
	private int grupid;

	public int getLegid() {
		return this.legid;
	}

	public void setLegid(int legid) {
		this.legid = legid;
	}

	public String getLegge() {
		return this.legge;
	}

	public void setLegge(String legge) {
		this.legge = legge;
	}

	public String getEpigrafe() {
		return this.epigrafe;
	}

	public void setEpigrafe(String epigrafe) {
		this.epigrafe = epigrafe;
	}

	/**
	 * Returns the stored Date reference, not a copy.
	 */
	public Date getData() {
		return this.data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public int getNum() {
		return this.num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getInindice() {
		return this.inindice;
	}

	public void setInindice (int inindice) {
		this.inindice = inindice;
	}
	public String getAbbr() {
		return this.abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getTipo(){
		return tipo;
	}
	
	public void setTipo (String tipo){
		this.tipo=tipo;
	}
	
	public int getGrupid(){
		return grupid;
	}
	
	public void setGrupid(int grupid){
		this.grupid = grupid;
	}
	
}
