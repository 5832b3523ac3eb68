/*
 * Shows one article's user annotation in a text box and lets the user edit and save it with a
 * single button. The constructor loads the layout and any stored annotation in read-only mode, and
 * onClick then toggles between read and edit states. Leaving the edit state weighs the typed text
 * against whether a stored annotation existed, then inserts, updates, deletes or does nothing.
 * existAnnotation is kept in step with the database so that the next save picks the right action.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

/**
 * 
 * Classe di gesione della vista relativa all'annotazione utente
 * 
 */
public class AnnotazioniManager extends ActivityViewManager implements
		AdapterView.OnItemClickListener {
	private static final String TAG = AnnotazioniManager.class.getName();
	private final int STATO_MODIFICA = 0;
	private final int STATO_LETTURA = 1;
	/**
	 * Holds STATO_LETTURA while the text box is disabled and the button offers editing, or
	 * STATO_MODIFICA while the box is editable and the button saves.
	 */
	private int status;
	private DbAdapter db;
	private ArticoloBean articolo;
	private long artid;

	EditText testoAnnotazione;
	Button bottone;

	/**
	 * True while a stored annotation row exists for artid; it decides between insert and update
	 * when saving.
	 */
	private boolean existAnnotation = false;

	public AnnotazioniManager(Activity appContext, ArticoloBean articolo) {
		super(appContext);
		db = DbAdapter.getInstance(getAppContext());
		this.articolo = articolo;
		artid = articolo.getArtid();
		init();
	}

	public void init() {

		status = STATO_LETTURA;
		getAppContext().setContentView(R.layout.annotazioni_view);
		testoAnnotazione = (EditText) getAppContext().findViewById(
				R.id.edit_annotazione);
		testoAnnotazione.setEnabled(false);

		bottone = (Button) getAppContext().findViewById(R.id.modifica);
		bottone.setOnClickListener(this);

		Cursor cAnn = null;

		db.open();
		try {
			cAnn = db.getAnnotazioneByArtid(artid);
			// Only the first row is read, and its column 2 fills the text box; with no row the
			// button keeps the label the layout gives it.
			if (cAnn.moveToFirst()) {
				bottone.setText("Modifica");
				testoAnnotazione.setText(cAnn.getString(2));
				existAnnotation = true;
			}
		} finally {
			if (cAnn != null && !cAnn.isClosed()) {
				cAnn.close();
			}
			db.close();
		}

	}

	@Override
	protected void setLabel() {
	}

	@Override
	protected void setImage() {
	}

	@Override
	public void onClick(View view) {

		// The database is opened for every click, even one that only switches to edit state, and
		// the finally block always closes it.
		db.open();
		try {

			if (view == bottone && status == STATO_MODIFICA) {
				testoAnnotazione.setEnabled(false);
				String anntext = testoAnnotazione.getText().toString();
				status = STATO_LETTURA;
				bottone.setText("Modifica");

				// Save outcomes: new non-empty text inserts, non-empty text over a stored row
				// updates, empty text over a stored row deletes it, and empty text with nothing
				// stored only shows an alert.
				if (!existAnnotation && !anntext.equals("")) {
					Util.getInstance(getAppContext()).alert(
							"Aggiunta l'annotazione");
					db.insertAnnotazione(artid, anntext);
					existAnnotation = true;
				} else if (existAnnotation && !anntext.equals("")) {
					Util.getInstance(getAppContext()).alert(
							"Aggiornata l'annotazione");
					db.updateAnnotazione(artid, anntext);
				} else if (existAnnotation && anntext.equals("")) {
					Util.getInstance(getAppContext()).alert(
							"Cancellata l'annotazione");
					db.deleteAnnotazione(artid);
					existAnnotation = false;
				} else if (!existAnnotation && anntext.equals("")) {
					Util.getInstance(getAppContext()).alert(
							"Nessuna annotazione inserita");
					existAnnotation = false;
				}

			} else if (view == bottone && status == STATO_LETTURA) {

				bottone.setText("Salva");

				testoAnnotazione.setEnabled(true);
				testoAnnotazione.requestFocus();
				status = STATO_MODIFICA;
			}
		} finally {
			db.close();
		}

	}

	@Override
	public View getView() {
		View ret = getAppContext().findViewById(R.id.annotazioni_view_layout);
		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
