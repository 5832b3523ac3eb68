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
import codici.esselibri.model.bean.PreferitiBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferitiManager extends ActivityViewManager
		implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		MenuItem.OnMenuItemClickListener,
		View.OnCreateContextMenuListener
	{

	private static final String TAG = PreferitiManager.class.getName();
	private DbAdapter db = DbAdapter.getInstance(getAppContext());
	private List<PreferitiBean> preferiti;

	private ArrayAdapter<PreferitiBean> adapter;

	private MenuItem apriItem, rimuoviItem;

	private ArticoloBean articolo;

	// serve per la cancellazione di un preferito tramite menucontestuale
	private PreferitiBean preferitoTmp;


	public PreferitiManager(Activity context) {
		super(context);
		// fillData runs here, before getView, because the adapter is built on the preferiti list
		// it fills.
		init();
	}

	public void init() {
		getAppContext().setContentView(R.layout.lista_articoli_view);

		fillData();
	}

	public View getView()
	{
		ListView lw = (ListView) getAppContext().findViewById(R.id.items_list);
		// creazione dell'adapter
		adapter = new ArrayAdapter<PreferitiBean>(getAppContext(), R.layout.lista_articoli_row, R.id.lista_articoli_row_text, preferiti)
			{
				// nel blocco che segue generiamo le righe da visualizzare a partire dai dati
				@Override
				public View getView(int position, View convertView, ViewGroup parent)
					{
						// usiamo l'oggetto posizione per costruire le righe
						PreferitiBean item = getItem(position);

						// ma anzitutto, nella riga seguente, carichiamo un nuovo oggetto dal file xml
						LayoutInflater inflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						// Each row is inflated fresh from risultati_ricerca_row and convertView is
						// not reused; the layout given to the adapter's constructor applies only
						// to the default getView.
						View row = inflater.inflate(R.layout.risultati_ricerca_row, null);
						TextView num = (TextView) row.findViewById(R.id.tv_risultati_ricerca_num),
							abbr = (TextView) row.findViewById(R.id.tv_risultati_ricerca_abbr),
							text = (TextView) row.findViewById(R.id.tv_risultati_ricerca_label);

						// elaboriamo l'Artid per ricavarne il numero di articolo in formato "numero bis lettera"
						HashMap<String, String> hm = Util.format.parseArtId(item.getArtid());

						// numart è composto da numero, bis e lettera maiuscola
						String numart = hm.get("aaaaa") + hm.get("bb") + hm.get("ll").toUpperCase();
						num.setText(numart);
						abbr.setText(" - " + item.getAbbr() + " - ");

						String rub = item.getRubrica();
						text.setText(rub);

						return row;

					}
			};

		lw.setAdapter(adapter);
		lw.setOnItemClickListener(this);
		lw.setOnItemLongClickListener(this);

		// menucontestuale
		getAppContext().registerForContextMenu(lw);
		lw.setOnCreateContextMenuListener(this);

		// The root view comes from the layout set in init.
		View ret = getAppContext().findViewById(R.id.lista_articoli_view_layout);
		return ret;
	}


	private void fillData()
	{
		preferiti = new ArrayList<PreferitiBean>();
		Cursor c = null;
		try
			{
				db.open();
				// recuperiamo i preferiti presenti nel db.
				c = db.getPreferiti();

				// With no favourites an alert is shown and preferiti stays an empty list, never
				// null, so the adapter still gets a list.
				if (c.moveToFirst())
					do
					{
						// e li inseriamo come una lista di oggetti PreferitiBean
						PreferitiBean tmp = new PreferitiBean();

						tmp.setPrefid(c.getInt(0));
						tmp.setArtid(c.getLong(1));
						tmp.setRubrica(c.getString(2));
						tmp.setLegge(c.getString(3));
						tmp.setAbbr(c.getString(4));

						preferiti.add(tmp);
					}
					while (c.moveToNext());
				else
					Util.getInstance(getAppContext()).alert("Nessun Articolo presente nella lista dei preferiti.");
			}
			finally
			{
				// The cursor is closed before the database, and also when the read throws.
				if (c != null && !c.isClosed()) c.close();
				db.close();
			}

	}

	/**
	 * Cliccando su un elemento dell'elenco dei preferiti,
	 * verrà visualizzato il corrispondente articolo.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		articolo = new ArticoloBean();
		long artid = preferiti.get(position).getArtid();
		try
			{
				db.open();
				// recuperiamo l'articolo a partire dall'artid.
				articolo = db.getArticoloBeanByArtId(artid);
			}
			finally
			{
				/**
				 * se è stato recuperato un articolo dall'articolo id
				 * allora mostriamo l'articolo
				 */
				if (articolo != null)
					getAppContext().showArticleDetail(articolo, null, 0);
				db.close();
			}

	}

	/**
	 * Con una pressione prolungata memorizza il preferito e carica il relativo articolo,
	 * usati poi dal menu contestuale.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// memorizziamo il riferimento all'oggetto preferenziato, utile per la cancellazione
		preferitoTmp = preferiti.get(position);
		articolo = new ArticoloBean();
		long artid = preferitoTmp.getArtid();
		try
			{
				db.open();
				// recuperiamo l'articolo a partire dall'artid.
				articolo = db.getArticoloBeanByArtId(artid);
			}
			finally
			{
				db.close();
			}


		// Returning false leaves the long press unconsumed, so the ListView still opens the
		// context menu that relies on preferitoTmp and articolo set here.
		return false;

	}

	protected void setLabel()
	{
		// Empty Method
	}

	protected void setImage()
	{
		// Empty Method
	}

	@Override
	public void onClick(View view)
	{
		// Empty Method
	}

	/**
	 * Deletes the favourite's row in the database first, then drops preferitoTmp from the adapter.
	 * Callers must have set preferitoTmp, through a long press, to the favourite whose artid is
	 * passed. The adapter wraps the preferiti list, so the removal also shortens that list and
	 * keeps positions in step with the rows shown.
	 */
	public void deletePreferito(long artid)
	{
		try
			{
				db.open();
				db.deleteArticoloPreferiti(artid);
			}
			finally
			{
				db.close();
			}

		// rimuoviamo il preferito anche dall'adapter
		adapter.remove(preferitoTmp);
		// aggiorniamo il contenuto della listview senza ricaricare l'intera lista di risultati
		adapter.notifyDataSetChanged();

	}

	/**
	 * Costruisce il menu contestuale.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// deleghiamo prima all'activity la creazione del menu
		getAppContext().onCreateContextMenu(menu, v, menuInfo);

		// creiamo l'elenco spunti
		apriItem = menu.add(0, v.getId(), 0, "Apri");
		apriItem.setOnMenuItemClickListener(this);


		// Both entries use the same id, v.getId(), so onMenuItemClick tells them apart only by
		// object identity.
		rimuoviItem = menu.add(0, v.getId(), 0, "Rimuovi dai Preferiti");
		rimuoviItem.setOnMenuItemClickListener(this);
	}

	/**
	 * Gestisce la scelta di una voce del menu contestuale.
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item)
	{
		// Reference comparison against the stored items; the ids cannot distinguish the two
		// entries.
		if(item == apriItem)
			{
				getAppContext().showArticleDetail(articolo, null, 0);
			}
		else if(item == rimuoviItem)
			{
				deletePreferito(preferitoTmp.getArtid());
			}
		else
			return false;
		return true;
	}
}
