/*
 * Mutable holder for an int sudid and legid, the suddivisione and suddivisioneBreve strings, and
 * seven int values sud1 to sud7.
 */
package codici.esselibri.model.bean;

public class SuddivisioniBean {

	private int sudid;

	private String suddivisione;

	/**
	 * Both strings stay null until set; nothing here requires them.
	 */
	private String suddivisioneBreve;

	/**
	 * sud1 to sud7 mirror the seven int fields of the same names in ArticoloBean, so values copy
	 * between the two beans without conversion; each reads 0 until set.
	 */
	private int sud1;

	private int sud2;

	private int sud3;

	private int sud4;

	private int sud5;

	private int sud6;

	private int sud7;

	/**
	 * legid is an int, the same type used for legid in ArticoloBean and LeggiBean.
	 */
	private int legid;

	public String getSuddivisione() {
		return this.suddivisione;
	}

	public void setSuddivisione(String suddivisione) {
		this.suddivisione = suddivisione;
	}

	public String getSuddivisioneBreve() {
		return this.suddivisioneBreve;
	}

	public void setSuddivisioneBreve(String suddivisioneBreve) {
		this.suddivisioneBreve = suddivisioneBreve;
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

	public int getSudid() {
		return this.sudid;
	}

	public void setSudid(int sudid) {
		this.sudid = sudid;
	}

	public int getLegid() {
		return this.legid;
	}

	public void setLegid(int legid) {
		this.legid = legid;
	}

}
