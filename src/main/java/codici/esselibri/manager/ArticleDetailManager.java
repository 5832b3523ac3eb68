/*
 * Displays one article: its HTML text, optional notes, a coloured title bar with its subdivision
 * description, and arrows plus horizontal swipes that move to the previous or next article. The
 * constructor first stamps the article's history entry, then init builds the view from data read
 * through DbAdapter, which is opened and closed around each query. manageLink intercepts links in
 * the article and note web views and opens another article, loads an external address or reveals
 * the notes. Touches on the detail text toggle between short and long descriptions and are also
 * fed to the gesture detector that drives onFling.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.TestiHtmlBean;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleDetailManager extends ActivityViewManager implements
        AdapterView.OnItemClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {
    private static final String TAG = ArticleDetailManager.class.getName();
    private final int TITOLI_BAR_STATUS_SHORT_DESC = 0;
    private final int TITOLI_BAR_STATUS_LONG_DESC = 1;
    /**
     * Records which description setDettagli last showed; onTouch flips it on each touch event on
     * dettagli.
     */
    private int titleStatus=TITOLI_BAR_STATUS_SHORT_DESC;
    private DbAdapter db;
    private ArticoloBean articolo;
    private long artid;
    /**
     * Neighbour ids are copied from the bean; only values above 1000 lead to navigation in onClick
     * and onFling.
     */
    private long nextArtid;
    private long prevArtid;
    private int legid;
    private LinearLayout llTitleBar;
    private TextView dettagli;
    private TextView dettagliNote;
    private WebView wvNote;
    /**
     * Keeps the last notes HTML built by fillDataNote.
     */
    private String textNote;
    /**
     * Search text from the caller; when it is not null, matches are highlighted in the article
     * and, for some search types, in the notes.
     */
    private String searchStringTmp = null;
    /**
     * Search type; the notes are highlighted only when it is 0 or 2.
     */
    private int searchAvanzataTipoTmp = 0;

    // gesture variables
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * A fling counts only if it moves more than SWIPE_MIN_DISTANCE pixels horizontally, drifts no
     * more than SWIPE_MAX_OFF_PATH pixels vertically, and is faster than SWIPE_THRESHOLD_VELOCITY
     * pixels per second horizontally.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    // -----------------------------------
    // button variables
    // --------------------------------
    private ImageButton button_left;
    private ImageButton button_right;

    /**
     * Receives the MotionEvents forwarded from onTouch and calls back this class's
     * OnGestureListener methods.
     */
    GestureDetector detector;

    public ArticleDetailManager(Activity appContext, ArticoloBean articolo,
            String searchString, int searchAvanzataTipo) {
        super(appContext);
        // The fields must be set before init runs, because init reads legid and artid.
        try {
            db = DbAdapter.getInstance(getAppContext());
            this.articolo = articolo;
            artid = articolo.getArtid();
            nextArtid = articolo.getNextartid();
            prevArtid = articolo.getPrevartid();
            legid = articolo.getLegid();

            db.open();

            // Visiting the article stamps its history row with the current local time, formatted
            // as year-month-day hours:minutes:seconds.
            String data_entry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date());
            db.updateArticoloCronologia(data_entry, artid);

        } finally {
            // db is assigned first in the try, so it is null here only if getInstance threw.
            if (db != null) {
                db.close();
            }
        }

        this.searchStringTmp = searchString;
        this.searchAvanzataTipoTmp = searchAvanzataTipo;

        // The detector is created before init attaches the touch listeners that feed it.
        detector = new GestureDetector(getAppContext(), this);
        init();
        // Runs after init, because init looks up the dettagli view that receives the text.
        setDettagli(TITOLI_BAR_STATUS_SHORT_DESC, articolo);
        // Stores the shown article id on the activity's articoloTmp bean.
        if(articolo !=null) getAppContext().articoloTmp.setArtid(artid);
    }

    public void init() {

        getAppContext().setContentView(R.layout.dettaglio_articoli_view);

        llTitleBar = (LinearLayout) getAppContext().findViewById(
                R.id.title_bar_container);
        // Hex colour without a leading #, replaced by the colour stored for the article's legid.
        String baseColor = "000000";
        try {
            db.open();
            baseColor = db.getColoreByLegId(legid);
        } finally {
            db.close();
        }

        int[] colors;

        // Any failure turning the colour into gradient stops falls back to a fixed two-grey
        // gradient.
        try {
            colors = Util.colors.createGradientComponents(baseColor);
        } catch (Exception e) {
            colors = new int[] { 0xFF7A7A7A, 0xFF999999 };
        }

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                colors);
        llTitleBar.setBackgroundDrawable(gd);

        // The article web view is stored on the activity, and manageLink later loads external
        // addresses into it.
        getAppContext().wvArticolo = (WebView) getAppContext().findViewById(
                R.id.articolo_webview);
        getAppContext().wvArticolo.setOnTouchListener(this);

        // Returning true stops the web view from loading a clicked link itself; manageLink decides
        // what each link does.
        getAppContext().wvArticolo.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                manageLink(url);
                return true;
            }
        });

        dettagli = (TextView) getAppContext().findViewById(R.id.dettagli_articolo);

        // A white bar gets dark detail text, as it gets dark arrows below.
        boolean whiteBar = baseColor.toLowerCase().trim().equals("ffffff");
        if (whiteBar)
            dettagli.setTextColor(0xFF7A7A7A);

        dettagli.setOnTouchListener(this);

        // This local articolo shadows the bean field and holds HTML text.
        String articolo = fillDataTesto().getTesto();
        if (searchStringTmp != null)
            articolo = Util.evidenzia(articolo, searchStringTmp);
        // The asset base URL lets relative references in the HTML resolve inside the app's asset
        // folder.
        getAppContext().wvArticolo.loadDataWithBaseURL("file:///android_asset",articolo, "text/html","ISO 8859-1",null);

        // The note views are wired only when a note row exists; otherwise dettagliNote and wvNote
        // stay null, which onClick and manageLink account for.
        if (noteExists()) {
            dettagliNote = (TextView) getAppContext().findViewById(R.id.note_dettagli);
            dettagliNote.setVisibility(View.VISIBLE);
            // Taps on the notes label reach onClick, which toggles wvNote between visible and
            // gone.
            dettagliNote.setOnClickListener(this);
            wvNote = (WebView) getAppContext().findViewById(R.id.note_webview);
            wvNote.setBackgroundColor(0xFFF5F5F5);

            wvNote.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    manageLink(url);
                    return true;
                }
            });

            // The notes are built once here, and wvNote keeps the visibility the layout gives it
            // until a tap or a note link changes it.
            String nota = fillDataNote().getTesto();
            if (searchStringTmp != null
                    && (searchAvanzataTipoTmp == 2 || searchAvanzataTipoTmp == 0)) {
                nota = Util.evidenzia(nota, searchStringTmp);
            }
            wvNote.loadDataWithBaseURL("file:///android_asset", nota, "text/html", "ISO 8859-1", null);
        }

        button_left = (ImageButton) getAppContext().findViewById(R.id.freccia_l);
        button_left.setOnClickListener(this);

        button_right = (ImageButton) getAppContext().findViewById(R.id.freccia_r);
        button_right.setOnClickListener(this);

        if (whiteBar) {
            button_left.setImageResource(R.drawable.ic_left_black);
            button_right.setImageResource(R.drawable.ic_right_black);
        } else {
            button_left.setImageResource(R.drawable.ic_left_white);
            button_right.setImageResource(R.drawable.ic_right_white);
        }

    }



    /**
     * Packs the bean's seven subdivision values and asks the database for their description, short
     * or long according to status.
     */
    private void setDettagli(int status, ArticoloBean articolo) {
        int suddivisioni[] = { articolo.getSud1(), articolo.getSud2(),
                articolo.getSud3(), articolo.getSud4(), articolo.getSud5(),
                articolo.getSud6(), articolo.getSud7() };

        String dettagliString;
        try {
            db.open();
            dettagliString = db.getSuddivisioniByMatrixTreeRow(suddivisioni,
                    status, articolo.getLegid(), false);
        } finally {
            db.close();
        }

        if (dettagli != null) {
            dettagli.setText(dettagliString);
        } else {
            dettagli.setText((String)null);
        }
    }

    /**
     * Wraps the article HTML in a style block that loads the bundled font faces and sets paragraph
     * layout, then adds two line breaks; a null text gives a plain placeholder message instead.
     */
    public TestiHtmlBean fillDataTesto() {

        String testo = "";
        TestiHtmlBean testoArticoloTmp = new TestiHtmlBean();
        try {
            db.open();

            testo = db.getTestoHtmlByArtId(this.artid);

            if (testo != null) {

                testo =  "<style>@font-face {font-family: 'LibreBaskerville';"+
				" src: url('file:///android_asset/fonts/LibreBaskerville-Regular.ttf');}"+
				" @font-face {font-family: 'LibreBaskerville'; font-weight:bold;"+
				" src: url('file:///android_asset/fonts/LibreBaskerville-Bold.ttf');}"+
                		"@font-face {font-family: 'LibreBaskerville'; font-style:italic;"+
                		" src: url('file:///android_asset/fonts/LibreBaskerville-Italic.ttf');}"+
				" p{color:navy;text-align:justify;padding:0px;"+
				"margin:0px;font-family:'LibreBaskerville'}"+
				" p.cnt{text-align:center;margin-bottom:4px;padding-botom:10px}>" +
						"</style>"+testo + "<br/><br/>";
                
                testoArticoloTmp.setTesto(testo);
            } else {
                testoArticoloTmp.setTesto("Nessun testo per quest'articolo");
            }
        } finally {
            db.close();
        }
        return testoArticoloTmp;

    }

    /**
     * Returns true when the notes query yields at least one row; the loop only walks the rows and
     * sets the same value each time.
     */
    public boolean noteExists() {
        boolean ret;
        Cursor c = null;
        try {
            db.open();
            c = db.checkNoteArticolo(artid);
            if (c.moveToFirst()) {
                do {
                    ret = true;
                } while (c.moveToNext());
            } else {
                ret = false;
            }
        } finally {
            if (c != null && !c.isClosed())
                c.close();
            db.close();
        }
        return ret;
    }

    /**
     * Concatenates column 1 of each note row after the same style block used for the article, and
     * follows every note with a short horizontal rule. With no rows the result is the style block
     * alone, and the result is also kept in textNote.
     */
    public TestiHtmlBean fillDataNote() {
        TestiHtmlBean testoNoteTmp = new TestiHtmlBean();
        Cursor c = null;

        String tmp = "<style>@font-face {font-family: 'LibreBaskerville';"+
				" src: url('file:///android_asset/fonts/LibreBaskerville-Regular.ttf');}"+
				" @font-face {font-family: 'LibreBaskerville'; font-weight:bold;"+
				" src: url('file:///android_asset/fonts/LibreBaskerville-Bold.ttf');}"+
                "@font-face {font-family: 'LibreBaskerville'; font-style:italic;"+
                " src: url('file:///android_asset/fonts/LibreBaskerville-Italic.ttf');}"+
				" p{color:navy;text-align:justify;padding:0px;"+
				"margin:0px;font-family:'LibreBaskerville'}"+
				" p.cnt{text-align:center;margin-bottom:4px;padding-botom:10px}>" +
						"</style>";
        try {
            db.open();
            c = db.getNoteByArtid(artid);
            if (c.moveToFirst()) {
                do {
                    tmp = tmp
                            + c.getString(1)
                            + "<hr  style=\"color:#aaa;width:100px;height:1px;border-style:solid\" />";

                } while (c.moveToNext());
            }

        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            db.close();
        }
        testoNoteTmp.setTesto(tmp);
        textNote = testoNoteTmp.getTesto();
        return testoNoteTmp;

    }

    @Override
    public View getView() {
        View ret = getAppContext().findViewById(R.id.articolo_detail_view);
        return ret;
    }

    /**
     * The arrows load the neighbour bean and ask the activity to show it with no search string; an
     * id of 1000 or less only raises an alert. The notes label toggles the notes web view.
     */
    public void onClick(View view) {

        if (view == button_left) {
            ArticoloBean prevArticolo = null;
            // Example: a prevArtid of 1000 shows the alert, while 1001 loads that article.
            if (prevArtid > 1000) {
                try {
                    db.open();
                    prevArticolo = db.getArticoloBeanByArtId(prevArtid);
                } finally {
                    db.close();
                }

                getAppContext().showArticleDetail(prevArticolo, null, 0);
            } else {
                Util.getInstance(getAppContext()).alert("Questo Ë il primo articolo del provvedimento.");
            }

        }

        if (view == button_right) {
            ArticoloBean nextArticolo = null;
            if (nextArtid > 1000) {
                try {
                    db.open();
                    nextArticolo = db.getArticoloBeanByArtId(nextArtid);
                } finally {
                    db.close();
                }
                getAppContext().showArticleDetail(nextArticolo, null, 0);
            } else {
                Util.getInstance(getAppContext()).alert("Questo Ë l'ultimo articolo del provvedimento.");
            }

        }

        // dettagliNote is null when the article has no notes, so this branch cannot match then.
        if (view == dettagliNote) {

            if (wvNote.getVisibility() == View.VISIBLE) {
                wvNote.setVisibility(View.GONE);
            } else {
                wvNote.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos,
            long lpos) {
        Button childAt = (Button) ((ViewGroup) view).getChildAt(0);
    }

    @Override
    protected void setLabel() {

    }

    @Override
    protected void setImage() {

    }

    /**
     * Returns false so the touched view still handles the event itself, including scrolling and
     * link taps.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each MotionEvent delivered on dettagli flips between the long and short description and
        // queries the database again.
        if (v == dettagli) {
            if (titleStatus == TITOLI_BAR_STATUS_SHORT_DESC) {
                setDettagli(TITOLI_BAR_STATUS_LONG_DESC, articolo);
                titleStatus = TITOLI_BAR_STATUS_LONG_DESC;
            } else {
                setDettagli(TITOLI_BAR_STATUS_SHORT_DESC, articolo);
                titleStatus = TITOLI_BAR_STATUS_SHORT_DESC;
            }
        }
        // Any exception thrown by the detector is caught and ignored here.
        try {
            detector.onTouchEvent(event);
        } catch (Exception e) {
        }
        return false;
    }

    private void manageLink(String url) {

        StringBuilder sb = new StringBuilder(url);

        // rimuove l'eventuale prefisso file:///
        if (sb.substring(0, 8).equals("file:///")) {
            sb.delete(0, 8);
        }
        // link a collegamenti sinotticidi
        // link a collegamenti internidel testo mediante l'id articolo
        if (sb.charAt(0) == 'j' || sb.charAt(0) == 's') {
            sb.deleteCharAt(0);
            // Parentheses and single quotes are stripped, so j('1234') becomes 1234 before
            // parsing; a non-numeric remainder makes Long.parseLong throw.
            String idTmp = sb.toString().replaceAll("[(')]", "");
            ArticoloBean ab = null;
            try {
                db.open();
                ab = db.getArticoloBeanByArtId(Long.parseLong(idTmp));
            } finally {
                db.close();
            }

            // If no article is found, the current view stays unchanged.
            if (ab != null) {
                getAppContext().showArticleDetail(ab, null, 0);
            }

            // link a collegamenti esterni
        } else if (sb.charAt(0) == 'h') {
            sb.deleteCharAt(0);
            // The address gets the same parenthesis and quote stripping and then replaces the
            // article content in wvArticolo.
            String uri = sb.toString().replaceAll("[(')]", "");
            loadUriOnWebView(getAppContext().wvArticolo, uri);
            // link a collegamenti note
        } else if (sb.charAt(0) == 'n') {
            sb.deleteCharAt(0);
            // wvNote is set only when the article has notes.
            if (wvNote != null)
                wvNote.setVisibility(View.VISIBLE);
        }
    }

    private void loadUriOnWebView(WebView webView, String uri) {
        webView.loadUrl(uri);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // This value comes back from detector.onTouchEvent, and onTouch discards it.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        try {
            // A fling that drifts more than 250 pixels vertically is ignored, so vertical
            // scrolling does not change the article.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // Example: the finger moves from x 400 to x 250 at 300 pixels per second; 150
                // exceeds 120 and 300 exceeds 200, so the next article opens, or an alert appears
                // if nextArtid is 1000 or less.
                ArticoloBean nextArticolo = null;

                if (nextArtid > 1000) {

                    try {
                        db.open();
                        nextArticolo = db.getArticoloBeanByArtId(nextArtid);
                    } finally {
                        db.close();
                    }

                    getAppContext().showArticleDetail(nextArticolo, null, 0);
                } else {
                    Util.getInstance(getAppContext()).alert("Questo Ë l'ultimo articolo del provvedimento.");
                }

            // left to right swipe
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                // Mirror case: a rightward swipe opens the previous article under the same id
                // rule.
                ArticoloBean prevArticolo = null;

                if (prevArtid > 1000) {
                    try {
                        db.open();
                        prevArticolo = db.getArticoloBeanByArtId(prevArtid);
                    } finally {
                        db.close();
                    }
                    getAppContext().showArticleDetail(prevArticolo, null, 0);
                } else {
                    Util.getInstance(getAppContext()).alert("Questo Ë il primo articolo del provvedimento.");
                }


            }

        } catch (Exception e) {
        }
        // Any exception during navigation is ignored, and the fling reports false on every path.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // The scroll is reported as consumed, but the value only flows back through
        // detector.onTouchEvent, whose result onTouch ignores.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
