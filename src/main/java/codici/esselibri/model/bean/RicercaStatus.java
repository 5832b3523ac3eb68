/*
 * Mutable holder for search state that mirrors most NavigaProvvedimentoStatus fields and adds an
 * rbSelected int and a RicercaBean reference, but has no searchByNumSearchString. Values pass
 * through the setters unchanged, with no checks tying the flags, searchType or range strings to
 * each other.
 */
package codici.esselibri.model.bean;

public class RicercaStatus {
	
	/**
	 * rbSelected is set explicitly to 0, the same as Java's default, while searchType below starts
	 * at -1.
	 */
	private int rbSelected=0;
	/**
	 * The RicercaBean is held by reference: setRb stores the caller's object and getRb returns
	 * that same object, so changes made through either reach both.
	 */
	private RicercaBean rb;
	private String searchByTextSearchString;
	private boolean textChecked;
	private boolean notesChecked;
	private boolean textAndNotesChecked;
	private int searchType=-1;
	/**
	 * The from and to strings stay null until set, even if searchFromToChecked is true.
	 */
	private boolean searchFromToChecked;
	private String fromSearchString;
	private String toSearchString;
	
	public int getRbSelected() {
		return rbSelected;
	}
	public void setRbSelected(int rbSelected) {
		this.rbSelected = rbSelected;
	}
	public RicercaBean getRb() {
		return rb;
	}
	public void setRb(RicercaBean rb) {
		this.rb = rb;
	}
	public String getSearchByTextSearchString() {
		return searchByTextSearchString;
	}
	public void setSearchByTextSearchString(String searchByTextSearchString) {
		this.searchByTextSearchString = searchByTextSearchString;
	}
	public boolean isTextChecked() {
		return textChecked;
	}
	public void setTextChecked(boolean textChecked) {
		this.textChecked = textChecked;
	}
	public boolean isNotesChecked() {
		return notesChecked;
	}
	public void setNotesChecked(boolean notesChecked) {
		this.notesChecked = notesChecked;
	}
	public boolean isTextAndNotesChecked() {
		return textAndNotesChecked;
	}
	public void setTextAndNotesChecked(boolean textAndNotesChecked) {
		this.textAndNotesChecked = textAndNotesChecked;
	}
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	public int getSearchType() {
		return searchType;
	}
	public boolean isSearchFromToChecked() {
		return searchFromToChecked;
	}
	public void setSearchFromToChecked(boolean searchFromToChecked) {
		this.searchFromToChecked = searchFromToChecked;
	}
	public String getFromSearchString() {
		return fromSearchString;
	}
	public void setFromSearchString(String fromSearchString) {
		this.fromSearchString = fromSearchString;
	}
	public String getToSearchString() {
		return toSearchString;
	}
	public void setToSearchString(String toSearchString) {
		this.toSearchString = toSearchString;
	}
	
	
	
	
}
