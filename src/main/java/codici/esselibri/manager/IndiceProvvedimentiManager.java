/*
 * Lists the provvedimenti of one group by title and opens the chosen one if it contains articles.
 * The constructor calls init, which loads the data at once through fillData; getView later binds
 * titoli to the list, and onItemClick maps a row back to provvedimenti by position. The two lists
 * are kept in step so row i shows the title of provvedimento i; after a failed load titoli holds
 * one empty row instead.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.GruppiBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.List;

public class IndiceProvvedimentiManager extends ActivityViewManager implements AdapterView.OnItemClickListener {

	private static final String TAG = IndiceProvvedimentiManager.class.getName();
	private List<LeggiBean> provvedimenti; // = null
	private List<String> titoli = new ArrayList<String>();
	private GruppiBean currentGroup; // = null
	/**
	 * Field initialisers run right after super(context) returns and before the constructor sets
	 * currentGroup.
	 */
	private DbAdapter db = DbAdapter.getInstance( getAppContext() );
	
	public IndiceProvvedimentiManager( Activity context, GruppiBean gruppo) {
		super(context);
		currentGroup = gruppo;
		init();
	}
	
	public void init() {
		provvedimenti = new ArrayList<LeggiBean>();
		getAppContext().setContentView(R.layout.disposizioni_view);
		
		
		/** popola la listview con i provvedimenti */
		try {
			fillData(currentGroup);
		} catch (Exception e) {
			// On failure the list shows one blank row; provvedimenti then has no entry for it,
			// which onItemClick's size check allows for.
			titoli = new ArrayList<String>();
			titoli.add("");
			Log.e( TAG, e.getMessage(), e );
			Util.getInstance(getAppContext()).alert("Errore nella creazione della lista provvedimenti!");
		}
		
	}
	
	public View getView() {
		ListView list = (ListView) getAppContext().findViewById(R.id.disposizioni_list);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( 
				getAppContext(),
				R.layout.disposizioni_row,
				R.id.disposizioni_row_text,
				titoli
		);
		
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		View ret = getAppContext().findViewById(R.id.disposizioni_view_layout);
		return ret;
 	   }
	
	/**
	 * PopulateList
	 * 
	 * @throws Exception
	 */
	public List<LeggiBean> fillData(GruppiBean gruppo) throws Exception {

		try {
			db.open();
			provvedimenti = db.getLeggiByGruppo( gruppo.getGrupid() );
		} finally {
			db.close();
		}
		
		// A null result leaves titoli as it was and only shows an alert.
		if (provvedimenti != null) {
			titoli = new ArrayList<String>();
    		
    		for (LeggiBean lb: provvedimenti) {
    			titoli.add( lb.getLegge() );
    		}
		}
		else {
			Util.getInstance( getAppContext() ).alert("Nessun provvedimento trovato per il gruppo corrente!");
		}
    	
		return provvedimenti;
    }
	
	private boolean isProvvedimentoPopulated(LeggiBean legge) {
		boolean ret = false;
		
		try {
			db.open();
			ret = db.checkProvvedimento(legge);
		} finally {
			db.close();
		}
		return ret;
	}
	
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long lpos) {
		// The placeholder row shown after a failed load has no provvedimento behind it.
		LeggiBean lb = pos < provvedimenti.size() ? provvedimenti.get(pos) : null;
		if (lb != null) {
	    	// The database is asked whether the provvedimento contains articles before it is
	    	// selected and its navigation view opened.
	    	if ( isProvvedimentoPopulated(lb) ) {
	    		getAppContext().setProvvedimentoSelected( lb );
	    		getAppContext().showNavigaProvvedimentoView(lb);
	    	} else {
	    		Util.getInstance( getAppContext() ).alert("Questo provvedimento non contiene articoli!");
	    	}
    	}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void setLabel() {
		
	}

	@Override
	protected void setImage() {
		
	}

}
