/*
 * Mutable holder for one record keyed by a long artid, with legge and rubrica strings, an
 * aggiornamento date, long nextartid and prevartid values, an int legid and seven int values sud1
 * to sud7. Getters and setters pass values straight through with no validation, so unset numbers
 * read as 0 and unset references as null.
 */
package codici.esselibri.model.bean;

import java.util.Date;

public class ArticoloBean {

	private long artid;

	private String legge;

	private String rubrica;

	private Date aggiornamento;

	/**
	 * nextartid and prevartid share artid's long type, so an artid value fits in them without
	 * narrowing.
	 */
	private long nextartid;

	private long prevartid;

	private int legid;

	/**
	 * Each of sud1 to sud7 defaults to 0 until its setter is called.
	 */
	private int sud1;

	private int sud2;

	private int sud3;

	private int sud4;

	private int sud5;

	private int sud6;

	private int sud7;

	public long getArtid() {
		return this.artid;
	}

	public void setArtid(long artid) {
		this.artid = artid;
	}

	public String getLegge() {
		return this.legge;
	}

	public void setLegge(String legge) {
		this.legge = legge;
	}

	public String getRubrica() {
		return this.rubrica;
	}

	public void setRubrica(String rubrica) {
		this.rubrica = rubrica;
	}

	/**
	 * Returns the stored Date object itself, so changing it through the returned reference also
	 * changes this bean.
	 */
	public Date getAggiornamento() {
		return this.aggiornamento;
	}

	public void setAggiornamento(Date aggiornamento) {
		this.aggiornamento = aggiornamento;
	}

	public long getNextartid() {
		return this.nextartid;
	}

	public void setNextartid(long nextartid) {
		this.nextartid = nextartid;
	}

	public long getPrevartid() {
		return this.prevartid;
	}

	public void setPrevartid(long prevartid) {
		this.prevartid = prevartid;
	}

	public int getLegid() {
		return this.legid;
	}

	public void setLegid(int legid) {
		this.legid = legid;
	}

	public int getSud1() {
		return this.sud1;
	}

	public void setSud1(int sud1) {
		this.sud1 = sud1;
	}

	public int getSud2() {
		return this.sud2;
	}

	public void setSud2(int sud2) {
		this.sud2 = sud2;
	}

	public int getSud3() {
		return this.sud3;
	}

	public void setSud3(int sud3) {
		this.sud3 = sud3;
	}

	public int getSud4() {
		return this.sud4;
	}

	public void setSud4(int sud4) {
		this.sud4 = sud4;
	}

	public int getSud5() {
		return this.sud5;
	}

	public void setSud5(int sud5) {
		this.sud5 = sud5;
	}

	public int getSud6() {
		return this.sud6;
	}

	public void setSud6(int sud6) {
		this.sud6 = sud6;
	}

	public int getSud7() {
		return this.sud7;
	}

	public void setSud7(int sud7) {
		this.sud7 = sud7;
	}

}
