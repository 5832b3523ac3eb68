/*
 * Mutable holder for an int prefid and a long artid together with legge, rubrica and abbr strings,
 * each stored and returned unchanged.
 */
package codici.esselibri.model.bean;

public class PreferitiBean {

	private int prefid;

	/**
	 * artid is long, matching the artid type in the other beans here, unlike the int prefid.
	 */
	private long artid;

	private String legge;

	private String rubrica;

	private String abbr;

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

	public int getPrefid() {
		return this.prefid;
	}

	public void setPrefid(int prefid) {
		this.prefid = prefid;
	}

	public long getArtid() {
		return this.artid;
	}

	public void setArtid(long artid) {
		this.artid = artid;
	}

}
