package codici.esselibri.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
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
import android.widget.TextView;
import android.widget.ToggleButton;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.ArticoloBeanPlus;
import codici.esselibri.model.bean.GruppiBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.bean.NavigaProvvedimentoStatus;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.RB;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Manager per la vista di navigazione provvedimenti.
 * 
 */
public class NavigaProvvedimentoManager extends ActivityViewManager implements AdapterView.OnItemClickListener, Runnable {

	private LeggiBean currentProvvedimento;
	private GruppiBean currentGroup;
	private ProgressDialog pd;
	private boolean isValidInput = true;

	private EditText etRicerca;
	private EditText etDa;
	private EditText etA;
	private EditText etArtNum;
	private ToggleButton tbNote;
	private ToggleButton tbDaA;
	private ToggleButton tbTesto;
	private ToggleButton tbTestoNote;

	private ListView lw; // Risultati ricerca
	private ListView lwDisp;
	private View importPanel;
	private View form;

	private LinearLayout daAContainer;

	public String[] navigaIndexItems;

	private static final String TAG = NavigaProvvedimentoManager.class.getName();

	private Button bAvanzata;
	private Button bIndice;
	private Button bCercaTestuale;
	private Button bVaiArticolo;
	private Button bFatto;
	private Button bManiglia;

	private ArrayAdapter<ArticoloBeanPlus> adapter;
	private DbAdapter db;

	private List<LeggiBean> provvedimenti;

	private List<ArticoloBeanPlus> results;
	private List<String> titoli = new ArrayList<String>();
	private ArticoloBeanPlus result;
	private TextView tvRisultati;

	private final int SEARCH_BY_NUM = 0;
	private final int SEARCH_BY_TEXT = 1;
	private final int NO_SEARCH = -1;

	private int searchType = NO_SEARCH;

	private String currentSearchString = null;

	private int searchAvanzataTipo = 0;

	private MyHandler myHandler;

	private NavigaProvvedimentoStatus searchStatus;

	/**
	 * Costruttore in cui viene passato il riferimento al provvedimento di cui
	 * si vogliono fare le ricerche.
	 * 
	 * @param context
	 *            riferimento al contesto
	 * @param provvedimento
	 *            riferimento al provvedimento attualmente in uso
	 */
	public NavigaProvvedimentoManager(Activity context, LeggiBean provvedimento) {
		super(context);
		myHandler = new MyHandler(getAppContext()) {
			@Override
			public boolean showResults() {
				boolean risTrovati = false;
				if (results != null && results.size() > 0) {
					int orientation = NavigaProvvedimentoManager.this.getAppContext().drawOrientation();

					// In the two landscape rotations the form is collapsed to make room for
					// the results. bManiglia brings it back.
					if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
						hideForm();
					}

					// Mostra la lista di risultati trovati
					showSearchResults(results);
					risTrovati = true;
				}

				// Porta il focus sulla textbox di ricerca
				if (searchType == SEARCH_BY_NUM) {
					// Focus goes back to the field of the last search type.
					etArtNum.requestFocus();
				} else {
					etRicerca.requestFocus();
				}
				return risTrovati;
			}
		};

		currentProvvedimento = provvedimento;
		db = DbAdapter.getInstance(getAppContext());

		searchStatus = new NavigaProvvedimentoStatus();
		// Defaults: empty fields, scope set to text and notes, no from/to range.
		searchStatus.setFromSearchString("");
		searchStatus.setToSearchString("");
		searchStatus.setSearchByNumSearchString("");
		searchStatus.setSearchByTextSearchString("");
		searchStatus.setNotesChecked(false);
		searchStatus.setTextChecked(false);
		searchStatus.setTextAndNotesChecked(true);
		searchStatus.setSearchFromToChecked(false);
	}

	/**
	 * Costruttore con la stringa di ricerca, importante quando la vista è
	 * stata chiamata da una vista di ricerca testuale.
	 * 
	 * @param context
	 *            riferimento al contesto
	 * @param provvedimento
	 *            riferimento al provvedimento attualmente in uso
	 * @param searchString
	 *            stringa di ricerca inserita in precedenza
	 */
	public NavigaProvvedimentoManager(Activity context, LeggiBean provvedimento, String searchString) {
		super(context);

		myHandler = new MyHandler(getAppContext()) {
			@Override
			public boolean showResults() {
				boolean risTrovati = false;
				if (results != null && results.size() > 0) {
					int orientation = NavigaProvvedimentoManager.this.getAppContext().drawOrientation();

					if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
						hideForm();
					}

					// Mostra la lista di risultati trovati
					showSearchResults(results);
					risTrovati = true;
				}

				// Porta il focus sulla textbox di ricerca
				if (searchType == SEARCH_BY_NUM) {
					etArtNum.requestFocus();
				} else {
					etRicerca.requestFocus();
				}
				return risTrovati;
			}
		};

		currentProvvedimento = provvedimento;
		currentSearchString = searchString;
		db = DbAdapter.getInstance(getAppContext());

		searchStatus = new NavigaProvvedimentoStatus();
		searchStatus.setFromSearchString("");
		searchStatus.setToSearchString("");
		searchStatus.setSearchByNumSearchString("");
		searchStatus.setSearchByTextSearchString("");
		searchStatus.setNotesChecked(false);
		searchStatus.setTextChecked(false);
		searchStatus.setTextAndNotesChecked(true);
		searchStatus.setSearchFromToChecked(false);
		searchStatus.setSearchType(NO_SEARCH);
	}

	public void setGruppo(GruppiBean gruppo) {
		currentGroup = gruppo;
	}

	@Override
	public View getView() {
		View ret;

		provvedimenti = new ArrayList<LeggiBean>();

		// The group from the app context replaces any value set earlier with setGruppo.
		currentGroup = getAppContext().getGruppoSelected();

		try {
			fillData(currentGroup);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			Util.getInstance(getAppContext()).alert("Errore nella creazione della lista provvedimenti!");
		}

		// Crea la vista
		getAppContext().setContentView(R.layout.naviga_provvedimento_view);
		ret = getAppContext().findViewById(R.id.naviga_provvedimento_view_layout);
		form = getAppContext().findViewById(R.id.naviga_provvedimento_view_layout_search_form);

		// Crea la lista di disposizioni con il dataset sopra
		ListView lwDisp = (ListView) getAppContext().findViewById(R.id.disposizioni_list);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getAppContext(), R.layout.disposizioni_row, R.id.disposizioni_row_text, titoli);
		lwDisp.setAdapter(adapter);
		lwDisp.setOnItemClickListener(this);

		etArtNum = (EditText) getAppContext().findViewById(R.id.et_artnum);
		// The listener reads the bVaiArticolo field when the text changes. That field must be
		// assigned (below) before the first setText on etArtNum.
		etArtNum.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only while the field has text.
				if (s.length() > 0) {
					bVaiArticolo.setEnabled(true);
				} else {
					bVaiArticolo.setEnabled(false);
				}
			}
		});

		bVaiArticolo = (Button) getAppContext().findViewById(R.id.btn_vaiArticolo);
		bVaiArticolo.setOnClickListener(this);
		bCercaTestuale = (Button) getAppContext().findViewById(R.id.btn_cercaTestuale);
		bCercaTestuale.setOnClickListener(this);
		bAvanzata = (Button) getAppContext().findViewById(R.id.btn_avanzata);
		bAvanzata.setOnClickListener(this);
		bIndice = (Button) getAppContext().findViewById(R.id.btn_indice);
		bIndice.setOnClickListener(this);

		etRicerca = (EditText) getAppContext().findViewById(R.id.et_ricerca);
		etRicerca.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					bCercaTestuale.setEnabled(true);
				} else {
					bCercaTestuale.setEnabled(false);
				}
			}
		});
		bManiglia = (Button) getAppContext().findViewById(R.id.btn_maniglia);
		bManiglia.setOnClickListener(this);

		// A status saved by an earlier search replaces the constructor defaults, so coming back to
		// this view restores the previous fields.
		if (RB.data.navigaProvvedimentoStatus != null) {
			this.searchStatus = RB.data.navigaProvvedimentoStatus;
		}

		// Restoring text fires the watchers above, so both buttons have to exist by now.
		this.etArtNum.setText(searchStatus.getSearchByNumSearchString());
		this.etRicerca.setText(searchStatus.getSearchByTextSearchString());

		if (this.etRicerca.getText().toString().equals("")) {
			this.bCercaTestuale.setEnabled(false);
		} else {
			this.bCercaTestuale.setEnabled(true);
		}

		if (this.etArtNum.getText().toString().equals("")) {
			this.bVaiArticolo.setEnabled(false);
		} else {
			this.bVaiArticolo.setEnabled(true);
		}

		tvRisultati = (TextView) getAppContext().findViewById(R.id.tw_risultati);

		lw = (ListView) ret.findViewById(R.id.naviga_provvedimento_result_list);
		lw.setOnItemClickListener(this);

		// Reruns the last saved search. For a search by number this reopens the article detail
		// straight away.
		this.searchType = searchStatus.getSearchType();
		if (searchStatus.getSearchType() == SEARCH_BY_NUM) {
			vaiAllArticolo();
		} else if (searchStatus.getSearchType() == SEARCH_BY_TEXT) {
			cercaTesto();
		}

		return ret;
	}

	/**
	 * Popola la lista delle disposizioni da visualizzare
	 * 
	 * @return i provvedimenti del gruppo
	 * @throws Exception
	 *             in caso di errore di accesso al database
	 */
	public List<LeggiBean> fillData(GruppiBean gruppo) throws Exception {
		try {
			db.open();
			provvedimenti = db.getLeggiByGruppo(gruppo.getGrupid());
		} finally {
			// The database is closed even when the query throws.
			db.close();
		}

		// With no result, titoli keeps whatever value it had before.
		if (provvedimenti != null) {
			titoli = new ArrayList<String>();
			for (LeggiBean lb : provvedimenti) {
				titoli.add(lb.getLegge());
			}
		} else {
			Util.getInstance(getAppContext()).alert("Nessun provvedimento trovato per il gruppo corrente!");
		}
		return provvedimenti;
	}

	@Override
	public void onClick(View view) {

		if (view == bAvanzata) {
			/*
			 * Click sul bottone "Avanzata"
			 */
			// Assicurarsi che lo spazio di sotto venga nascosto, per ultima
			// ricerca
			getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etArtNum.getWindowToken(), 0);

			// Importa la pagina solo la prima volta
			if (importPanel == null) {
				// A ViewStub can be inflated only once, because it leaves the layout afterwards.
				// Later clicks just show the panel again.
				importPanel = ((ViewStub) getAppContext().findViewById(R.id.advanced_stub)).inflate();

				tbNote = (ToggleButton) importPanel.findViewById(R.id.tbtn_note);
				tbDaA = (ToggleButton) importPanel.findViewById(R.id.tbtn_da_a);
				tbTesto = (ToggleButton) importPanel.findViewById(R.id.tbtn_testo);
				tbTestoNote = (ToggleButton) importPanel.findViewById(R.id.tbtn_testo_note);
				bFatto = (Button) importPanel.findViewById(R.id.btn_fatto);
				daAContainer = (LinearLayout) importPanel.findViewById(R.id.ll_da_a_container);
				daAContainer.setVisibility(View.INVISIBLE);
				etDa = (EditText) importPanel.findViewById(R.id.et_da);
				etA = (EditText) importPanel.findViewById(R.id.et_a);

				tbNote.setOnClickListener(this);
				tbDaA.setOnClickListener(this);
				tbTesto.setOnClickListener(this);
				tbTestoNote.setOnClickListener(this);
				bFatto.setOnClickListener(this);

				if (searchStatus != null) {
					tbDaA.setChecked(searchStatus.isSearchFromToChecked());
					tbTestoNote.setChecked(searchStatus.isTextAndNotesChecked());
					tbTestoNote.requestFocus();
					tbNote.setChecked(searchStatus.isNotesChecked());
					tbTesto.setChecked(searchStatus.isTextChecked());

					etDa.setText(searchStatus.getFromSearchString());
					etA.setText(searchStatus.getToSearchString());

					if (tbDaA.isChecked()) {
						daAContainer.setVisibility(View.VISIBLE);
					} else {
						daAContainer.setVisibility(View.INVISIBLE);
					}

				} else {
					// valori di default
					tbDaA.setChecked(false);
					tbTestoNote.setChecked(true);
					tbTestoNote.requestFocus();
				}

				// Opening the advanced panel clears the article number, since the panel only
				// affects the text search.
				etArtNum.setText("");

			} else {
				importPanel.setVisibility(View.VISIBLE);
			}

			// The panel is made focusable so it can take focus away from the outer fields, whose
			// widgets are disabled next.
			importPanel.setFocusableInTouchMode(true);
			importPanel.requestFocus();

			// Disabilita i bottoni del layout esterno
			enableWidgets(false);
		}

		else if (view == tbDaA) {
			/*
			 * Click sul bottone tbDaA
			 */
			searchStatus.setSearchFromToChecked(tbDaA.isChecked());

			if (!tbDaA.isChecked()) {
				daAContainer.setVisibility(View.INVISIBLE);
			} else {
				daAContainer.setVisibility(View.VISIBLE);
			}

		} else if (view == bIndice) {
			/*
			 * Click sul bottone "Indice"
			 */
			// Resetta stato di questa activity, quindi nasconde l'opzione
			// "Torna alla ricerca"
			getAppContext().resetNavigaProvStatus();
			getAppContext().showArticleIndex(currentProvvedimento);
		}

		else if (view == bFatto) {
			/*
			 * Click sul bottone Fatto
			 */
			// Rendi invisibile panel ricerca avanzata
			importPanel.setVisibility(View.GONE);

			// Focus textbox ricerca
			etRicerca.requestFocus();

			// Abilita i bottoni del layout esterno
			enableWidgets(true);
			// The text search stays off while its field is empty, as its watcher keeps it.
			bCercaTestuale.setEnabled(etRicerca.getText().length() > 0);

			// Settare search string del from e to
			searchStatus.setFromSearchString(etDa.getText().toString());
			searchStatus.setToSearchString(etA.getText().toString());

			// Appurare che l'utente non abbia messo delle spaces al posto del
			// da e del to
			if ((etDa.getText().toString().matches("[\\s]{1,}") || etDa.getText().toString().equals("")) && (etA.getText().toString().matches("[\\s]{1,}") || etA.getText().toString().equals(""))) {
				// If both bounds are blank, the range option is switched off entirely rather than
				// kept with no limits.
				tbDaA.setChecked(false);
				searchStatus.setSearchFromToChecked(tbDaA.isChecked());
				daAContainer.setVisibility(View.INVISIBLE);
			}
		}

		else if (view == tbNote) {
			/*
			 * Click sul bottone tbNote (note)
			 */
			tbTesto.setChecked(false);
			tbTestoNote.setChecked(false);
			searchStatus.setNotesChecked(tbNote.isChecked());
			searchStatus.setTextChecked(tbTesto.isChecked());
			searchStatus.setTextAndNotesChecked(tbTestoNote.isChecked());
		}

		else if (view == tbTesto) {
			/*
			 * Click sul bottone tbTesto
			 */
			tbNote.setChecked(false);
			tbTestoNote.setChecked(false);
			searchStatus.setNotesChecked(tbNote.isChecked());
			searchStatus.setTextChecked(tbTesto.isChecked());
			searchStatus.setTextAndNotesChecked(tbTestoNote.isChecked());
		}

		else if (view == tbTestoNote) {
			/*
			 * Click sul bottone tbTestoNote
			 */
			tbNote.setChecked(false);
			tbTesto.setChecked(false);
			searchStatus.setNotesChecked(tbNote.isChecked());
			searchStatus.setTextChecked(tbTesto.isChecked());
			searchStatus.setTextAndNotesChecked(tbTestoNote.isChecked());
		} else if (view == bVaiArticolo) {
			/*
			 * Click sul bottone "bVaiArticolo"
			 */
			vaiAllArticolo();
		}

		else if (view == bCercaTestuale) {
			/*
			 * Click sul bottone "bCercaTestuale"
			 */
			cercaTesto();
		}

		else if (view == bManiglia) {
			form.setVisibility(View.VISIBLE);
			bManiglia.setVisibility(View.GONE);
		}
	}

	/**
	 * Metodo che fa la ricerca per articolo
	 */
	private void vaiAllArticolo() {

		if (etRicerca != null) {
			etRicerca.setText("");
		}
		getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etArtNum.getWindowToken(), 0);

		// Parsare numero articolo nel formato aaaaabbllrrpp e cercare
		// direttamente
		long artNum = Util.parse.parsaStringaUtente(etArtNum.getText().toString(), currentProvvedimento.getLegid());
		// parsaStringaUtente returns -1 for a number it can't read and -2 for empty input. Any
		// other value is an artid.
		if (artNum == -1) {
			Util.getInstance(getAppContext()).alert("Numero articolo errato");
		} else if (artNum == -2) {
			Util.getInstance(getAppContext()).alert("Inserire il numero articolo");
		} else {
			// cerca per articolo
			this.searchType = SEARCH_BY_NUM;
			try {
				result = searchArticleByNum(artNum);
				getAppContext().showArticleDetail(result, null, 0);
				searchStatus.setSearchByNumSearchString(etArtNum.getText().toString());
				searchStatus.setSearchType(SEARCH_BY_NUM);

				// Salvare lo stato della diversi widget di questa view nella
				// variabile statica
				RB.data.navigaProvvedimentoStatus = searchStatus;

			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				Util.getInstance(getAppContext()).alert("Articolo non trovato");
			}
		}
	}

	/**
	 * Metodo che fa la ricerca testuale
	 */
	private void cercaTesto() {
		isValidInput = true;
		boolean daAChecked = false;
		int fromInt = 0, toInt = 0;

		// Prima di tutto i validatori
		if (tbDaA != null) {
			daAChecked = tbDaA.isChecked();
		}

		// The search type and saved strings change only when there is text. With an empty field,
		// searchType keeps its previous value.
		if (etRicerca.getText().length() != 0) {
			// Svuotare casella articoli
			if (etArtNum != null) {
				etArtNum.setText("");
			}

			getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etRicerca.getWindowToken(), 0);
			searchStatus.setSearchByNumSearchString(etArtNum.getText().toString());
			searchStatus.setSearchByTextSearchString(etRicerca.getText().toString());

			searchType = SEARCH_BY_TEXT;
			searchStatus.setSearchType(SEARCH_BY_TEXT);

		}

		// Only whitespace-only input is blocked here. An empty field does not match this pattern.
		if (etRicerca.getText().toString().matches("[\\s]{1,}")) {
			isValidInput = false;
			Util.getInstance(getAppContext()).alert("Inserire una o pi˘ parole");
		}

		/*
		 * Validazione del campi da/a
		 */
		if (importPanel != null) {
			if (daAChecked) {
				// The range is read from searchStatus, not from the text fields. Only values
				// committed with "Fatto" are validated here.
				if (searchStatus.getFromSearchString().length() != 0) {
					getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etDa.getWindowToken(), 0);
					if (Util.numbers.isValidArabic(searchStatus.getFromSearchString())) {
						fromInt = Integer.parseInt(searchStatus.getFromSearchString());
					} else if (Util.numbers.isValidRoman(searchStatus.getFromSearchString())) {
						// Trasformare nel numero arabo corrispondente
						fromInt = Integer.parseInt(Util.numbers.toArabic(searchStatus.getFromSearchString()));
					} else {
						isValidInput = false;
					}
					bFatto.requestFocus();
				}
				if (searchStatus.getToSearchString().length() != 0) {
					getAppContext().getSoftKeyboard().hideSoftInputFromWindow(etA.getWindowToken(), 0);
					if (Util.numbers.isValidArabic(searchStatus.getToSearchString())) {
						toInt = Integer.parseInt(searchStatus.getToSearchString());
					} else if (Util.numbers.isValidRoman(searchStatus.getToSearchString())) {
						// Trasformare nel numero arabo corrispondente
						toInt = Integer.parseInt(Util.numbers.toArabic(searchStatus.getToSearchString()));
					} else {
						isValidInput = false;
					}
					bFatto.requestFocus();
				}
				// Both bounds must be non-zero with from <= to, or only "from" may be set.
				// Example: from "10", to "5" is rejected; from "" with to "5" is also rejected. A
				// value of "0" counts as absent.
				if (fromInt != 0 && toInt != 0 && isValidInput) {
					if (fromInt > toInt) {
						isValidInput = false;
						Util.getInstance(getAppContext()).alert("Intervallo selezionato non valido");
					} else {
						isValidInput = true;
					}
				} else if (fromInt != 0 && toInt == 0 && isValidInput) {
					// Se ho inserito solo il da va bene lo stesso
					isValidInput = true;
				} else {
					Util.getInstance(getAppContext()).alert("Intervallo selezionato non valido");
					isValidInput = false;
				}
			}

		}

		// The dialog is attached to myHandler before it is shown, and the old results are cleared
		// before the worker thread starts.
		if (isValidInput) {
			// Creare la ProgressDialog con lo stile.
			pd = new ProgressDialog(getAppContext());
			pd.setIndeterminate(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setTitle("Ricerca in corso");
			pd.setMessage("Attendere...");

			// Attach to MyHandler
			this.myHandler.setProgressDialog(pd);

			pd.show();

			clearList();

			Thread thread = new Thread(this);
			thread.start();
		}

	}

	/**
	 * Metodo che compone le query da lanciare, una per ogni sud1 distinto del
	 * provvedimento
	 * 
	 * @return la lista delle query
	 */
	public ArrayList<String> composeQuery(NavigaProvvedimentoStatus status) {

		ArrayList<String> queries = new ArrayList<String>();

		StringBuilder sb = new StringBuilder("select articoli.artid, articoli.rubrica, articoli.aggiornamento, articoli.nextartid, articoli.prevartid, articoli.legid, articoli.sud1, articoli.sud2, articoli.sud3, articoli.sud4, articoli.sud5, articoli.sud6, articoli.sud7, testihtml.testo from articoli, testihtml ");

		String daACondition = "";
		if (status.isSearchFromToChecked()) {
			String from = status.getFromSearchString();
			String to = status.getToSearchString();
			int legid = currentProvvedimento.getLegid();

			if (!from.equalsIgnoreCase("") && isValidInput) {
				if (Util.numbers.isValidRoman(from)) {
					from = Util.numbers.toArabic(from);
				}

				HashMap<String, String> hmda = new HashMap<String, String>();
				// Only the legid and the article number vary. Every other part of the composed
				// artid is fixed at zero, so the bound sits at the very start of that article.
				hmda.put("ccccc", legid + "");
				hmda.put("aaaaa", from);
				hmda.put("bb", "00");
				hmda.put("ll", "00");
				hmda.put("r", "0");
				hmda.put("v", "0");
				hmda.put("pp", "00");

				long artidda = Util.format.composeArtid(hmda);

				// The lower bound is strict: the row whose artid equals the composed id of "from"
				// with all other parts zero is not returned.
				daACondition += " and articoli.artid > " + artidda;
			}

			if (!to.equalsIgnoreCase("") && isValidInput) {
				// Se il valore di "to" è romano lo trasformiamo in arabo
				int ia = 0;
				if (Util.numbers.isValidRoman(to)) {
					// The upper bound is exclusive and built from the next article number, so
					// every sub-part of the "to" article stays inside the range. Example: to "5"
					// becomes "6", giving artid < the id of article 6 with all other parts zero.
					ia = Integer.parseInt(Util.numbers.toArabic(to)) + 1;
				} else if (Util.numbers.isValidArabic(to)) {
					ia = Integer.parseInt(to) + 1;
				}

				// If "to" is neither Roman nor Arabic, ia stays 0 and "0" is used as the article
				// number.
				to = "" + ia;

				HashMap<String, String> hma = new HashMap<String, String>();
				hma.put("ccccc", legid + "");
				hma.put("aaaaa", to);
				hma.put("bb", "00");
				hma.put("ll", "00");
				hma.put("r", "0");
				hma.put("v", "0");
				hma.put("pp", "00");

				long artida = Util.format.composeArtid(hma);

				daACondition += " and articoli.artid < " + artida;

			}

		}

		sb.append(" where  articoli.artid = testihtml.artid " + daACondition);

		// Ricercare codisud distinti
		List<ArticoloBean> res2;
		try {
			db.open();
			// All'interno del query ci vuole il
			// legid corrisp
			res2 = db.getDistinctArticoloByLegId(currentProvvedimento.getLegid());
		} finally {
			db.close(); // Closing database
		}

		String tmpQuery = sb.toString();

		int i;
		// One query per distinct sud1 of the current law. An empty result here produces no
		// queries, so the search returns nothing.
		for (i = 0; i < res2.size(); i++) {
			ArticoloBean bean = res2.get(i);
			queries.add(tmpQuery + " and articoli.legid = " + bean.getLegid() + " and articoli.sud1 = " + bean.getSud1());
		}

		ArrayList<String> newQueries = new ArrayList<String>();
		for (i = 0; i < queries.size(); i++) {
			String newQuery = queries.get(i);

			// tipotesto 1 is text and 4 is notes. Both flags true, or both false, falls through to
			// text and notes. So all three toggles off searches the same as "testo e note".
			if (status.isTextChecked() && !status.isNotesChecked()) {
				// Solo testo
				newQueries.add(newQuery + " and testihtml.tipotesto = 1");
			} else if (status.isNotesChecked() && !status.isTextChecked()) {
				// Solo note
				newQueries.add(newQuery + " and testihtml.tipotesto = 4");
			} else {
				// Testo e note
				newQueries.add(newQuery + " and (testihtml.tipotesto = 1 or testihtml.tipotesto = 4)");
			}

		}
		return newQueries;
	}

	/**
	 * Visualizza i risultati di ricerca nella lista ListView
	 * 
	 * @param articoli
	 */
	private void showSearchResults(List<ArticoloBeanPlus> articoli) {

		adapter = new ArrayAdapter<ArticoloBeanPlus>(getAppContext(), R.layout.indice_articoli_row, R.id.art_label, articoli) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ArticoloBeanPlus item = getItem(position);

				LayoutInflater inflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View row = inflater.inflate(R.layout.risultati_ricerca_row, null);

				TextView num = (TextView) row.findViewById(R.id.tv_risultati_ricerca_num);
				TextView abbr = (TextView) row.findViewById(R.id.tv_risultati_ricerca_abbr);
				TextView text = (TextView) row.findViewById(R.id.tv_risultati_ricerca_label);

				HashMap<String, String> hm = Util.format.parseArtId(item.getArtid());
				// The label is the article number followed by the bb and ll parts, with ll in
				// upper case.
				String numart = hm.get("aaaaa") + hm.get("bb") + hm.get("ll").toUpperCase();
				num.setText(numart);
				abbr.setVisibility(View.GONE);

				String rub = item.getRubrica();
				text.setText(rub);
				return row;
			}
		};

		tvRisultati.setVisibility(View.VISIBLE);
		lw.setAdapter(adapter);

		Adapter adp = lw.getAdapter();
		if (adp != null) {
			int numeroElementiTrovati = adp.getCount();
			tvRisultati.setText("Documenti Trovati (" + numeroElementiTrovati + ")");
		}

		lw.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	private boolean cerca(int type) {
		boolean ret = false;

		if (type == SEARCH_BY_TEXT) {
			String text = searchStatus.getSearchByTextSearchString();
			// The search text is HTML-escaped before matching against testihtml.testo. The escaped
			// form is also what gets passed on to the article detail.
			text = StringEscapeUtils.escapeHtml(text);
			currentSearchString = text;

			ArrayList<String> queries = composeQuery(searchStatus);

			try {
				results = advancedSearch(queries, text);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
		} else {
			return false;
		}

		return ret;
	}

	/**
	 * Metodo per effettuare la query dei provvedimenti articoli
	 * 
	 * @param artnum
	 */
	private ArticoloBeanPlus searchArticleByNum(long artnum) throws Exception {
		db.open();
		result = db.searchByArtNum(artnum);
		// Se l'articolo è stato trovato, recupera anche il nome della legge
		if (result != null) {
			String legge = db.getLeggeNameByLegId(result.getLegid());
			result.setLegge(legge);
		}
		db.close();
		return result;
	}

	/**
	 * Metodo che effettua la ricerca avanzata
	 * 
	 * @param queries
	 */
	private List<ArticoloBeanPlus> advancedSearch(ArrayList<String> queries, String text) throws Exception {
		// Query del Database
		db.open();
		results = db.advancedSearch(queries, text, myHandler);
		db.close();
		return results;
	}

	/**
	 * Metodo per svuotare la lista di risultati di ricerca
	 */
	private void clearList() {

		// Rimuovo il testo che appariva quando la lista è piena
		if (tvRisultati != null) {
			tvRisultati.setVisibility(View.GONE);
		}

		// Svuota la lista dei risultati
		if (adapter != null) {
			adapter.clear();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long lpos) {

		// The two lists share this listener and are told apart by identity. For the law list, pos
		// indexes provvedimenti, which has the same order as titoli built in fillData.
		if (adapter == getAppContext().findViewById(R.id.disposizioni_list)) {
			LeggiBean lb = provvedimenti.get(pos);

			if (lb != null) {
				getAppContext().setProvvedimentoSelected(lb);
				getAppContext().showNavigaProvvedimentoView(lb);
			}
		} else {
			// Salvare lo stato della diversi widget di questa view nella
			// variabile statica
			RB.data.navigaProvvedimentoStatus = searchStatus;

			ArticoloBean selected;
			// Recupera il nome della legge dell'articolo selezionato
			String legge;
			try {
				// Ottenere l'articolo corrispondente dalla lista
				selected = results.get(pos);
				db.open();
				legge = db.getLeggeNameByLegId(selected.getLegid());
			} finally {
				db.close();
			}
			selected.setLegge(legge);
			getAppContext().showArticleDetail(selected, currentSearchString, searchAvanzataTipo);
		}
	}

	@Override
	protected void setLabel() {
	}

	@Override
	protected void setImage() {
	}

	private void enableWidgets(boolean enable) {
		if (bAvanzata != null) {
			bAvanzata.setEnabled(enable);
		}

		if (bIndice != null) {
			bIndice.setEnabled(enable);
		}

		if (bCercaTestuale != null) {
			bCercaTestuale.setEnabled(enable);
		}

		if (bVaiArticolo != null) {
			bVaiArticolo.setEnabled(enable);
		}

		if (etRicerca != null) {
			etRicerca.setEnabled(enable);
		}

		if (etArtNum != null) {
			etArtNum.setEnabled(enable);
		}
	}

	@Override
	public void run() {
		// This runs on a worker thread, so no view is touched here. Completion is signalled
		// through myHandler with message 0, and showResults updates the list from there.
		myHandler.start();
		cerca(searchType);
		// Sent even when the search failed or found nothing, so the progress dialog tied to
		// myHandler is always signalled.
		myHandler.sendEmptyMessage(0);
	}

	/**
	 * Collapses the form and shows the handle button. A click on that button reverses this.
	 */
	private void hideForm() {
		form.setVisibility(View.GONE);
		bManiglia.setVisibility(View.VISIBLE);
	}
}
