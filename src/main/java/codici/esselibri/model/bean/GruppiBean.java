/*
 * Mutable holder for an int grupid and ordine, the gruppo, colore and img strings, and a
 * legge_preferita value.
 */
package codici.esselibri.model.bean;

public class GruppiBean {

	private int grupid;

	private String gruppo;

	private String colore;
	
	private String img;
	
	private int ordine;
	
	/**
	 * Starts at -1 rather than 0, and is read and written only through getLegid and setLegid.
	 */
	private int legge_preferita = -1;

	public int getGrupid() {
		return this.grupid;
	}

	public void setGrupid(int grupid) {
		this.grupid = grupid;
	}

	public String getGruppo() {
		return this.gruppo;
	}

	public void setGruppo(String gruppo) {
		this.gruppo = gruppo;
	}

	public String getColore() {
		return this.colore;
	}

	public void setColore(String colore) {
		this.colore = colore;
	}
	
	public String getImg(){
		return img;
	}
	
	public void setImg(String img){
		this.img = img;
	}

	/**
	 * ordine reads 0 until set.
	 */
	public int getOrdine() {
		return ordine;
	}

	public void setOrdine(int ordine) {
		this.ordine = ordine;
	}

	public int getLegid() {
		return this.legge_preferita;
	}

	public void setLegid(int legid) {
		this.legge_preferita = legid;
	}	

}
