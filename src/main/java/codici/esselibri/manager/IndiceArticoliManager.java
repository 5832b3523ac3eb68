/*
 * Shows an expandable index of the articles of one provvedimento, one top-level subdivision (sud1)
 * at a time, with left and right arrows that step to a neighbouring subdivision only if the
 * database says it is populated. init sets up the layout and colours the title bar from a colour
 * stored for the provvedimento. getView calls loadData, which shows a progress dialog and starts a
 * worker thread that runs fillData. fillData queries the header name, the matrix-tree rows, the
 * group titles and the children into newGroups and newChildren, and then the handler hands them to
 * the adapter on the handler's thread and expands every group. isDataFilled records whether the
 * last load fully succeeded; onClick resets it so the next load queries again.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.bean.SudMatrixTree;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.util.HashMap;

public class IndiceArticoliManager extends ActivityViewManager implements ExpandableListView.OnChildClickListener,
		View.OnClickListener, Runnable {

	private static final String TAG = IndiceArticoliManager.class.getName();
	private SudMatrixTree smt;
	/**
	 * Number of the sud1 subdivision being shown, passed to every query; onClick moves it by one
	 * only after isSud1Populated confirms the neighbour exists.
	 */
	private int sud1Count = 1;
	private TextView sud1;
	private String headerBarData;
	private LinearLayout llTitleBar;
	private ImageButton left;
	private ImageButton right;
	private ExpandableListView elv;
	private MyExpandableListAdapter expAdapter;
	/**
	 * When true, fillData skips the tree, group and child queries and init keeps the existing smt
	 * and adapter; getGroupView only auto-expands nameless groups while it is true.
	 */
	private boolean isDataFilled = false;
	Button listItem;
	private ProgressDialog pd;
	private DbAdapter db;
	
	
	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs this manager;
	 * run posts here once fillData ends, so the dialog, adapter and list are updated on that
	 * thread rather than on the worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			pd.dismiss();
			// newGroups stays null when fillData skipped the queries, and the adapter then keeps
			// its current arrays; nulling it afterwards stops a later skipped load from reapplying
			// the same arrays.
			if (newGroups != null) {
				expAdapter.setGroups(newGroups);
				expAdapter.setChildren(newChildren);
				newGroups = null;
			}
			expAdapter.notifyDataSetChanged();
			elv.setVisibility(ExpandableListView.VISIBLE);
			if (headerBarData != null) {
				sud1.setText( headerBarData );
			} else {
				sud1.setText(" - ");
			}
			
			int groupsNum = expAdapter.getGroups().length;
			// Every group is expanded after each load, and a failure to expand one group is
			// ignored so the rest still expand.
			for (int i = 0; i < groupsNum; i++) {
				try {
					elv.expandGroup(i);
				} catch (Exception e) {
				}
			}
		}
	};
	private LeggiBean provvedimento;
	public String[] navigaIndexItems;
	/** The page read by the worker, handed to the adapter by the handler on the UI thread. */
	private String[] newGroups;
	private String[][] newChildren;

	public IndiceArticoliManager(Activity context, LeggiBean provvedimento) {
		super(context);
		setProvvedimento(provvedimento);
		db = DbAdapter.getInstance(getAppContext());
		init();
	}

	public void init() {
		getAppContext().setContentView(R.layout.indice_articoli_view);
		llTitleBar = (LinearLayout) getAppContext().findViewById(R.id.title_bar_container_index);
		int[] colors = null;
		String baseColor = null;
		try {
			db.open();
			baseColor = db.getColoreByLegId( getProvvedimento().getLegid() );
		} finally {
			db.close();
		}
		
		try {
			// Any exception while building the gradient falls back to two fixed greys, so the
			// title bar always gets a background.
			colors = Util.colors.createGradientComponents(baseColor);
		} catch (Exception e) {
			colors = new int[] { 0xFF7A7A7A, 0xFF999999 };
			Log.e(TAG, "Errore nella creazione del background della function bar!");
			Log.e(TAG, "Assegno colore sfondo di default");
		}
		
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		llTitleBar.setBackgroundDrawable(gd);

		sud1 = (TextView) getAppContext().findViewById(R.id.sud1_bar);
		
		// A base colour of ffffff, in any case and with surrounding spaces trimmed, switches the
		// title text and both arrows to dark variants that stay visible on a white bar.
		boolean whiteBar = baseColor.toLowerCase().trim().equals("ffffff");
		if (whiteBar) {
			sud1.setTextColor(0xFF7A7A7A);
		}

		left = (ImageButton) getAppContext().findViewById(R.id.freccia_l);
		left.setOnClickListener(this);

		right = (ImageButton) getAppContext().findViewById(R.id.freccia_r);
		right.setOnClickListener(this);
		
		if (whiteBar) {
			left.setImageResource(R.drawable.ic_left_black);
			right.setImageResource(R.drawable.ic_right_black);
		} else {
			left.setImageResource(R.drawable.ic_left_white);
			right.setImageResource(R.drawable.ic_right_white);
		}
		
		if ( !isDataFilled ) {
			smt = new SudMatrixTree();
			expAdapter = new MyExpandableListAdapter();
		}
	}

	/**
	 * Fills the data for the ExpandableListView
	 * 
	 */
	private void fillData() {
		// Runs on the worker thread; each step catches its own exception and only sets isError, so
		// later steps still run and the dialog still reaches its maximum.
		boolean isError = false;
		
		try {
			fillHeaderBar(sud1Count);
		} catch (Exception e) {
			isError = true;
		}

		this.pd.setSecondaryProgress( this.pd.getProgress() );

		if ( !isDataFilled ) {

			try {
				fillSudMatrixTree(sud1Count);
			} catch (Exception e) {
				isError = true;
			}
			// Progress is fixed at 15 and the maximum becomes 15 plus two per matrix-tree row;
			// with 4 rows the maximum is 23, fillListGroups raises the secondary bar to 19, and
			// fillListChildren adds one more in its finally block.
			this.pd.setProgress(15);
			this.pd.setSecondaryProgress(15);
			this.pd.setMax(this.pd.getProgress() + (smt.size() * 2));

			try {
				newGroups = fillListGroups();
			} catch (Exception e) {
				isError = true;
				// On failure a single "No data" group replaces the titles, so the handler still
				// has an array to give the adapter.
				newGroups = new String[] {"No data"};
			}

			this.pd.setProgress(this.pd.getSecondaryProgress());

			try {
				newChildren = fillListChildren();
			} catch (Exception e) {
				isError = true;
				newChildren = new String[][] { new String[] { "Articoli" }, new String[] { "No data" } };
			}
		}

		// isDataFilled ends up true only when every step succeeded.
		isDataFilled = !isError;

		this.pd.setSecondaryProgress( this.pd.getMax() );
		this.pd.setProgress( this.pd.getMax() );
	}

	/**
	 * Loads the data for the ExpandableListView
	 * 
	 */
	public void loadData() {

		// Each call creates a fresh dialog stored in pd, which the worker updates and the handler
		// later dismisses.
		this.pd = new ProgressDialog(getAppContext());
		this.pd.setIndeterminate(false);
		this.pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.pd.setMax(100);
		this.pd.setTitle("Caricamento...");
		this.pd.show();
		this.pd.setProgress(0);
		this.pd.setSecondaryProgress(0);

		Thread thread = new Thread(this);
		thread.start();
	}

	@Override
	public View getView() {

		// The load starts before the list is looked up and bound to the adapter below; the handler
		// writes into elv once the worker finishes.
		loadData();

		elv = (ExpandableListView) getAppContext().findViewById(R.id.expandableIndiceArticoliView);
		expAdapter.setExpList(elv);
		elv.setAdapter(expAdapter);

		elv.setOnChildClickListener(this);
		getAppContext().registerForContextMenu(elv);

		View ret = getAppContext().findViewById(R.id.indice_articoli_view_layout);
		return ret;
	}

	public void onClick(View v) {

		// Cleared before the neighbour check, so even when the press is refused the next load
		// queries the database again.
		isDataFilled = false;

		if (v == left) {

			if (isSud1Populated(sud1Count - 1)) {
				sud1Count--;
				loadData();
			} else {
				Util.getInstance(getAppContext()).alert("Non ci sono altri elementi");
			}

		} else if (v == right) {

			if (isSud1Populated(sud1Count + 1)) {
				sud1Count++;
				loadData();
			} else {
				Util.getInstance(getAppContext()).alert("Non ci sono altri elementi");
			}

		}
	}

	/**
	 * Builds one title per matrix-tree row in the same order as smt, so group i lines up with
	 * children[i] built by fillListChildren.
	 */
	private String[] fillListGroups() throws Exception {

		String[] groups = new String[smt.size()];
		
		try {
			db.open();
			for (int i = 0; i < smt.size(); i++) {
				groups[i] = db.getSuddivisioniByMatrixTreeRow(smt.get(i), 0, getProvvedimento().getLegid(), true);
				pd.incrementSecondaryProgressBy(1);
			}

		} finally {
			db.close();
		}
		return groups;
	}

	/**
	 * Each child is stored as column 0 and column 1 joined by ";"; onChildClick and getChildView
	 * split on ";" and parse the first field as a long.
	 */
	private String[][] fillListChildren() throws Exception {
		// Starts as an n-by-0 array, so a row whose cursor is empty has no children.
		String[][] children = new String[smt.size()][0];

		Cursor c = null;
		try {

			db.open();

			for (int i = 0; i < smt.size(); i++) {
				c = db.getArticlesByMatrixTreeRow(smt.get(i), getProvvedimento().getLegid());

				if (c.moveToFirst()) {
					String[] tmp = new String[c.getCount()];
					do {
						// The cursor position indexes the array sized by getCount, so the rows
						// fill tmp in cursor order.
						tmp[c.getPosition()] = c.getString(0) + ";" + c.getString(1);
					} while (c.moveToNext());
					children[i] = tmp; // art + rubrica
				}
				// Each row's cursor is closed inside the loop; the finally block only closes the
				// last one if an exception left it open.
				c.close();
			}

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			pd.incrementSecondaryProgressBy(1);
			db.close();
		}
		return children;
	}

	/**
	 * Stores the name in headerBarData as well as returning it; the handler shows " - " when it is
	 * null.
	 */
	private String fillHeaderBar(int sud1Count) throws Exception {

		String s = null;

		try {
			db.open();
			s = db.getSud1NameBySud1(getProvvedimento().getLegid(), sud1Count, "suddivisione_breve");
		} finally {
			db.close();
		}

		headerBarData = s;
		return s;
	}

	private boolean isSud1Populated(int sud1Count) {
		boolean ret = false;

		try {
			db.open();
			ret = db.checkSud1(sud1Count, getProvvedimento().getLegid());
		} finally {
			db.close();
		}
		return ret;
	}

	/**
	 * Empties smt, then adds one int row per cursor row; the row is sized by the column count but
	 * only columns 0 to 6 are read, so the cursor needs at least seven columns.
	 */
	private void fillSudMatrixTree(int sudValue) throws Exception {
		smt.clear();

		Cursor c = null;

		try {
			
			db.open();
			c = db.getMatrixTreeBySud1(getProvvedimento().getLegid(), sudValue);

			if (c.moveToFirst()) {
				do {
					int[] row = new int[c.getColumnCount()];
					row[0] = c.getInt(0);
					row[1] = c.getInt(1);
					row[2] = c.getInt(2);
					row[3] = c.getInt(3);
					row[4] = c.getInt(4);
					row[5] = c.getInt(5);
					row[6] = c.getInt(6);
					smt.add(row);
				} while (c.moveToNext());
			}

		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			db.close();
		}
	}

	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		ArticoloBean ab = null;
		// Only the first ";"-separated field of the child string is used, parsed as a long article
		// id.
		String artid = ( (String) expAdapter.getChild(groupPosition, childPosition)).split(";")[0];
		
		try {
			db.open();
			ab = db.getArticoloBeanByArtId(Long.parseLong(artid));
		} finally {
			db.close();
		}
		
		if (ab != null) {
			// Stores this manager on the activity before opening the article detail.
			getAppContext().indiceTmp = this;
			
			getAppContext().showArticleDetail(ab, null,0);
		}
		
		// Returning false reports the click as not consumed.
		return false;
	}

	@Override
	protected void setLabel() {

	}

	@Override
	protected void setImage() {

	}

	public void setProvvedimento( LeggiBean provvedimento) {
		this.provvedimento = provvedimento;
	}

	public LeggiBean getProvvedimento() {
		return provvedimento;
	}

	/**
	 * Holds groups and children as parallel arrays that start as single "-" placeholders; as a
	 * SectionIndexer it treats each group title as a section and maps section and position one to
	 * one.
	 */
	public class MyExpandableListAdapter extends BaseExpandableListAdapter implements SectionIndexer {
		private ExpandableListView expandable;
		private String[] groups = { "-" };
		private String[][] children = { { "-" } };

		private void setExpList(ExpandableListView expandable) {
			this.expandable = expandable;
		}

		public Object getChild(int groupPosition, int childPosition) {
			return getChildren()[groupPosition][childPosition];
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return getChildren()[groupPosition].length;
		}

		public TextView getGenericView() {
			// Layout parameters for the ExpandableListView
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
			TextView textView = new TextView(getAppContext());
			textView.setLayoutParams(lp);
			textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			textView.setPadding(36, 0, 0, 0);
			return textView;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is not reused.
			View childrow = inflater.inflate(R.layout.indice_articoli_row, null);

			TextView numart = (TextView) childrow.findViewById(R.id.num_art_label);
			TextView art = (TextView) childrow.findViewById(R.id.art_label);

			String[] ss = getChild(groupPosition, childPosition).toString().split(";");

			// Util.format.parseArtId splits the numeric id into parts keyed "aaaaa", "bb" and
			// "ll", which are joined with "ll" upper-cased to form the label.
			HashMap<String, String> hm = Util.format.parseArtId(Long.parseLong(ss[0]));
			String articolo = hm.get("aaaaa") + hm.get("bb") + hm.get("ll").toUpperCase();

			numart.setText(articolo);
			
			// The second field is shown only when the stored string contained a ";".
			if (ss.length > 1) {
				String rubrica = ss[1];
				art.setText(rubrica);
			}

			return childrow;
		}

		public Object getGroup(int groupPosition) {
			return getGroups()[groupPosition];
		}

		public int getGroupCount() {
			return getGroups().length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dividerrow = inflater.inflate(R.layout.indice_articoli_divider, null);

			TextView title = (TextView) dividerrow.findViewById(R.id.sud_title_label);

			// groups without a name are hidden and kept expanded
			if ("".equals(getGroup(groupPosition).toString())) {
				expandable.setGroupIndicator(null);
				if (!isExpanded && isDataFilled) {
					expandable.expandGroup(groupPosition);
				}
				dividerrow.setVisibility(View.GONE);
			} else {
				title.setText(getGroup(groupPosition).toString());
			}

			return dividerrow;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		public boolean hasStableIds() {
			return true;
		}

		public void setGroups(String[] groups) {
			this.clearGroups();
			this.groups = groups;
		}

		public String[] getGroups() {
			return groups;
		}

		public void setChildren(String[][] children) {
			clearChildren();
			this.children = children;
		}

		/**
		 * Replaces one group's children in place; pos must be within the current children array.
		 */
		public void setChild(String[] child, int pos) {
			this.children[pos] = child;
		}

		public String[][] getChildren() {
			return children;
		}

		public void clear() {
			this.setGroups(new String[] {});
			this.setChildren(new String[0][0]);
		}

		private void clearGroups() {
			groups = null;
		}

		private void clearChildren() {
			children = null;
		}

		public int getPositionForSection(int sectionIndex) {
			return sectionIndex;
		}

		public int getSectionForPosition(int position) {
			return position;
		}

		public Object[] getSections() {
			return this.groups;
		}

	}

	/**
	 * Worker entry point; the empty message is sent whether or not fillData hit errors, so the
	 * dialog is always dismissed.
	 */
	public void run() {
		// FillData method
		fillData();

		// Used to close ProgressDialog
		handler.sendEmptyMessage(0);
	}

}
