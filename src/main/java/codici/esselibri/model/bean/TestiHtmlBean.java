/*
 * Mutable holder for an int textid, parte and tipotesto with a testo string, all stored and
 * returned exactly as given.
 */
package codici.esselibri.model.bean;

public class TestiHtmlBean {

	private int textid;

	private int parte;

	/**
	 * tipotesto is a plain int, and the bean accepts any value for it.
	 */
	private int tipotesto;

	private String testo;

	public int getTextid() {
		return this.textid;
	}

	public void setTextid(int textid) {
		this.textid = textid;
	}

	public int getParte() {
		return this.parte;
	}

	public void setParte(int parte) {
		this.parte = parte;
	}

	public int getTipotesto() {
		return this.tipotesto;
	}

	public void setTipotesto(int tipotesto) {
		this.tipotesto = tipotesto;
	}

	public String getTesto() {
		return this.testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

}
