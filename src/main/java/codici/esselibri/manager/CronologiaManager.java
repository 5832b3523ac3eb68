/*
 * Lists the reading history stored in the database and lets the user open, remove or clear its
 * entries. The constructor sets the layout and loads every history row into cronologia, and
 * getView then binds that same list to an ArrayAdapter, so removing from or clearing the adapter
 * also changes cronologia and keeps list positions aligned with it. A long press stores the
 * pressed entry in cronologiaItemTmp and its article in articolo, and the context menu that
 * follows works on those two fields, so a long press must come before any menu action.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.CronologiaBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CronologiaManager extends ActivityViewManager implements AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener, MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {

	private static final String TAG = CronologiaManager.class.getName();

	/**
	 * The database is opened and closed around each use, not held open between calls.
	 */
	private DbAdapter db = DbAdapter.getInstance(getAppContext());
	private ArrayAdapter<CronologiaBean> adapter;

	private ArticoloBean articolo;
	
	private MenuItem apriItem;
	private MenuItem rimuoviItem;

	private List<CronologiaBean> cronologia;
	private CronologiaBean cronologiaItemTmp;

	public CronologiaManager(Activity context) {
		super(context);
		init();
	}

	@Override
	protected void setLabel() {

	}

	@Override
	protected void setImage() {

	}

	public void init() {
		getAppContext().setContentView(R.layout.lista_articoli_view);
		fillData();
		getAppContext().functionRight.setOnClickListener(this);
	}

	@Override
	public View getView() {
		// Needs init to have run first, because init sets the layout holding items_list and fills
		// cronologia.
		ListView lw = (ListView) getAppContext().findViewById(R.id.items_list);
		// ora blanchiamo un ArrayAdapter (passiamo il layout da utilizzare, il
		// TextView su cui riversare la stringa, ed infine la lista !)
		adapter = new ArrayAdapter<CronologiaBean>(getAppContext(), R.layout.lista_articoli_row, R.id.lista_articoli_row_text, cronologia) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				CronologiaBean item = getItem(position);
				LayoutInflater mInflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View row = mInflater.inflate(R.layout.risultati_ricerca_row, null);

				TextView num = (TextView) row.findViewById(R.id.tv_risultati_ricerca_num);
				TextView abbr = (TextView) row.findViewById(R.id.tv_risultati_ricerca_abbr);
				TextView text = (TextView) row.findViewById(R.id.tv_risultati_ricerca_label);

				// The row number is parseArtId's "aaaaa", "bb" and "ll" parts joined in that
				// order, with "ll" in upper case.
				HashMap<String, String> hm = Util.format.parseArtId(item.getArtid());

				String numart = hm.get("aaaaa") + hm.get("bb") + hm.get("ll").toUpperCase();
				
				num.setText(numart);
				abbr.setText(" - "+item.getAbbr()+" - ");
				String rub = item.getRubrica();
				text.setText(rub);
				return row;
			}
		};
		lw.setAdapter(adapter);
		lw.setOnItemClickListener(this);
		lw.setOnItemLongClickListener(this);

		getAppContext().registerForContextMenu(lw);
		lw.setOnCreateContextMenuListener(this);

		View ret = getAppContext().findViewById(R.id.lista_articoli_view_layout);
		return ret;
	}

	/**
	 * Cursor columns 0 to 4 map in order to cronid, artid, rubrica, legge and abbr; an empty
	 * result leaves the list empty and shows an alert.
	 */
	private void fillData() {
		cronologia = new ArrayList<CronologiaBean>();
		Cursor c = null;
		try {
			db.open();
			c = db.getCronologia();
			if (c.moveToFirst()) {
				do {
					CronologiaBean tmp = new CronologiaBean();
					tmp.setCronid(c.getInt(0));
					tmp.setArtid(c.getLong(1));
					tmp.setRubrica(c.getString(2));
					tmp.setLegge(c.getString(3));
					tmp.setAbbr(c.getString(4));
					cronologia.add(tmp);
				} while (c.moveToNext());
			} else {
				Util.getInstance(getAppContext()).alert("Nessun Articolo presente nella lista della cronologia.");
			}

		} finally {
			// The cursor is closed before the database, including when reading throws.
			if (c != null && !c.isClosed())
				c.close();
			db.close();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The article is read again by artid; if the lookup returns null, the click does nothing.
		articolo = new ArticoloBean();
		long artid = cronologia.get(position).getArtid();
		try {
			db.open();
			articolo = db.getArticoloBeanByArtId(artid);
			if (articolo != null)
				getAppContext().showArticleDetail(articolo, null, 0);
		} finally {
			db.close();
		}
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		cronologiaItemTmp = cronologia.get(position);
		
		articolo = new ArticoloBean();
		long artid = cronologiaItemTmp.getArtid();
		try {
			db.open();
			articolo = db.getArticoloBeanByArtId(artid);
		} finally {
			db.close();
		}
		// Returning false leaves the long press unconsumed, so the ListView goes on to open the
		// context menu built below.
		return false;
	}
	
	public void deleteArticoloCronologia(long artid) {
		try {
			db.open();
			db.deleteArticoloCronologia(artid);
		} finally {
			db.close();
		}
		
		// Removes the entry saved by the last long press rather than searching by artid, so artid
		// should be that entry's own.
		adapter.remove(cronologiaItemTmp);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		getAppContext().onCreateContextMenu(menu, v, menuInfo);
		// Both items share the view's id, so onMenuItemClick tells them apart by comparing the
		// item objects stored here.
		apriItem = menu.add(0, v.getId(), 0, "Apri");
		apriItem.setOnMenuItemClickListener(this);
		rimuoviItem = menu.add(0, v.getId(), 0, "Rimuovi dalla Cronologia");
		rimuoviItem.setOnMenuItemClickListener(this);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean ret = false;
		if (item == rimuoviItem) {
			deleteArticoloCronologia(cronologiaItemTmp.getArtid());
			ret = true;
		} else if (item == apriItem) {
			if (articolo != null)
				getAppContext().showArticleDetail(articolo, null, 0);
			ret = true;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// clic sul tasto "cancella lista"
		if(v == getAppContext().functionRight) {
			Util.getInstance(getAppContext()).alert("Tutti gli elementi della Cronologia sono stati cancellati");
			try {
				db.open();
				db.cleanTuttaCronologia();
			} finally {
				db.close();
			}
			
			// The adapter wraps cronologia, so clearing it empties that list too.
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

}
