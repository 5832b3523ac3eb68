/*
 * Runs a full-text article search screen with a text field, an advanced panel of filters and a
 * result list. The filters are the text type, a spinner entry of type "G" or "L", and a from–to
 * artid range. All filter choices live in one RicercaStatus. The panel's widgets write into it,
 * composeQuery reads it, and it is parked in RB.data before an article opens, so the next getView
 * restores it and reruns the search. A search shows a progress dialog and starts a new thread on
 * run(), which calls cerca(). cerca() builds a list of SQL strings and passes them with myHandler
 * to the database; the hits land in results, which showResults turns into list rows.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.ArticoloBeanPlus;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.bean.RicercaBean;
import codici.esselibri.model.bean.RicercaStatus;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.RB;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class RicercaManager extends ActivityViewManager 
							implements AdapterView.OnItemClickListener, View.OnClickListener, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener, Runnable
{

	private static final String TAG = RicercaManager.class.getName();
	/**
	 * Range bounds typed in the advanced panel; they exist only after that panel is first
	 * inflated.
	 */
	private EditText etTextSearch, etDa, etA; 
	private View mainView;
	/**
	 * Advanced panel, inflated from its ViewStub the first time the advanced button is pressed and
	 * afterwards only shown or hidden.
	 */
	private View importPanel;	
	private ToggleButton tbTesto, tbNote, tbTestoNote, tbDaA;
	private Spinner spinner;
	private LinearLayout daAContainer;
	private Button bAvanzata, bFatto;
	/**
	 * Spinner entries from the database with a null placeholder at index 0, so a spinner position
	 * indexes straight into this list; rbTitles holds the matching labels.
	 */
	private List<RicercaBean> rb = null;
	private List<String> rbTitles = null;
	private RicercaBean selectedRb;
	/**
	 * HTML-escaped text of the last search, passed along when an article is opened.
	 */
	private String searchString = null;
	private boolean restoreCondition = false;
	private String da, daACondition = null;
	private RicercaStatus searchStatus;
	private ListView lw;
	private TextView tvRisultati;
	/**
	 * Written on the worker thread by advancedSearch; read by myHandler and by onItemClick, whose
	 * click position indexes it.
	 */
	private List<ArticoloBeanPlus> results;
	private ArrayAdapter<ArticoloBeanPlus> adapter;
	/**
	 * Result of onEditorAction's range check; while false, composeQuery adds no artid bounds.
	 */
	private boolean isValidInput = true;
	private DbAdapter db;
	private ProgressDialog pd;
	private LinearLayout search_row;
	
	
	/**
	 * Gets the progress dialog and stop requests from the dialog button; showResults lists the
	 * articles and returns true only when the last search found at least one.
	 */
	private MyHandler myHandler = new MyHandler(getAppContext())
	{
		@Override
		public boolean showResults()
		{
			boolean risTrovati = false;
			if(results != null && results.size() > 0)
			{
				showSearchResults(results);
				risTrovati = true;
			}
			return risTrovati;
		}
	};
	
	/**
	 * Defaults to searching both text and notes, with no range and no spinner choice; getView
	 * replaces this with any status left in RB.data.
	 */
	public RicercaManager(Activity context)
	{
		super(context);
		db = DbAdapter.getInstance(getAppContext());
		searchStatus = new RicercaStatus();
		searchStatus.setSearchByTextSearchString("");
		searchStatus.setNotesChecked(false);
		searchStatus.setTextChecked(false);
		searchStatus.setTextAndNotesChecked(true);
		searchStatus.setRbSelected(0);
		searchStatus.setRb(null);
		searchStatus.setFromSearchString("");
		searchStatus.setToSearchString("");
		searchStatus.setSearchFromToChecked(false);
	}
	
	
	@Override
	public View getView() 
	{
		// setContentView replaces the activity's whole content on each call, so every widget
		// reference below is looked up again.
		getAppContext().setContentView(R.layout.lista_articoli_view);
		
		search_row = (LinearLayout) getAppContext().findViewById(R.id.search_row);
		search_row.setVisibility(View.VISIBLE);
		etTextSearch = (EditText) getAppContext().findViewById(R.id.et_search_text);
		etTextSearch.setOnEditorActionListener(this);
		bAvanzata = (Button) getAppContext().findViewById(R.id.btn_avanzata);
		bAvanzata.setOnClickListener(this);
		
		
		// onItemClick fills RB.data.ricercaStatus, so returning from an article brings back the
		// previous filters and text.
		if(RB.data.ricercaStatus != null)
		{
			searchStatus = RB.data.ricercaStatus;
		}
		etTextSearch.setText(searchStatus.getSearchByTextSearchString());
		
		mainView = getAppContext().findViewById(R.id.lista_articoli_view_layout);
		lw = (ListView) mainView.findViewById(R.id.items_list);
		lw.setOnItemClickListener(this);
		tvRisultati = (TextView) mainView.findViewById(R.id.tw_risultati);
		
		// String.matches tests the whole text, so whitespace-only text such as "  " starts no
		// search; any other restored text reruns the search at once.
		if(!etTextSearch.getText().toString().equals("") && !etTextSearch.getText().toString().matches("[\\s]{1,}"))
		{			
			cercaTesto();
		}
		return mainView;
	}
	
	
	/**
	 * Keeps the database open for the whole search and closes it even when the search throws; the
	 * exception still reaches the caller. The list is both stored in results and returned.
	 */
	private List<ArticoloBeanPlus> advancedSearch(ArrayList<String> queries, String text) throws Exception
	{	
		try
		{
			db.open();
			results = db.advancedSearch(queries, text, myHandler);
		}
		finally
		{
			db.close();
		}
		
		return results;
	}
	
	// Builds one query per (legid, sud1) pair, restricted by range and text type
	public ArrayList<String> composeQuery(RicercaStatus status)
	{
	
		// Every query shares this join of articoli and testihtml on artid; each filter is appended
		// as an and-clause.
		ArrayList<String> queries = new ArrayList<String>();
		StringBuilder sb = new StringBuilder("select articoli.artid, " +
				"articoli.rubrica, " +
				"articoli.aggiornamento, " +
				"articoli.nextartid, " +
				"articoli.prevartid, " +
				"articoli.legid, " +
				"articoli.sud1, " +
				"articoli.sud2, " +
				"articoli.sud3, " +
				"articoli.sud4, " +
				"articoli.sud5, " +
				"articoli.sud6, " +
				"articoli.sud7, " +
				"testihtml.testo from articoli, testihtml ");
	
		
		String daACondition = "";
		if(status.isSearchFromToChecked())
		{
			String from = status.getFromSearchString();
			String to = status.getToSearchString();
			int legid = 0;
			if(status.getRb() != null && "L".equals(status.getRb().getTipo()))
				legid = status.getRb().getId();
			// The lower bound is an artid composed from the legid as ccccc, the start number as
			// aaaaa and every other field zero. A Roman start such as "XII" becomes "12" first.
			// legid stays 0 unless the spinner entry has type "L".
			if(!from.equalsIgnoreCase("") && isValidInput)
			{
				if(Util.numbers.isValidRoman(from))
				{
					from = Util.numbers.toArabic(from);
				}
				
				HashMap<String, String> hmda = new HashMap<String, String>();
				hmda.put("ccccc", legid + "");
				hmda.put("aaaaa", from);
				hmda.put("bb", "00");
				hmda.put("ll", "00");
				hmda.put("r", "0");
				hmda.put("v", "0");
				hmda.put("pp", "00");
				long artidda = Util.format.composeArtid(hmda);
				daACondition = daACondition + " and articoli.artid > " + artidda;
				
			}
			if(!to.equalsIgnoreCase("") && isValidInput)
			{
				// The end number is raised by one before composing, so "10" and "X" both give
				// aaaaa "11" under a strict less-than. Text that is neither Roman nor Arabic
				// leaves ia at 0, giving aaaaa "0".
				int ia = 0;
				if(Util.numbers.isValidRoman(to))
				{
					ia = Integer.parseInt(Util.numbers.toArabic(to)) + 1;
				}
				else if(Util.numbers.isValidArabic(to))
				{
					ia = Integer.parseInt(to) + 1;
				}
				
				to = ia + "";
				HashMap<String, String> hma = new HashMap<String, String>();
				hma.put("ccccc", legid + "");
				hma.put("aaaaa", to);
				hma.put("bb", "00");
				hma.put("ll", "00");
				hma.put("r", "0");
				hma.put("v", "0");
				hma.put("pp", "00");
				long artida = Util.format.composeArtid(hma);
				daACondition = daACondition + " and articoli.artid < " + artida;
				
			}
		}
		
		sb.append(" where " + " articoli.artid = testihtml.artid " + daACondition );

		// A type "G" entry is looked up by name to get a group id, and a type "L" entry uses its
		// id directly. No selection takes every distinct (legid, sud1) pair. A lookup that throws,
		// or an entry of any other type, yields an empty query list.
		if(status.getRb() != null)
		{
			if("G".equals(status.getRb().getTipo()))
			{
				
				List<ArticoloBean> res;
				try
				{
					db.open();
					int grupid = db.getGroupIdByGruppo(status.getRb().getNome()); 
					res = db.getDistinctArticoloByGrupId(grupid);
				}
				catch(Exception e)
				{
					res = new ArrayList<ArticoloBean>();
				}
				finally
				{
					db.close();
				}
				
				
				String tmpQuery = sb.toString();
				for(int i = 0; i < res.size(); i++)
				{
					ArticoloBean bean = res.get(i);
							
					queries.add(tmpQuery + " and articoli.legid = " + bean.getLegid() + " and articoli.sud1 = " + bean.getSud1());
				}
				
			}
			else if("L".equals(status.getRb().getTipo()))
			{
				
				List<ArticoloBean> res;
				try
				{
					db.open();
					res = db.getDistinctArticoloByLegId(status.getRb().getId());
				}
				catch(Exception e)
				{
					res = new ArrayList<ArticoloBean>();
				
				}
				finally
				{
					db.close();
				}
				
				
				String tmpQuery = sb.toString();
				for(int i = 0; i < res.size(); i++)
				{
					ArticoloBean bean = res.get(i);
							
					queries.add(tmpQuery + " and articoli.legid = " + bean.getLegid() + " and articoli.sud1 = " + bean.getSud1());
				}
			}
		}
		else
		{
			List<ArticoloBean> res;
			try
			{
				db.open();
				res = db.getDistinctLegIdSud1();
			}
			catch(Exception e)
			{
				res = new ArrayList<ArticoloBean>();
			}
			finally
			{
				db.close();
			}
				
				
			String tmpQuery = sb.toString();
			for(int i = 0; i < res.size(); i++)
			{
				ArticoloBean bean = res.get(i);
							
				queries.add(tmpQuery + " and articoli.legid = " + bean.getLegid() + " and articoli.sud1 = " + bean.getSud1());
			}
			
		}
	
		// Text only maps to tipotesto 1 and notes only to tipotesto 4. Any other combination,
		// including all toggles off, searches both types; the text-and-notes flag itself is not
		// read here.
		ArrayList<String> newQueries = new ArrayList<String>();
		for(int i = 0; i < queries.size(); i++)
		{
			String newQuery = queries.get(i);
			
			if(status.isTextChecked() == true && status.isNotesChecked() == false)
			{
				newQueries.add(newQuery + " and testihtml.tipotesto = 1");
			}
			else if(status.isNotesChecked() == true && status.isTextChecked() == false)
			{
				newQueries.add(newQuery + " and testihtml.tipotesto = 4");
			}
			else
			{
				newQueries.add(newQuery + " and (testihtml.tipotesto = 1 or testihtml.tipotesto = 4)");
			}
		}
			
	
		
		return newQueries;
	}
	
	/**
	 * Called from run() on the worker thread. Returns true once a query list has been built, even
	 * if the search then fails and only logs the error.
	 */
	private boolean cerca() {
					
		getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etTextSearch.getWindowToken(), 0);
		boolean ret = false;
		
		// The escaped form is what the database searches for and what searchString keeps for the
		// article view.
		String text = StringEscapeUtils.escapeHtml(searchStatus.getSearchByTextSearchString());
		
		if(text.equalsIgnoreCase("[\\s]{1,}") || text.equalsIgnoreCase(""))
		{
		}
		else
		{
			searchString = text;
			
			ArrayList<String> search = composeQuery(searchStatus);
			
			ret = true;
			
			try
			{
				results = advancedSearch(search, text );
				
			}
			catch(Exception e)
			{
				
				
				Log.e(TAG, e.getMessage(), e);
			}
			
			
			
			
		}
		return ret;
	}
	
	
	/**
	 * Fires from the main search field. With the range toggle on, it checks the range strings
	 * saved in searchStatus, not the live edit fields, before any search. It always returns false.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	{
		boolean ret = false;
		isValidInput = true;
		if(tbDaA != null && tbDaA.isChecked())
		{
			// 0 marks a bound that is empty or could not be parsed.
			int fromInt = 0;
			int toInt = 0;
			
			if(searchStatus.getFromSearchString().length() != 0)
			{
				getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etDa.getWindowToken(), 0);
				if(Util.numbers.isValidArabic(searchStatus.getFromSearchString()))
				{	
					fromInt = Integer.parseInt(searchStatus.getFromSearchString());
				}
				else if(Util.numbers.isValidRoman(searchStatus.getFromSearchString()))
				{
					fromInt = Integer.parseInt(Util.numbers.toArabic(searchStatus.getFromSearchString()));
				}
				else
				{
					isValidInput = false;
				}
								
				bFatto.requestFocus();
			}
			
			if(searchStatus.getToSearchString().length() != 0)
			{
				getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etA.getWindowToken(), 0);
				if(Util.numbers.isValidArabic(searchStatus.getToSearchString()))
					toInt = Integer.parseInt(searchStatus.getToSearchString());
				else if(Util.numbers.isValidRoman(searchStatus.getToSearchString()))
				{
					toInt = Integer.parseInt(Util.numbers.toArabic(searchStatus.getToSearchString()));
				}
				else
				{
					isValidInput = false;
				}
				bFatto.requestFocus();
			}
			
			// A range passes only when it has a start. "3" to "7" passes and "3" with no end
			// passes. "7" to "3" alerts, and "" to "7" also alerts and blocks the search.
			if(fromInt != 0 && toInt != 0 && isValidInput)
			{
					if(fromInt > toInt)
					{
						isValidInput = false;
						Util.getInstance(getAppContext()).alert("Intervallo selezionato non valido");
					}
					else
						isValidInput = true;
			}
			else if(fromInt != 0 && toInt == 0 && isValidInput)
			{
				isValidInput = true;
			}
			else
			{
				Util.getInstance(getAppContext()).alert("Intervallo selezionato non valido");
				isValidInput = false;
			}
		}
		
		// A rejected range also ends up in the else branch, so the prompt for words follows the
		// range alert.
		if(!etTextSearch.getText().toString().equals("") && !etTextSearch.getText().toString().matches("[\\s]{1,}") && isValidInput)
		{
			searchStatus.setSearchByTextSearchString(etTextSearch.getText().toString());
			cercaTesto();
		}
		else
		{
			Util.getInstance(getAppContext()).alert("Inserire una o pi\u02d8 parole");
		}
		
		return ret;
	}
	
	
	/**
	 * The dialog button asks myHandler to stop. Old rows are cleared before the worker thread
	 * starts, and that thread runs this object's run().
	 */
	private void cercaTesto()
	{
		
		pd = new ProgressDialog(getAppContext());
		pd.setIndeterminate(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("Ricerca in corso");
		pd.setMessage("Attendere...");
		pd.setButton("Interrompi", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				myHandler.stop();
			}
		});
		myHandler.setProgressDialog(pd);
		pd.show();
		clearList();
		Thread thread = new Thread(this);
		thread.start();
	}
	
	
	/**
	 * Either view may still be null before the first results are shown.
	 */
	private void clearList()
	{
		if(tvRisultati != null)
			tvRisultati.setVisibility(View.GONE);
		if(adapter != null)
		{
			adapter.clear();
		}
	}
	
	
	
	/**
	 * The adapter wraps the results list directly, and the count label reads the adapter's size.
	 */
	private void showSearchResults(List<ArticoloBeanPlus> articoli)
	{
		adapter = new ArrayAdapter<ArticoloBeanPlus>(getAppContext(), R.layout.risultati_ricerca_row, R.id.tv_risultati_ricerca_label, articoli){
			@Override 
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ArticoloBeanPlus item = getItem(position);
				LayoutInflater inflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// Each row is inflated fresh; convertView is not reused.
				View row = inflater.inflate(R.layout.risultati_ricerca_row, null);

				TextView num = (TextView) row.findViewById(R.id.tv_risultati_ricerca_num);
				TextView abbr = (TextView) row.findViewById(R.id.tv_risultati_ricerca_abbr);
				TextView text = (TextView) row.findViewById(R.id.tv_risultati_ricerca_label);
				// The row number joins the aaaaa, bb and ll fields parsed from the artid, with ll
				// upper-cased; for example "12", "00" and "a" give "1200A".
				HashMap<String, String> hm = Util.format.parseArtId(item.getArtid());
				String numart = hm.get("aaaaa") + hm.get("bb") + hm.get("ll").toUpperCase();
				// Stays " - " when the abbreviation is null or blank, or when the lookup throws;
				// otherwise it reads like " - ABC - ".
				String abbrText = " - ";
				try
				{
					LeggiBean leggiBean = db.getLeggeById(item.getLegid());
					String abbrString = leggiBean.getAbbr();
					if(abbrString != null)
					{
						abbrString = abbrString.trim();
						if(!abbrString.equals(""))
							abbrText += abbrString + " - ";
					}
				}
				catch (Exception e) 
				{}
				finally
				{
					db.close();
				}
				num.setText(numart);
				abbr.setText(abbrText);
				
				String rub = item.getRubrica(); 
				text.setText(rub);
					
				return row;
			}
		};
		
		tvRisultati.setVisibility(View.VISIBLE);
		lw.setAdapter(adapter);
		
		Adapter adp = lw.getAdapter();
		if(adp != null)
		{
			int numeroElementiTrovati = adp.getCount();
			tvRisultati.setText("Documenti Trovati (" + numeroElementiTrovati + ")");
		}
		
		lw.setVisibility(View.VISIBLE);
		lw.setOnItemClickListener(this);
		lw.invalidate();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Parks searchStatus so getView can rerun this search on return, then opens the clicked
		// article with the escaped search text.
		RB.data.ricercaStatus = searchStatus;
		ArticoloBean ab = results.get(position);
		getAppContext().showArticleDetail(ab, searchString, 0);
	}


	/**
	 * Handles the advanced button, the range toggle, the three text-type toggles and the done
	 * button. The panel's widgets get listeners only after the advanced button has inflated the
	 * panel.
	 */
	@Override
	public void onClick(View view)
	{
		if(view == bAvanzata)
		{
			getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etTextSearch.getWindowToken(), 0);
			restoreCondition = true;
			if(importPanel == null)
			{
				// A ViewStub inflates only once, so the panel is kept and merely shown on later
				// presses.
				importPanel = ((ViewStub) getAppContext().findViewById(R.id.advanced_stub)).inflate();
				
				tbNote = (ToggleButton) importPanel.findViewById(R.id.tbtn_note);
				tbTesto = (ToggleButton) importPanel.findViewById(R.id.tbtn_testo);
				tbTestoNote = (ToggleButton) importPanel.findViewById(R.id.tbtn_testo_note);
				bFatto = (Button) importPanel.findViewById(R.id.btn_fatto);
				spinner = (Spinner) importPanel.findViewById(R.id.spinner_gruppi);
				tbDaA = (ToggleButton) importPanel.findViewById(R.id.tbtn_da_a_ricerca);
				etDa = (EditText) importPanel.findViewById(R.id.et_da_ricerca);
				etA = (EditText) importPanel.findViewById(R.id.et_a_ricerca);
				daAContainer = (LinearLayout) importPanel.findViewById(R.id.ll_da_a_container_ricerca);
				
				// The range toggle stays hidden until the spinner selects a type "L" entry.
				tbDaA.setVisibility(View.INVISIBLE);
				daAContainer.setVisibility(View.INVISIBLE);
						
				tbNote.setOnClickListener(this);				
				tbTesto.setOnClickListener(this);
				tbTestoNote.setOnClickListener(this);

				bFatto.setOnClickListener(this);
				
				tbDaA.setOnClickListener(this);
			}
			else
			{
				importPanel.setVisibility(View.VISIBLE);
			}
			
			// Spinner items are loaded from the database only the first time; a failure is just
			// logged.
			if(rb == null)
			{
				try
				{
					fillSpinner();
				}
				catch(Exception e)
				{
					Log.e(TAG, e.getMessage(), e);
				}
			}
			showSpinner(true, rbTitles);
			
			if(searchStatus != null)
			{
				tbTestoNote.setChecked(searchStatus.isTextAndNotesChecked());
				tbTestoNote.requestFocus();
				tbNote.setChecked(searchStatus.isNotesChecked());
				tbTesto.setChecked(searchStatus.isTextChecked());
				spinner.setSelection(searchStatus.getRbSelected());
				etDa.setText(searchStatus.getFromSearchString());
				etA.setText(searchStatus.getToSearchString());
				
				tbDaA.setChecked(searchStatus.isSearchFromToChecked());
				if(tbDaA.isChecked())
					daAContainer.setVisibility(View.VISIBLE);
				else
					daAContainer.setVisibility(View.INVISIBLE);
			}
			else
			{
				tbDaA.setChecked(false);
				tbTestoNote.setChecked(true);
				tbTestoNote.requestFocus();
			}
			
			importPanel.setFocusableInTouchMode(true);
			importPanel.requestFocus();
			
			// The main text field and advanced button stay disabled until the done button closes
			// the panel.
			enableWidgets(false);
		}
		else if(view == tbDaA)
		{
			searchStatus.setSearchFromToChecked(tbDaA.isChecked());
			
			if(tbDaA.isChecked() == false)
				daAContainer.setVisibility(View.INVISIBLE);
			else
			{
				daAContainer.setVisibility(View.VISIBLE);
			}
				
		}
		else if(view == tbNote)
		{
			// The three text-type toggles behave like a radio group: checking one clears the
			// others. Clicking one that is already checked can still leave all three off.
			tbTesto.setChecked(false);
			tbTestoNote.setChecked(false);
		}
		else if(view == tbTesto)
		{
			tbNote.setChecked(false);
			tbTestoNote.setChecked(false);
		}
		else if(view == tbTestoNote)
		{
			tbNote.setChecked(false);
			tbTesto.setChecked(false);
		}
		else if(view == bFatto)
		{			
			// The text-type toggles, the spinner position and the range strings reach searchStatus
			// only here.
			searchStatus.setRbSelected(spinner.getSelectedItemPosition());
			searchStatus.setNotesChecked(tbNote.isChecked());
			searchStatus.setTextAndNotesChecked(tbTestoNote.isChecked());
			searchStatus.setTextChecked(tbTesto.isChecked());
				
			mainView.bringToFront();
			enableWidgets(true);
			importPanel.setVisibility(View.GONE);


			searchStatus.setFromSearchString(etDa.getText().toString());
			searchStatus.setToSearchString(etA.getText().toString());
			
			// Two empty or blank range fields turn range search off.
			if((etDa.getText().toString().matches("[\\s]{1,}") || etDa.getText().toString().equals("")) && (etA.getText().toString().matches("[\\s]{1,}") || etA.getText().toString().equals("")))
			{
				tbDaA.setChecked(false);
				searchStatus.setSearchFromToChecked(tbDaA.isChecked());
				daAContainer.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Binds the titles to the spinner and routes selections to onItemSelected.
	 */
	private void showSpinner(boolean visible, List<String> data)
	{
		if(visible)
		{
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getAppContext(), android.R.layout.simple_spinner_item, data);
			arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(arrayAdapter);
			spinner.setVisibility(View.VISIBLE);			
			spinner.setOnItemSelectedListener(this);
		}
		else
		{
			spinner.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A null result from the database becomes an empty list. A null is then placed at position 0
	 * so the first row, "Scegli...", means no filter and later positions match rb indices.
	 */
	private void fillSpinner() throws Exception
	{
		db.open();
		rb = db.getAllRicercaItems();
		db.close();
		if(rb == null)
		{
			rb = new ArrayList<RicercaBean>();
		}
		rb.add(0, null);
		rbTitles = new ArrayList<String>();
		for(RicercaBean elem: rb)
		{
			if(elem != null)
				rbTitles.add(elem.getNome());
			else
				rbTitles.add("Scegli...");
		}
	}

	@Override
	protected void setLabel() 
	{
	}

	@Override
	protected void setImage() 
	{

	}
	
	/**
	 * Keeps the main text field and advanced button from being used while the advanced panel is
	 * open.
	 */
	private void enableWidgets(boolean enable)
	{
		if(etTextSearch != null)
			etTextSearch.setEnabled(enable);
		if(bAvanzata != null)
			bAvanzata.setEnabled(enable);
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		// Position 0 gives a null selectedRb; testing pos != 0 first keeps getTipo from being
		// called on it. Picking a type "L" entry shows the range toggle but leaves its checked
		// state as it was.
		if(parent == spinner)
		{
			selectedRb = rb.get(pos);
			searchStatus.setRb(selectedRb);
			searchStatus.setRbSelected(pos);
			
			restoreCondition = false;
			if(pos != 0 && selectedRb.getTipo().equals("L"))
			{
				tbDaA.setVisibility(View.VISIBLE);
			}
			else if(pos == 0 || selectedRb.getTipo().equals("G"))
			{
				tbDaA.setVisibility(View.INVISIBLE);
				daAContainer.setVisibility(View.INVISIBLE);
				// The range belongs to a law: a hidden toggle must not stay on.
				tbDaA.setChecked(false);
				searchStatus.setSearchFromToChecked(false);
			}
		}
	}


	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{
		
	}
	
	
	/**
	 * Body of the worker thread started by cercaTesto. myHandler is started before the search, and
	 * an empty message with what 0 is sent after it, whether or not anything was found.
	 */
	public void run()
	{
		myHandler.start();	
		cerca();
		myHandler.sendEmptyMessage(0);
	}
	
	
}
