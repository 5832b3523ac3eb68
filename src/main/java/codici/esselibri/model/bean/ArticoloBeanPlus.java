/*
 * Search-result bean that adds two write-only strings, a law abbreviation and the matching text,
 * to ArticoloBean's article data.
 */
package codici.esselibri.model.bean;

/**
 * An article found by a search: the article, plus the abbreviation of its law and the text that
 * matched.
 */
public class ArticoloBeanPlus extends ArticoloBean {

	private String legAbbr;

	private String testo;

	public void setLegAbbr(String legAbbr) {
		this.legAbbr = legAbbr;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

}
