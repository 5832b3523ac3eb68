/*
 * Fills the home_list ListView with three fixed sample strings through an ArrayAdapter and handles
 * item clicks. The constructor runs init, which calls createDisposizioniItems and sets
 * disposizioniItems to null.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import codici.esselibri.activity.R;
import codici.esselibri.model.db.DbAdapter;

public class DisposizioniManager extends ActivityViewManager implements AdapterView.OnItemClickListener {

	private static final String TAG = DisposizioniManager.class.getName();
	
	private DbAdapter db = DbAdapter.getInstance(getAppContext());
	public String[] disposizioniItems;
	Button listItem;

	public DisposizioniManager(Activity context) {
		super(context);
		init();
	}

	public void init() {
		createDisposizioniItems();
	}
	
	public void fillData(String provvedimenti_group) {
	}

	@Override
	public View getView() {
		// Sets no layout itself, so the activity's current content view must already contain
		// home_list and home_view_layout.
		ListView lw = (ListView) getAppContext().findViewById(
				R.id.home_list);
		// ora blanchiamo un ArrayAdapter (passiamo il layout da utilizzare,
		// il TextView su cui riversare la stringa, ed infine la lista !)
		// dati di esempio
		String[] tmpArrayData = {"dato 1", "dato 2", "dato 3"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getAppContext(), R.layout.disposizioni_row,
				R.id.disposizioni_row_text, tmpArrayData);
		lw.setAdapter(adapter);
		lw.setOnItemClickListener(this);
		View ret = getAppContext().findViewById(R.id.home_view_layout);
		return ret;
	}
	
	@Override
	protected void setLabel() {
	}
	
	@Override
	protected void setImage() {
	}
	
	/**
	 * Always returns null and leaves disposizioniItems null.
	 */
	private String[] createDisposizioniItems() {
		String [] ret = null;
		disposizioniItems = null;

		return ret;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

		// The clicked row must be a ViewGroup whose first child is a Button, or this cast throws
		// ClassCastException.
		Button disposizioneItem = (Button) ((ViewGroup) view).getChildAt(0);
		
	}
	
	@Override
	public void onClick(View v) {
	}

}
