/*
 * Mutable holder pairing a long artid with an annid and a text string; the fields start at 0 and
 * null, and the setters store values unchecked.
 */
package codici.esselibri.model.bean;

public class AnnotazioniBean {

	private long artid;
    private String testo;
	private long annid;

	public long getAnnid() {
		return this.annid;
	}

	public void setAnnid(long annid) {
		this.annid = annid;
	}

	public String getTesto() {
		return this.testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public long getArtid() {
		return this.artid;
	}

	public void setArtid(long artid) {
		this.artid = artid;
	}

}
