/*
 * Hosts the app's screens inside one activity. Most show methods build a manager for a screen,
 * install its view through setContentView(manager, code), and then redraw the title bar with a
 * title and an optional right button. The int code in currentView drives the options menu, the
 * right button's click, the back key and the header artwork. viewStack records the screen shown
 * before each switch, except switches made from the article detail and annotation screens, and it
 * is popped only when back is pressed on the article detail screen. searchTmp, articoloTmp, the
 * selected group and law, and the static RB.data fields carry navigation state between screens.
 */
package codici.esselibri.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import codici.esselibri.manager.ActivityViewManager;
import codici.esselibri.manager.AnnotazioniManager;
import codici.esselibri.manager.ArticleDetailManager;
import codici.esselibri.manager.CronologiaManager;
import codici.esselibri.manager.HomeManager;
import codici.esselibri.manager.IndiceArticoliManager;
import codici.esselibri.manager.IndiceProvvedimentiManager;
import codici.esselibri.manager.NavigaProvvedimentoManager;
import codici.esselibri.manager.PreferitiManager;
import codici.esselibri.manager.RicercaManager;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.GruppiBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.RB;
import codici.esselibri.util.Util;

import java.util.List;
import java.util.Stack;

/**
 * Single-activity UI that swaps manager views, each known by its RB.views code.
 */
public class CodiciActivity extends Activity implements View.OnClickListener, MenuItem.OnMenuItemClickListener {

	private static final String TAG = CodiciActivity.class.getName();
	
	private LinearLayout functionBarBG;
	public Button functionRight;
	private TextView functionText;
	private ProgressDialog progress;
	/**
	 * Group chosen on another screen; back from law navigation reopens its law index, so it starts
	 * as an empty bean rather than null.
	 */
	private GruppiBean gruppoSelected;
	/**
	 * Law to reopen when back is pressed on the article index screen, or on an article detail
	 * reached from law navigation.
	 */
	private LeggiBean provvedimentoSelected;
	/**
	 * Article index that back on the article detail screen returns to when the index came before
	 * it; it is assigned outside this class.
	 */
	public IndiceArticoliManager indiceTmp;
	public NavigaProvvedimentoManager npmanager;
	/**
	 * Assigned by another class; the two zoom menu items act on it.
	 */
	public WebView wvArticolo;
	/**
	 * Article on the detail screen; the favourite star, the annotation icon, the annotation screen
	 * and the back key all read it, so it must be set before those are used.
	 */
	public ArticoloBean articoloTmp;
	public List<String> infoArticolo;
	private InputMethodManager inputKb;
	/**
	 * RB.views code of the screen now shown; it holds 0 until the first screen is installed.
	 */
	private int currentView;
	/**
	 * Search string of the last article opened; when non-null, the law navigation screen is
	 * rebuilt with it and with gruppoSelected.
	 */
	private String searchTmp;
	private ActivityViewManager currentManager;
	/**
	 * Codes of earlier screens, read only by back on the article detail screen.
	 */
	private Stack<Integer> viewStack;
	private Menu optionsMenu;
	private MenuItem codiciItem;
	private MenuItem preferitiItem;
	private MenuItem cronologiaItem;
	private MenuItem ricercaItem;
	private MenuItem impostazioniItem;
	private MenuItem annotazioniItem;
	private MenuItem zoomInItem;
	private MenuItem zoomOutItem;
	private DbAdapter db;
	/**
	 * Hex digits without a leading '#', passed only to Util.colors.createGradientComponents for
	 * the fallback header gradient.
	 */
	private final String FUNCTION_BAR_DEFAULT_COLOR = "999999";
	/**
	 * Includes '#', since setFunctionBar passes it to Color.parseColor.
	 */
	private final String FUNCTION_BAR_TEXT_COLOR = "#EEEEEE";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	    // Redraws the home bar on every resume, so after returning from the settings screen the
	    // update button matches the current aggiornamentoPref value.
	    if(getCurrentView()==RB.views.HOME_VIEW) {
	    	setHomeFunctionBar();
	    }
	}
	
	private void init() {
		
		articoloTmp = new ArticoloBean();

		viewStack = new Stack<Integer>();
		// Puts one null entry at the bottom of the stack, beneath the first code pushed.
		viewStack.setSize(1);
		
		inputKb = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		gruppoSelected = new GruppiBean();
		provvedimentoSelected = new LeggiBean();
		
		// Must run before any screen is installed: it requests the custom title, sets the main
		// layout and finds the bar views that every later setFunctionBar call writes to.
		initFunctionBar();
		
		progress = new ProgressDialog(this);
		progress.setIndeterminate(false);
		// Horizontal style with a determinate bar; getProgress hands this dialog to other classes.
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		
		showHomeView();

	}
	
	public void showArticleDetail(ArticoloBean articolo,String searchString,int searchTipo) {
		
		// Stored even when null, so opening an article without a search clears the search that law
		// navigation would reuse.
		searchTmp = searchString;
		
		ArticleDetailManager adm = new ArticleDetailManager(this,articolo,searchString,searchTipo);
		articoloTmp = articolo;
		// articoloTmp is set before the bar because the 'Preferito' button reads that article's
		// favourite state, and the view code must be current before setFunctionBar picks the
		// header.
		setContentView(adm,RB.views.ARTICLE_DETAIL_VIEW);
		
		setFunctionBar(null, articolo.getLegge(),"Preferito",FUNCTION_BAR_DEFAULT_COLOR,FUNCTION_BAR_TEXT_COLOR);
	}
	
	public void showHomeView() {
		
		HomeManager hm = new HomeManager(this);
		setContentView(hm,RB.views.HOME_VIEW);
		setHomeFunctionBar();

	}

	private void setHomeFunctionBar() {
		String aggiorna = null;
		// With aggiornamentoPref false, right stays null and setFunctionBar hides the button.
		boolean aggiornamento = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("aggiornamentoPref", false);
		if(aggiornamento) {
			aggiorna = "Aggiorna";
		}
		setFunctionBar(null, "", aggiorna, FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
	
	public void showNavigaProvvedimentoView(LeggiBean provvedimento) {

		// A saved search from an opened article rebuilds navigation with that search and the
		// selected group; otherwise only the law is given.
		if(searchTmp!=null) {
			NavigaProvvedimentoManager npm = new NavigaProvvedimentoManager(this, provvedimento,searchTmp);
			npm.setGruppo(gruppoSelected);
			setContentView(npm,RB.views.NAVIGA_PROVVEDIMENTO_VIEW);
			setFunctionBar(null, provvedimento.getLegge(), null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
		}else{
			NavigaProvvedimentoManager npm = new NavigaProvvedimentoManager(this, provvedimento);
			setContentView(npm,RB.views.NAVIGA_PROVVEDIMENTO_VIEW);
			setFunctionBar(null, provvedimento.getLegge(), null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
		}
	}
	
	public void showProvvedimentoIndexView(GruppiBean gruppo) {
		
		IndiceProvvedimentiManager ipm = new IndiceProvvedimentiManager(this, gruppo);
		setContentView(ipm,RB.views.INDICE_PROVVEDIMENTO_VIEW);
		setFunctionBar(null, gruppo.getGruppo(), null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
	
	public void showAnnotazioniView(ArticoloBean articolo) {
		
		AnnotazioniManager am = new AnnotazioniManager(this, articolo);
		setContentView(am,RB.views.ANNOTAZIONE_VIEW);
		setFunctionBar(null, "Annotazione", null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
		
	public void showPreferitiView() {
		
		PreferitiManager pm = new PreferitiManager(this);
		setContentView(pm,RB.views.PREFERITI_VIEW);
		setFunctionBar(null, "Preferiti", null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
	
	public void showCronologiaView() {
		
		CronologiaManager cm = new CronologiaManager(this);
		setContentView(cm,RB.views.CRONOLOGIA_VIEW);
		setFunctionBar(null, "Cronologia","Cancella",FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
	
	public void showRicercaView() {
		
		RicercaManager rm = new RicercaManager(this);
		setContentView(rm,RB.views.RICERCA_VIEW);
		setFunctionBar(null, "Ricerca", null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}

	public void showImpostazioniView() {
		
		// Opens the separate settings activity; currentView and the title bar stay unchanged, and
		// onResume refreshes the home bar on return.
		Intent intent = new Intent(this, ImpostazioniActivity.class); 
		startActivity(intent);
	}
	
	public void showArticleIndex(LeggiBean legge) {

		IndiceArticoliManager iam = new IndiceArticoliManager(this, legge);
		setContentView(iam,RB.views.ARTICOLI_INDEX_VIEW);
		setFunctionBar(null, legge.getLegge(),null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}

	public void showArticleIndex(IndiceArticoliManager indice) {
		
		// Reuses an existing manager, so the law it holds is kept; init runs again before its view
		// is installed.
		indice.init();
		setContentView(indice,RB.views.ARTICOLI_INDEX_VIEW);
		setFunctionBar(null, indice.getProvvedimento().getLegge(),null,FUNCTION_BAR_DEFAULT_COLOR, FUNCTION_BAR_TEXT_COLOR);
	}
		
	   @Override
       public boolean onCreateOptionsMenu(Menu menu) {
	       // Ids run from Menu.FIRST to Menu.FIRST+7 and the third argument is the display order,
	       // so Impostazioni, added before the zoom items, still shows last with order 8.
	       codiciItem = menu.add(Menu.NONE, Menu.FIRST, 1, "Codici");
	       ricercaItem = menu.add(Menu.NONE, Menu.FIRST + 1, 2, "Ricerca");
	       preferitiItem = menu.add(Menu.NONE, Menu.FIRST + 2, 3, "Preferiti");
	       cronologiaItem = menu.add(Menu.NONE, Menu.FIRST + 3, 4, "Cronologia");
	       annotazioniItem = menu.add(Menu.NONE, Menu.FIRST + 4, 5, "Annotazioni");
	       impostazioniItem = menu.add(Menu.NONE, Menu.FIRST + 7, 8, "Impostazioni");
	       zoomInItem = menu.add(Menu.NONE, Menu.FIRST + 5, 6, "Zoom In");
	       zoomOutItem = menu.add(Menu.NONE, Menu.FIRST + 6, 7, "Zoom Out");
	       
	       codiciItem.setOnMenuItemClickListener(this);
	       ricercaItem.setOnMenuItemClickListener(this);
	       preferitiItem.setOnMenuItemClickListener(this);
	       cronologiaItem.setOnMenuItemClickListener(this);
	       impostazioniItem.setOnMenuItemClickListener(this);
	       annotazioniItem.setOnMenuItemClickListener(this);
	       zoomInItem.setOnMenuItemClickListener(this);
	       zoomOutItem.setOnMenuItemClickListener(this);

	       // The zoom items get no icon.
	       codiciItem.setIcon(R.drawable.ic_menu_categories);
	       ricercaItem.setIcon(R.drawable.ic_menu_search);
	       preferitiItem.setIcon(R.drawable.ic_menu_star);
	       cronologiaItem.setIcon(R.drawable.ic_menu_recent_history);
	       annotazioniItem.setIcon(R.drawable.ic_menu_attachment_plus);
	       impostazioniItem.setIcon(R.drawable.ic_menu_preferences);
	       
	       // Kept so setOptionsMenu can add and remove items later.
	       optionsMenu = menu;

	       return true;
       }
	   
	   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
		   
	   	// Only the article detail view gets the annotation and zoom items. The other listed
	   	// views strip them. Unlisted codes leave the menu as it is.
	   	if(currentView==RB.views.ARTICLE_DETAIL_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_OK);
		}else if(currentView==RB.views.RICERCA_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.ARTICOLI_INDEX_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.CRONOLOGIA_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.HOME_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.INDICE_PROVVEDIMENTO_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.NAVIGA_PROVVEDIMENTO_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.ARTICLE_DETAIL_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.PREFERITI_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}else if(currentView==RB.views.ANNOTAZIONE_VIEW) {
			setOptionsMenu(RB.menu.MENU_ANNOTAZIONI_KO);
		}

		return true;
   }
	   
	   /**
	    * OK ensures the annotation and two zoom items are present and sets the annotation icon; KO
	    * removes all three.
	    */
	   public void setOptionsMenu(int type) {
   	switch (type) {
   		case RB.menu.MENU_ANNOTAZIONI_OK:
   		{
   			// The zoom-in id tells whether the three removable items are present; if it is
   			// missing, all three are added again with the ids and orders used in
   			// onCreateOptionsMenu.
   			if(optionsMenu.findItem(Menu.FIRST+5) == null) {
   		       annotazioniItem = optionsMenu.add(Menu.NONE, Menu.FIRST + 4, 5, "Annotazioni");
   		       zoomInItem = optionsMenu.add(Menu.NONE, Menu.FIRST + 5, 6, "Zoom In");
   		       zoomOutItem = optionsMenu.add(Menu.NONE, Menu.FIRST + 6, 7, "Zoom Out");

   		       annotazioniItem.setOnMenuItemClickListener(this);
   		       zoomInItem.setOnMenuItemClickListener(this);
   		       zoomOutItem.setOnMenuItemClickListener(this);

   		       // The filled icon marks an article that already has an annotation, the plus icon
   		       // one without.
   		       if(isAnnotazione(articoloTmp.getArtid())) {
   		    	   annotazioniItem.setIcon(R.drawable.ic_menu_attachment);
   		       }else {
   		    	   annotazioniItem.setIcon(R.drawable.ic_menu_attachment_plus);
   		       }

   			}else {
	   		       // Items already present still get their icon refreshed, since the current
	   		       // article may have changed.
	   		       if(isAnnotazione(articoloTmp.getArtid())) {
	   		    	   annotazioniItem.setIcon(R.drawable.ic_menu_attachment);
	   		       }else {
	   		    	   annotazioniItem.setIcon(R.drawable.ic_menu_attachment_plus);
	   		       }
   			}
   		}
       break;
   		case RB.menu.MENU_ANNOTAZIONI_KO:
   		{
   			// annotazioniItem doubles as the flag that the removable items are present; nulling it
   			// makes a repeated KO call do nothing, while the zoom fields keep pointing at the
   			// removed items.
   			if(annotazioniItem!=null) {
   				optionsMenu.removeItem(annotazioniItem.getItemId());
   				optionsMenu.removeItem(zoomInItem.getItemId());
   				optionsMenu.removeItem(zoomOutItem.getItemId());
   				annotazioniItem = null;
   			}
   		}
   	}
}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		// Items are matched by identity against the stored fields, so a re-added item must replace
		// its field, as setOptionsMenu does.
		if(item==annotazioniItem) {

			showAnnotazioniView(articoloTmp);
		}else if(item==preferitiItem) {
			showPreferitiView();
			resetSearch();
			resetNavigaProvStatus();
		}else if(item==cronologiaItem) {
			showCronologiaView();
			resetSearch();
			resetNavigaProvStatus();
		}else if(item==impostazioniItem) {
			showImpostazioniView();
		}else if(item==ricercaItem) {
			// Only navigation state is cleared here; RB.data.ricercaStatus survives, so the search
			// screen can use it.
			showRicercaView();
			resetNavigaProvStatus();
		}else if(item==codiciItem) {
			showHomeView();
			resetSearch();
			resetNavigaProvStatus();
		}else if(item==zoomInItem) {
			// Relies on wvArticolo having been assigned. The zoom items stay in the menu only
			// while the article detail view is current.
			wvArticolo.zoomIn();
		}else if(item==zoomOutItem) {
			wvArticolo.zoomOut();
		}

		// Returning false lets the framework go on with its usual handling of the item.
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    
	    // Chooses the header from Configuration orientation constants, unlike setFunctionBar,
	    // which reads the display rotation.
	    adjustHeaderBackground(newConfig.orientation);
	    if(getCurrentManager() instanceof HomeManager) {
	    	HomeManager hm = (HomeManager)getCurrentManager();
	    	// Called only for the home manager; its result is not used here.
	    	hm.getView();
	    }
	}
	
	private void adjustHeaderBackground(int orientation) {
		// Portrait and landscape use images, with title artwork on the home screen; any other
		// orientation value gets a vertical gradient.
		if(orientation==Configuration.ORIENTATION_PORTRAIT) {
			if(getCurrentView()==RB.views.HOME_VIEW) {
				functionBarBG.setBackgroundResource(R.drawable.testatacontitolo);
			}else {
				functionBarBG.setBackgroundResource(R.drawable.header_portrait);
			}
		}else if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
			if(getCurrentView()==RB.views.HOME_VIEW) {
				functionBarBG.setBackgroundResource(R.drawable.testatacontitolo_landscape);
			}else {
				functionBarBG.setBackgroundResource(R.drawable.header_landscape);
			}
		}else {
			int[] colors = null;
			try {
				colors = Util.colors.createGradientComponents(FUNCTION_BAR_DEFAULT_COLOR);
			} catch (Exception e) {
				// Hardcoded gradient colours used when createGradientComponents throws.
				colors = new int[] {  0xFF7A7A7A, 0xFF999999 };
				Log.e(TAG, e.getMessage(),e);
				Log.d(TAG, "Assegno colore sfondo di default");
			}
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			functionBarBG.setBackgroundDrawable(gd);
		}
	}
	
	private void initFunctionBar() {
		
        // Window features must be requested before content is added, so this precedes
        // setContentView; setFeatureInt then installs the title layout.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.i_title);
		
	    functionBarBG = (LinearLayout) findViewById(R.id.function_bar_layout);
	    
	    Display d = getWindowManager().getDefaultDisplay();
		// Rotation 0 or 180 picks the portrait header and 90 or 270 the landscape one, whatever
		// the device's natural orientation.
		int ori = d.getOrientation();
		if(ori==Surface.ROTATION_0 || ori==Surface.ROTATION_180) {
			functionBarBG.setBackgroundResource(R.drawable.header_portrait);
		}else if(ori==Surface.ROTATION_90 || ori==Surface.ROTATION_270) {
			functionBarBG.setBackgroundResource(R.drawable.header_landscape);
		}else {
			int[] colors = null;
			try {
				colors = Util.colors.createGradientComponents(FUNCTION_BAR_DEFAULT_COLOR);
			} catch (Exception e) {
				colors = new int[] {  0xFF7A7A7A, 0xFF999999 };
				Log.e(TAG, e.getMessage(),e);
				Log.e(TAG, "Errore nella creazione del background della function bar!");
				Log.e(TAG, "Assegno colore sfondo di default");
			}
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			functionBarBG.setBackgroundDrawable(gd);
		}
		
	    // The activity listens to the right button once here; setFunctionBar only changes its look
	    // and visibility.
	    functionRight = (Button) findViewById(R.id.title_right_btn);
	    functionRight.setOnClickListener(this);

	    functionText = (TextView) findViewById(R.id.title);
	}

	private void resetFunctionBar() {
		
		// Hides both bar views so that anything setFunctionBar does not set again stays hidden.
		functionRight.setText("...");
		functionRight.setVisibility(View.INVISIBLE);
		
		functionText.setText("no title");
		functionText.setVisibility(View.INVISIBLE);
	}
	
	public void resetNavigaProvStatus() {
		searchTmp = null;
		// Static shared state, so it is cleared for every holder of RB.data.
		RB.data.navigaProvvedimentoStatus = null;
	}
	
	public void resetSearch() {
		RB.data.ricercaStatus = null;
	}

	public void setFunctionBar(String left, String title, String right,String color, String titlecolor) {
		
		// Starts from a hidden bar, so each call fully redraws it rather than adding to the
		// previous state.
		resetFunctionBar();
		
	    Display d = getWindowManager().getDefaultDisplay();
		// Same rotation mapping as initFunctionBar, plus title artwork when the current view is
		// home.
		int ori = d.getOrientation();
		if(ori==Surface.ROTATION_0 || ori==Surface.ROTATION_180) {
			if(getCurrentView()==RB.views.HOME_VIEW) {
				functionBarBG.setBackgroundResource(R.drawable.testatacontitolo);
			}else {
				functionBarBG.setBackgroundResource(R.drawable.header_portrait);
			}
		}else if(ori==Surface.ROTATION_90 || ori==Surface.ROTATION_270) {
			if(getCurrentView()==RB.views.HOME_VIEW) {
				functionBarBG.setBackgroundResource(R.drawable.testatacontitolo_landscape);
			}else {
				functionBarBG.setBackgroundResource(R.drawable.header_landscape);
			}
		}else {
			int[] colors = null;
			try {
				colors = Util.colors.createGradientComponents(FUNCTION_BAR_DEFAULT_COLOR);
			} catch (Exception e) {
				colors = new int[] {  0xFF7A7A7A, 0xFF999999 };
				Log.e(TAG, e.getMessage(),e);
				Log.e(TAG, "Errore nella creazione del background della function bar!");
				Log.e(TAG, "Assegno colore sfondo di default");
			}
			GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
			functionBarBG.setBackgroundDrawable(gd);
		}

		// Keywords match case-insensitively: 'Aggiorna' shows a refresh icon, 'Preferito' a star,
		// 'Cancella' a delete icon; any other text becomes the label, and null hides the button.
		if(right!=null) {
			functionRight.setVisibility(View.VISIBLE);
			if(right.equalsIgnoreCase("aggiorna")) {
				functionRight.setText("");
				functionRight.setBackgroundResource(R.drawable.ic_menu_rotate);
				functionRight.setOnClickListener(this);
			}else if(right.equalsIgnoreCase("preferito")) {
				functionRight.setText("");
				// Queries the database for articoloTmp, so the star is yellow only for a saved
				// favourite.
				if(isArticoloPreferito(articoloTmp.getArtid())) {
					functionRight.setBackgroundResource(R.drawable.ic_menu_star_y);
				}else {
					functionRight.setBackgroundResource(R.drawable.ic_menu_star_white);
				}
				functionRight.setOnClickListener(this);
			}else if(right.equalsIgnoreCase("cancella")) {
				functionRight.setText("");
				functionRight.setBackgroundResource(R.drawable.ic_menu_delete);
			}else {
				functionRight.setText(right);
			}
		}else {
			functionRight.setVisibility(View.INVISIBLE);
		}
		// The title becomes visible with the given text; a null titlecolor leaves the earlier
		// colour in place.
		if(functionText!=null) {
			functionText.setVisibility(View.VISIBLE);
			functionText.setText(title);
			if(titlecolor!=null) {
				// Color.parseColor throws IllegalArgumentException for a string it cannot parse,
				// such as hex digits without '#'.
				functionText.setTextColor(Color.parseColor(titlecolor));
			}
		}else {
			functionText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the home and article detail screens react to the right button; on detail it toggles
		// articoloTmp as a favourite.
		if(v==functionRight) {
			if(getCurrentView()==RB.views.HOME_VIEW) {
				Log.e(TAG, "Impossibile accedere al server");
				Util.getInstance(this).alert("Impossibile accedere al server");
			}else if(getCurrentView()==RB.views.ARTICLE_DETAIL_VIEW) {
				gestisciPreferito(articoloTmp.getArtid());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 keeps a held key from firing navigation again.
		if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
			showRicercaView();
			return true;
		}else if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			
			// Most screens go back to a fixed parent, and each handled case returns true to
			// consume the key; the article detail screen uses viewStack instead.
			if(getCurrentView()==RB.views.INDICE_PROVVEDIMENTO_VIEW) {
				showHomeView();
				resetNavigaProvStatus();
				resetSearch();
				return true;
			}else if(getCurrentView()==RB.views.RICERCA_VIEW) {
				showHomeView();
				resetNavigaProvStatus();
				resetSearch();
				return true;
	        }else if(getCurrentView()==RB.views.NAVIGA_PROVVEDIMENTO_VIEW) {
				// Law navigation returns to the law index of gruppoSelected and drops the saved
				// search.
				showProvvedimentoIndexView(getGruppoSelected());
				resetNavigaProvStatus();
				return true;
			}else if(getCurrentView()==RB.views.ARTICOLI_INDEX_VIEW) {
				showNavigaProvvedimentoView(getProvvedimentoSelected());
				return true;
	        }else if(getCurrentView()==RB.views.ARTICLE_DETAIL_VIEW) {
	        	// Example: home, group index, law navigation, then article, pushes the navigation
	        	// code; opening and leaving its annotation pushes nothing, so back pops
	        	// navigation.
	        	switch(viewStack.pop()) {
	        	case RB.views.NAVIGA_PROVVEDIMENTO_VIEW: showNavigaProvvedimentoView(getProvvedimentoSelected());break;
	        	case RB.views.ARTICOLI_INDEX_VIEW: showArticleIndex(indiceTmp);break;
	        	case RB.views.ARTICLE_DETAIL_VIEW: showArticleDetail(articoloTmp, null, 0);break;
	        	case RB.views.PREFERITI_VIEW: showPreferitiView();resetNavigaProvStatus();break;
	        	case RB.views.CRONOLOGIA_VIEW: showCronologiaView();resetNavigaProvStatus();break;
	        	case RB.views.RICERCA_VIEW: showRicercaView();break;
	            case RB.views.ANNOTAZIONE_VIEW: break;
	        	// Any other popped code returns home and clears navigation state.
	        	default: showHomeView();resetNavigaProvStatus();
	        	}
				return true;
	        }else if(getCurrentView()==RB.views.CRONOLOGIA_VIEW) {
				// History and favourites go straight home without clearing RB.data state.
				showHomeView();
				return true;
	        }else if(getCurrentView()==RB.views.PREFERITI_VIEW) {
	        	showHomeView();
	        	return true;
	        }else if(getCurrentView()==RB.views.ANNOTAZIONE_VIEW) {
					// Returns to the article without search highlighting, keeping the saved
					// search string for the way back to law navigation.
					String search = searchTmp;
					showArticleDetail(articoloTmp, null, 0);
					searchTmp = search;
	        	return true;
	        }
	    }

	    // Keys not handled above, including back on the home screen, get the default Activity
	    // handling.
	    return super.onKeyDown(keyCode, event);
	}

	public boolean isArticoloPreferito(long artid) {
		// Each lookup reassigns db from the DbAdapter singleton and opens and closes it around one
		// query.
		db = DbAdapter.getInstance(this);
		db.open();
		boolean ris = db.isArticoloPreferito(artid);
		db.close();
		return ris;
	}

	public boolean isAnnotazione(long artid) {
		boolean ret;
		db = DbAdapter.getInstance(this);
		db.open();
		Cursor c = db.getAnnotazioneByArtid(artid);
		// An annotation exists when the cursor has a first row.
		if(c.moveToFirst()) {
			ret = true;
		}else {
			ret = false;
		}
		if (c != null && !c.isClosed())
			c.close();
		db.close();
		return ret;
	}

	public void gestisciPreferito(long artid) {
		db = DbAdapter.getInstance(this);
		// isArticoloPreferito opens and closes the database itself, so the database is opened
		// again afterwards for the insert or delete, and closed once at the end.
		if(!isArticoloPreferito(artid)) {
			db.open();
			db.insertArticoloPreferiti(artid);
			functionRight.setBackgroundResource(R.drawable.ic_menu_star_y);
			Util.getInstance(this).alert("L'articolo è stato aggiunto ai Preferiti");
		}else {
			db.open();
			db.deleteArticoloPreferiti(artid);
			functionRight.setBackgroundResource(R.drawable.ic_menu_star_white);
			Util.getInstance(this).alert("L'articolo è stato rimosso dai Preferiti");
		}
		db.close();
	}
	
	public void setContentView(ActivityViewManager avm, int current_view) {
		// The code of the screen being left is pushed unless it is article detail or annotation.
		// Example: law navigation to article pushes navigation, article to annotation pushes
		// nothing.
		if(!(getCurrentView()==RB.views.ARTICLE_DETAIL_VIEW || getCurrentView()==RB.views.ANNOTAZIONE_VIEW)) {
			viewStack.push(getCurrentView());
		}
		// The view is installed before the code and manager are updated, so getCurrentView inside
		// this method still reports the previous screen.
		setContentView(avm.getView());
		setCurrentView(current_view);
		setCurrentManager(avm);
	}
	
	public GruppiBean getGruppoSelected() {
		return gruppoSelected;
	}

	public void setGruppoSelected(GruppiBean gruppoSelected) {
		this.gruppoSelected = gruppoSelected;
	}

	public LeggiBean getProvvedimentoSelected() {
		return provvedimentoSelected;
	}

	public void setProvvedimentoSelected(LeggiBean provvedimentoSelected) {
		this.provvedimentoSelected = provvedimentoSelected;
	}
	
	public void setCurrentView(int currentView) {
		this.currentView = currentView;
	}

	public int getCurrentView() {
		return currentView;
	}
	
	public void setSoftKeyboard(InputMethodManager inputKb) {
		this.inputKb = inputKb;
	}

	public InputMethodManager getSoftKeyboard() {
		return inputKb;
	}
	
	public void setProgress(ProgressDialog progress) {
		this.progress = progress;
	}

	public ProgressDialog getProgress() {
		return progress;
	}
		
	/**
	 * Returns the display rotation, a Surface.ROTATION_* value, not a Configuration orientation.
	 */
	public int drawOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		return display.getOrientation();
	}
	
	public void setCurrentManager(ActivityViewManager currentManager) {
		this.currentManager = currentManager;
	}
	
	public ActivityViewManager getCurrentManager() {
		return currentManager;
	}
	
}
