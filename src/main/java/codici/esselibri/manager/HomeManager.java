package codici.esselibri.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.GruppiBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of groups. Tapping a group opens its favourite law, or the index of its laws when it has
 * none.
 */
public class HomeManager extends ActivityViewManager implements AdapterView.OnItemClickListener {

	private static final String TAG = HomeManager.class.getName();
	
	private DbAdapter db;
	
	/**
	 * elenco degli elementi relativi alla homeList (nomi dei gruppi)
	 */
	private List<GruppiBean> homeItems;
	Button aggiorna;
	View gridItem;

    public HomeManager(Activity context) {
		super(context);
    	// The content view must be set before init() and getView(), which look up home_list and
    	// home_view_layout in it.
    	getAppContext().setContentView(R.layout.home_view);
    	db = DbAdapter.getInstance(getAppContext());
		init();
	}

	public void init() {
    	try {
    		// Any loading error leaves an empty, non-null list, so getView() can still build the
    		// adapter.
    		fillData();
		} catch (Exception e) {
			Util.getInstance(getAppContext()).alert("Errore nell'accesso al db!");
			setHomeItems(new ArrayList<GruppiBean>());
		}
	}

	@Override
	public View getView() {

		GridView gw = (GridView) getAppContext().findViewById(R.id.home_list);

		// numero di colonne della home in base all'orientamento dello schermo
		int orientation = this.getAppContext().drawOrientation();
    	
    	// The two landscape rotations get three columns. Every other value gets two.
    	if( orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270){
    		gw.setNumColumns(3);
    	} else {
    		gw.setNumColumns(2);
    	}
    	
		//ora blanchiamo un ArrayAdapter (passiamo il layout da utilizzare, il contenuto di ogni oggetto della
		//griglia (in questo caso il TextView home_list.get(position)) e l'oggetto da mostrare all'interno del view
		ArrayAdapter<GruppiBean> adapter = new ArrayAdapter<GruppiBean>(getAppContext(), R.layout.home_view_grid_item, R.id.home_grid_item, getHomeItems()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

                GruppiBean item = getItem(position);
            	LayoutInflater mInflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    
            	// A new row is inflated on every call, and convertView is never reused.
            	View row = mInflater.inflate(R.layout.home_view_grid_item, null);
            	gridItem = (ImageButton) row.findViewById(R.id.home_grid_item);
            	gridItem.setFocusable(false);
            	gridItem.setFocusableInTouchMode(false);
            	
            	// A null entry becomes a blank white 100x110 button. isEnabled() keeps it from
            	// being clicked.
            	if(item == null) {
            		gridItem = new Button(getAppContext());
            		((Button)gridItem).setBackgroundColor(Color.parseColor("#ffffff"));
            		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            100, 
                            110);
                    gridItem.setLayoutParams(lp);
            		((ViewGroup) row).addView(gridItem);
            	} else {
	            	try {
	    				// The part before ".png" is used as the drawable name, e.g. "civile.png"
	    				// gives "civile". split takes a regex, so the "." matches any character.
	    				String[] imgSplit = item.getImg().split(".png");
	    				int resId = getAppContext().getResources().getIdentifier(imgSplit[0],"drawable",getAppContext().getPackageName());
	    				// getIdentifier returns 0 for a name with no drawable, without throwing.
	    				if (resId == 0) throw new Resources.NotFoundException(imgSplit[0]);
	    				((ImageButton) gridItem).setBackgroundResource(resId);
	    			} catch (Exception e) {// immagine non disponibile: pulsante con il nome e il colore del gruppo
	    				gridItem = new Button(getAppContext());
	    				gridItem.setFocusable(false);
	    				gridItem.setFocusableInTouchMode(false);
	    				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
	                            ViewGroup.LayoutParams.FILL_PARENT, 
	                            ViewGroup.LayoutParams.FILL_PARENT);
	                    gridItem.setLayoutParams(lp); 
	    				
	    				((Button) gridItem).setPadding(10, 10, 10, 10);
	    				((Button) gridItem).setGravity(Gravity.CENTER);
	    				((Button) gridItem).setText(item.getGruppo());
	    					try {
		    					// If the gradient can't be built, the background falls back to the
		    					// plain colour "#" + colore, e.g. "ff0000" gives "#ff0000".
		    					int[] colors = Util.colors.createGradientComponents(item.getColore());
		    					GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);

		    					((Button) gridItem).setBackgroundDrawable(gd);
	    					} catch(Exception e1) {
	    						Log.e(TAG, e1.getMessage(), e1);
	    						Log.e(TAG, "Errore nella creazione del gradiente");
	    						((Button) gridItem).setBackgroundColor(Color.parseColor("#"+item.getColore()));
	    					}
	    					
	    					//il clic viene gestito dalla griglia
	    					((Button) gridItem).setClickable(false);
	    				((ViewGroup) row).addView(gridItem); 
	    			}
            	}
				
				return row;
			}
			// Returning false makes the grid call isEnabled(int) for every position.
			@Override
			public boolean areAllItemsEnabled() {
				/*
			    *Return whether all items in your data are enabled. If you return true for all items  
			    *the ListView will not call isEnabled(int) for each item and your Adapter will save some work. 
			    *If you return false for any item the ListView will call isEnabled(int) for each item and you 
			    *will have to decide for each item whether or not it should be chosen for clicking.
			    */
				return false;
			}
			@Override
			public boolean isEnabled(int position) {
				/*
				 * Tell the system whether this item is selectable or not.
				 */
				List<GruppiBean> gb = getHomeItems();
				// Reads homeItems directly, so it must hold the same list the adapter was built
				// from.
				GruppiBean item = gb.get(position);
				return item!=null;
			}

		};

		gw.setAdapter(adapter);
		
		gw.setOnItemClickListener(this);
		
		View ret = getAppContext().findViewById(R.id.home_view_layout);
		return ret;
	}
	
	private List<GruppiBean> fillData() throws Exception {
		// Reset first, so homeItems is never left null if loading throws.
		setHomeItems(new ArrayList<GruppiBean>());
		try {
			db.open();
			setHomeItems(db.getAllGruppiItems());
		} finally {
			db.close();
		}
		return getHomeItems();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

        GruppiBean gb = getHomeItems().get(position);
	   // A legid of 0 means the group has no favourite law.
	   if(gb.getLegid() != 0) {
	        //il gruppo ha una legge preferita
	     	LeggiBean lb = getLeggePreferitaByGrup(gb);
	     	if(lb!=null) {
	     		// The group and the law are stored before the view is shown.
	     		getAppContext().setGruppoSelected(gb);
	     		getAppContext().setProvvedimentoSelected(lb);
	     		getAppContext().showNavigaProvvedimentoView(lb);
	     	} else {
	     		Util.getInstance(getAppContext()).alert("La legge preferita del gruppo selezionato non esiste nel database!");
	     	}	
	   } else {
		    // Any non-null result from getLeggiByGruppo counts as populated, even an empty list.
		    if(isGruppoPopulated(gb)) {
		    	//gruppo senza provvedimento preferito: mostra l'indice dei provvedimenti
		    	getAppContext().setGruppoSelected(gb);
		     	getAppContext().showProvvedimentoIndexView(gb);
		     	// This alert is shown after the index view has been opened.
		     	Util.getInstance(getAppContext()).alert("Questo gruppo non ha un provvedimento preferito!");
	     	} else {
	     		Util.getInstance(getAppContext()).alert("Questo gruppo non contiene provvedimenti!");
	     	}
	  }
	}
	
	private boolean isGruppoPopulated(GruppiBean gruppo) {
		List<LeggiBean> tmp = null;
		boolean ret = false;
		try{
			db.open();
			tmp = db.getLeggiByGruppo(gruppo.getGrupid());
		}finally{
			db.close();
		}
    	if(tmp != null)
    		ret = true;
		return ret;
	}
	
	private LeggiBean getLeggePreferitaByGrup(GruppiBean gruppo) {
		LeggiBean ret = null;
		try{
			db.open();
			ret = db.getLeggeById(gruppo.getLegid());	
		}finally{
			db.close();
		}
		return ret;
	}
	
	@Override
	protected void setImage() {

	}

	@Override
	protected void setLabel() {
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * @param homeItems the homeItems to set
	 */
	public void setHomeItems(List<GruppiBean> homeItems) {
		this.homeItems = homeItems;
	}

	/**
	 * @return the homeItems
	 */
	public List<GruppiBean> getHomeItems() {
		return homeItems;
	}
	
}
