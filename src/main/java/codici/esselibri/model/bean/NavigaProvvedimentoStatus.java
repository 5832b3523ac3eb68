/*
 * Mutable holder for search state: four boolean flags, from and to strings for a range, a
 * searchType code, and separate text and number search strings. Each setter stores its argument as
 * given, and nothing here keeps the flags consistent with one another, so a caller may set
 * textChecked, notesChecked and textAndNotesChecked together.
 */
package codici.esselibri.model.bean;

public class NavigaProvvedimentoStatus {

	private boolean textChecked;
	private boolean notesChecked;
	private boolean textAndNotesChecked;
	private boolean searchFromToChecked;
	private String fromSearchString;
	private String toSearchString;
	/**
	 * A fresh instance reads -1 here until setSearchType is called, while the boolean flags start
	 * false and the strings null.
	 */
	private int searchType=-1;
	private String searchByTextSearchString;
	private String searchByNumSearchString;
	
	public String getSearchByNumSearchString() {
		return searchByNumSearchString;
	}
	public void setSearchByNumSearchString(String searchByNumSearchString) {
		this.searchByNumSearchString = searchByNumSearchString;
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
	
	/**
	 * Accepts any int, including -1 again.
	 */
	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
	
	public int getSearchType() {
		return searchType;
	}
	
	
}
