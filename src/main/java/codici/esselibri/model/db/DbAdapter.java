/*
 * Reads and writes a SQLite database of leggi, their articles, their suddivisioni levels and their
 * groups, and keeps the user's annotazioni, preferiti and cronologia in the same file. getInstance
 * builds one shared adapter. Its constructor sets the static version and path, then builds the
 * helper, whose constructor copies the asset database into a temporary file, copies the user rows
 * over from any existing file, and renames the copy over the main file. Every query runs on the
 * shared db field, which the constructor leaves closed, so callers must call open() before
 * querying. Methods that return a Cursor leave closing it to the caller; the others map rows into
 * beans by column position and close their own cursors.
 */
package codici.esselibri.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Message;
import android.util.Log;

import codici.esselibri.activity.R;
import codici.esselibri.manager.MyHandler;
import codici.esselibri.model.bean.ArticoloBean;
import codici.esselibri.model.bean.ArticoloBeanPlus;
import codici.esselibri.model.bean.GruppiBean;
import codici.esselibri.model.bean.LeggiBean;
import codici.esselibri.model.bean.RicercaBean;
import codici.esselibri.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Single point of access to the database; the static fields below are shared with the nested
 * helper, which reads them during construction.
 */
public class DbAdapter {

    private static final String TAG = DbAdapter.class.getName();

    /**
     * Column name shared by articoli, testihtml, note, annotazioni, preferiti and cronologia; the
     * queries join these tables on it.
     */
    public static final String KEY_ID_ARTICOLO = "artid";
    public static final String KEY_ID_TESTO = "textid";
    /* TABELLA ARTICOLI query */
    public static final String KEY_ARTICOLO_ARTID = KEY_ID_ARTICOLO;
    /**
     * Read by position (column 2) and turned into a Date by parseDate, so the stored text must
     * start with a yyyy-MM-dd date.
     */
    public static final String KEY_ARTICOLO_AGGIORNAMENTO = "aggiornamento";
    public static final String KEY_ARTICOLO_NEXTARTID = "nextartid";
    public static final String KEY_ARTICOLO_PREVARTID = "prevartid";
    /**
     * Links an article to its row in leggi; the joins in getPreferiti, getCronologia and
     * getArticoloBeanByArtId go through it.
     */
    public static final String KEY_ARTICOLO_LEGID = "legid";
    public static final String KEY_ARTICOLO_SUD1 = "sud1";
    public static final String KEY_ARTICOLO_SUD2 = "sud2";
    public static final String KEY_ARTICOLO_SUD3 = "sud3";
    public static final String KEY_ARTICOLO_SUD4 = "sud4";
    public static final String KEY_ARTICOLO_SUD5 = "sud5";
    public static final String KEY_ARTICOLO_SUD6 = "sud6";
    public static final String KEY_ARTICOLO_SUD7 = "sud7";
    public static final String KEY_ARTICOLO_RUBRICA = "rubrica";

    /* TABELLA ANNOTAZIONI query */
    public static final String KEY_ANNOTAZIONI_ANNID = "annid";
    public static final String KEY_ANNOTAZIONI_TESTO = "anntext";

    /* TABELLA LEGGI query */
    public static final String KEY_LEGGI_ININDICE = "inindice";
    /**
     * Display name of a legge; getAllRicercaItems and getLeggiByGruppo read it by position as
     * column 0 of select *.
     */
    public static final String KEY_LEGGI_LEGGE = "legge";
    public static final String KEY_LEGGI_EPIGRAFE = "epigrafe";
    public static final String KEY_LEGGI_DATA = "data";
    public static final String KEY_LEGGI_NUM = "num";
    /**
     * The suddivisioni queries also use this name for their own table's legge column, so both
     * tables must name it legid.
     */
    public static final String KEY_LEGGI_LEGID = "legid";
    public static final String KEY_LEGGI_ABBR = "abbr";
    public static final String KEY_LEGGI_TIPO = "tipo";
    /**
     * Ties a legge to its group; getAllRicercaItems and getDistinctArticoloByGrupId filter on it.
     */
    public static final String KEY_LEGGI_GRUPID = "grupid";

	/* TABELLA TESTIHTML query */

    public static final String KEY_TESTIHTML_TIPOTESTO = "tipotesto";
    /**
     * Not read by any query here.
     */
    public static final String KEY_TESTIHTML_PARTE = "parte";
    /**
     * Body of a testihtml row; getTestoHtmlByArtId reads it where tipotesto is 1, and the note
     * queries read it where tipotesto is 4.
     */
    public static final String KEY_TESTIHTML_TESTO = "testo";
	
	/* TABELLA PREFERITI query */

    public static final String KEY_PREFERITI_ROWID = "prefid";

	/* TABELLA CRONOLOGIA query */

    public static final String KEY_CRONOLOGIA_CRONID = "cronid";
    /**
     * Stored as text. cleanCronologia compares it with "<" against a string, and getCronologia
     * sorts on it, so the stored format must sort in time order as plain text.
     */
    public static final String KEY_CRONOLOGIA_DATA_INSERT = "data_insert";

	/* TABELLA NOTE query */

    public static final String KEY_NOTE_NOTENUM = "notenum";
    /**
     * Colour value returned as stored by getColoreGruppoByArtid and getColoreByLegId.
     */
    public static final String KEY_GRUPPI_COLORE = "colore";
    public static final String KEY_GRUPPI_IMG = "img";
    public static final String KEY_GRUPPI_GRUPPO = "gruppo";
	/**
	 * getAllGruppiItems sorts on this value and expects it to count up from 1 without gaps; each
	 * gap turns into a null slot in its result.
	 */
	public static final String KEY_GRUPPI_ORDINE = "ordine";
    public static final String KEY_GRUPPI_LEGGE_PREFERITA = "legge_preferita";

    /* TABELLA GRUPPI */
    public static final String KEY_GRUPPI_GRUPID = "grupid";

    /* TABELLA SUDDIVISIONI */
    public static final String KEY_SUDDIVISIONI_SUD1 = "sud1";
    /**
     * sud1..sud7 give an article's place in the legge's hierarchy; 0 means the level is unused,
     * and the label queries depend on that.
     */
    public static final String KEY_SUDDIVISIONI_SUD2 = "sud2";
    public static final String KEY_SUDDIVISIONI_SUD3 = "sud3";
    public static final String KEY_SUDDIVISIONI_SUD4 = "sud4";
    public static final String KEY_SUDDIVISIONI_SUD5 = "sud5";
    public static final String KEY_SUDDIVISIONI_SUD6 = "sud6";
    public static final String KEY_SUDDIVISIONI_SUD7 = "sud7";
    public static final String KEY_SUDDIVISIONI_LEGID = "sudid";
    /**
     * Full label of a division; when the short label is blank, the part before its first "-" is
     * used instead.
     */
    public static final String KEY_SUDDIVISIONI_SUDDIVISIONE = "suddivisione";
    /**
     * Short label, preferred by getSud1NameBySud1 and by type 0 of getSuddivisioniByMatrixTreeRow.
     */
    public static final String KEY_SUDDIVISIONI_SUDDIVISIONE_BREVE = "suddivisione_breve";

    // se crei una nuova versione modifica anche il db_version in string.xml
    private static int DATABASE_VERSION;
    /**
     * Table names are concatenated into SQL strings, so they must stay plain identifiers.
     */
    private static final String DATABASE_TABLE_NOTE = "note";
    private static final String DATABASE_TABLE_CRONOLOGIA = "cronologia";
    private static final String DATABASE_TABLE_PREFERITI = "preferiti";
    private static final String DATABASE_TABLE_TESTIHTML = "testihtml";
    private static final String DATABASE_TABLE_LEGGI = "leggi";
    private static final String DATABASE_TABLE_ANNOTAZIONI = "annotazioni";
    private static final String DATABASE_TABLE_ARTICOLO = "articoli";
    private static final String DATABASE_TABLE_GRUPPI = "gruppi";
    private static final String DATABASE_TABLE_SUDDIVISIONI = "suddivisioni";
    /**
     * The helper opens DATABASE_NAME through the context, while the copy, the existence check and
     * the rename use this path. Both must point to the same folder, so the constructor takes it
     * from the context's database path.
     */
    private static String DATABASE_PATH;
    /**
     * Name of the main file in the app's database folder, and also the prefix getDbFiles uses to
     * pick the asset files that make up the shipped database.
     */
    private static final String DATABASE_NAME = "icodici";
    /**
     * The asset copy is written here first and renamed over the main file only after the user rows
     * have been carried over.
     */
    private static final String DATABASE_NEW_NAME = DATABASE_NAME + ".tmp";
    /**
     * Kept so that the error paths can call Util.getInstance(context).alert.
     */
    private final Context context;
    private DatabaseHelper DBHelper;
    /**
     * Shared handle that every query uses. open() sets it, and close() closes it without clearing
     * it, so a query run after close() and before open() fails.
     */
    private SQLiteDatabase db;
    // E' utilizzato attraverso le funzioni getInstance e close
    private static DbAdapter instance = null;


    /**
     * The order matters: the version and the path must be in the static fields before the helper
     * is built, because the helper's super call takes the version and its copy and rename steps
     * take the path.
     */
    private DbAdapter(Context ctx) {
        this.context = ctx;
        // The db_version resource must hold a plain integer, or parseInt throws and no adapter is
        // built.
        DATABASE_VERSION = Integer.parseInt(ctx.getString(R.string.db_version));
        // getParent drops the file name, so the path ends in the database folder plus "/", and
        // DATABASE_NAME or DATABASE_NEW_NAME are appended to it.
        DATABASE_PATH = ctx.getDatabasePath(DATABASE_NAME).getParent() + "/";
        DBHelper = new DatabaseHelper(context);
        // Opening once through SQLiteOpenHelper stamps the freshly renamed file with
        // DATABASE_VERSION, running the empty onCreate or onUpgrade if needed. Closing right away
        // leaves the adapter closed until the caller calls open().
        open();
        close();
    }

    /**
     * Lazy singleton: the context passed on the first call is kept for the instance's whole life,
     * and contexts passed later are ignored.
     */
    public static DbAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new DbAdapter(context);
        }
        return instance;
    }

    /**
     * Opens the database for writing.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public DbAdapter open() throws SQLException {
        // SQLiteOpenHelper hands back its cached database while that is still open, so repeated
        // calls are cheap. After close() this reopens the file.
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closes the helper's database, which is the same object the db field refers to.
        DBHelper.close();
    }

    public boolean deleteArticleById(int artid) {
        // The delete runs on the id written into the where clause; the result is true only when at
        // least one row was removed.
        return db.delete(DATABASE_TABLE_ARTICOLO, KEY_ID_ARTICOLO + "=" + artid, null) > 0;
    }

	/*
     * Indice query
	 */

    public List<GruppiBean> getAllGruppiItems() {
        // Builds a list where index i holds the group whose ordine is i+1, with a null wherever no
        // group has that ordine. Columns are read by position (0 gruppo, 1 grupid, 2 colore, 3
        // img, 4 ordine, 5 legid), so the table's column order must match. With no groups it logs,
        // alerts the user and returns null.
        List<GruppiBean> ret = null;
        Cursor c = null;
        try {
            int last = 0;
            c = db.query(DATABASE_TABLE_GRUPPI,
                    null
                    , null, null, null, null, KEY_GRUPPI_ORDINE);
            if (c.moveToFirst()) {
                ret = new ArrayList<GruppiBean>();
                do {
                    // ordine of the current row, compared with last, the ordine of the most recent
                    // slot filled.
                    int current = c.getInt(4);
                    GruppiBean tmp = new GruppiBean();
                    // Example with ordine 1, 2, 4: rows 1 and 2 fill slots 0 and 1; row 4 finds a
                    // difference of 2, adds null and sets last to 3, then is read again and fills
                    // slot 3, giving [g1, g2, null, g4].
                    if (current - last == 1) {
                        tmp.setColore(c.getString(2));
                        tmp.setGrupid(c.getInt(1));
                        tmp.setGruppo(c.getString(0));
                        tmp.setImg(c.getString(3));
                        tmp.setLegid(c.getInt(5));
                        tmp.setOrdine(current);
                        last = current;
                    } else {
                        // gap in the ordering: add an empty slot and re-read this row, until the
                        // row is next in line
                        tmp = null;
                        // With a difference of 0 (a repeated ordine, such as 2 after 2), last
                        // becomes current - 1 and a null is added, so the repeated row is then
                        // added again after that null.
                        last = current - last > 1 ? last + 1 : current - 1;
                        // Stepping back makes the do-while's moveToNext land on the same row
                        // again; on the first row it steps to before the start, which also works.
                        c.moveToPrevious();
                    }
                    ret.add(tmp);
                } while (c.moveToNext());
            } else {
                Log.e(TAG, "Errore nella lettura dei dati per l'indice!");
                Util.getInstance(context).alert("Errore generico");
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns the groups, each followed by its leggi
     */
    public List<RicercaBean> getAllRicercaItems() {
        // Flat list for a search picker: each group (tipo "G") is followed by its leggi (tipo
        // "L"), whose names are indented by five spaces and whose idPadre holds the group id. It
        // returns null when gruppi is empty; a group without leggi only logs and alerts, and the
        // loop goes on.
        List<RicercaBean> ret = null;
        Cursor c = null, c2 = null;
        try {

            c = db.query(DATABASE_TABLE_GRUPPI,
                    null
                    , null, null, null, null, KEY_GRUPPI_ORDINE);
            if (c.moveToFirst()) {
                ret = new ArrayList<RicercaBean>();
                do {
                    RicercaBean tmp = new RicercaBean();
                    tmp.setId(c.getInt(1));
                    tmp.setNome(c.getString(0));
                    tmp.setTipo("G");
                    ret.add(tmp);

                    // One inner query per group, with grupid read from column 1 of the groups
                    // cursor.
                    String query = "select * from " + DATABASE_TABLE_LEGGI + " where " + KEY_LEGGI_GRUPID + " = " + c.getInt(1);
                    c2 = db.rawQuery(query, new String[]{});
                    Log.d("QueryExecuted", "Query eseguita: " + query);
                    if (c2.moveToFirst()) {
                        do {
                            RicercaBean tmp2 = new RicercaBean();
                            // Column 8 of select * on leggi is legid and column 0 is legge, the
                            // same positions getLeggeById uses.
                            tmp2.setId(c2.getInt(8));
                            tmp2.setNome("     " + c2.getString(0));
                            tmp2.setTipo("L");
                            tmp2.setIdPadre(c.getInt(1));
                            ret.add(tmp2);
                        } while (c2.moveToNext());
                    } else {
                        Log.e(TAG, "Errore durante la lettura delle leggi!");
                        Util.getInstance(context).alert("Errore generico");
                    }
                    // The inner cursor is closed and nulled before the next group, so the finally
                    // block does not close it a second time.
                    if (c2 != null && !c2.isClosed()) {
                        c2.close();
                        c2 = null;
                    }
                } while (c.moveToNext());
            } else {
                Log.e(TAG, "Errore durante la lettura dei gruppi!");
                Util.getInstance(context).alert("Errore generico");
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
            if (c2 != null && !c2.isClosed()) {
                c2.close();
            }
        }
        return ret;
    }

    /**
     * La funzione di selezione restituisce il colore del gruppo
     * in cui è contenuta la legge grazie all'uso di inner join
     * tra varie tabelle.
     */
    public GruppiBean getColoreGruppoByArtid(long artid) {
        // Always returns a bean. When no article, legge and group chain matches, grupid and colore
        // are simply left unset.
        GruppiBean gruppo = new GruppiBean();
        // Implicit join over gruppi, leggi and articoli; only the first matching row is read.
        String query = "select " + DATABASE_TABLE_GRUPPI + "." + KEY_GRUPPI_GRUPID + " , " + DATABASE_TABLE_GRUPPI + "." + KEY_GRUPPI_COLORE + " from "
                + DATABASE_TABLE_GRUPPI + " , " + DATABASE_TABLE_ARTICOLO + " , " + DATABASE_TABLE_LEGGI + " where " + DATABASE_TABLE_GRUPPI + "."
                + KEY_GRUPPI_GRUPID + " = " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_GRUPID + " and " + DATABASE_TABLE_LEGGI + "."
                + KEY_LEGGI_LEGID + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " and " + DATABASE_TABLE_ARTICOLO + "."
                + KEY_ID_ARTICOLO + " = " + artid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                gruppo.setGrupid(c.getInt(0));
                gruppo.setColore(c.getString(1));
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return gruppo;
    }

    /**
     * Return a Cursor with suddivisione, artid and rubrica of the articles of the given legge
     */
    public Cursor getArticoliByProvvedimento(int legid) {
        // An article is listed only when a suddivisioni row of its own legge matches all seven of
        // its levels.
        String query = "select suddivisione ,artid ,rubrica from " + DATABASE_TABLE_ARTICOLO + " ," + DATABASE_TABLE_LEGGI + " ,"
                + DATABASE_TABLE_SUDDIVISIONI + " where " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + "=" + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGID + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_LEGGI_LEGID + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD1 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD1 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD2 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD2 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD3 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD3 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD4 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD4 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD5 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD5 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD6 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD6 + " and "
                + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_ARTICOLO_SUD7 + " = " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD7 + " and "
                + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGID + " = " + legid;
        // The caller must close the returned cursor; an article that matches more than one
        // suddivisioni row appears once per match.
        Log.d("QueryExecuted", "Query eseguita: " + query);
        return db.rawQuery(query, new String[]{});
    }

    /**
     * Returns the first articles of the given legge (at most 10)
     */
    public List<ArticoloBean> getArticoliBeanByProvvedimento(int legid) {
        // Returns null when the legge has no articles, otherwise at most its first 10 in cursor
        // order.
        List<ArticoloBean> ret = null;
        String query = "select * from " + DATABASE_TABLE_ARTICOLO + " where " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " = " + legid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                ret = new ArrayList<ArticoloBean>();
                do {
                    ArticoloBean tmp = new ArticoloBean();
                    // select * is read by position (0 artid, 1 rubrica, 2 aggiornamento, 3
                    // nextartid, 4 prevartid, 5 legid, 6..12 sud1..sud7), so the table's column
                    // order must follow it.
                    tmp.setArtid(c.getLong(0));
                    tmp.setRubrica(c.getString(1));
                    tmp.setAggiornamento(parseDate(c.getString(2)));
                    tmp.setNextartid(c.getLong(3));
                    tmp.setPrevartid(c.getLong(4));
                    tmp.setLegid(c.getInt(5));
                    tmp.setSud1(c.getInt(6));
                    tmp.setSud2(c.getInt(7));
                    tmp.setSud3(c.getInt(8));
                    tmp.setSud4(c.getInt(9));
                    tmp.setSud5(c.getInt(10));
                    tmp.setSud6(c.getInt(11));
                    tmp.setSud7(c.getInt(12));
                    ret.add(tmp);
                } while (c.moveToNext() && c.getPosition() < 10);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }


    /**
     * Return a Cursor positioned at the art text that matches the given id
     */
    public Cursor getTestoArticoloByArtid(long artid) {
        // The join with articoli returns the text only when the article row also exists; only
        // tipotesto 1 rows match. The caller closes the cursor.
        String query = "select " + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + ", " + DATABASE_TABLE_TESTIHTML + "." + KEY_TESTIHTML_TESTO + " from " +
                DATABASE_TABLE_TESTIHTML + " , " + DATABASE_TABLE_ARTICOLO + " WHERE " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO +
                "=" + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + " AND " + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + " = '" + artid
                + "' AND " + DATABASE_TABLE_TESTIHTML + "." + KEY_TESTIHTML_TIPOTESTO + " = '1'";
        return db.rawQuery(query, null);
    }

    /**
     * Returns the art text html that matches the given id
     */
    public String getTestoHtmlByArtId(long artid) {
        // Returns the text of the first tipotesto 1 row for the article, or null when there is
        // none.
        String query = "select " + KEY_TESTIHTML_TESTO + " from " + DATABASE_TABLE_TESTIHTML + " where " + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + "= '" + artid +
                "' and " + DATABASE_TABLE_TESTIHTML + "." + KEY_TESTIHTML_TIPOTESTO + " = '1'";
        Cursor c = null;
        String strOutput = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                strOutput = c.getString(0);
            }
        } finally {
            // Closed without the isClosed test the other methods use; closing an already closed
            // cursor has no effect.
            if (c != null) {
                c.close();
            }
        }
        return strOutput;
    }

    /**
     * Return a Cursor positioned at the art note text that matches the given id
     */
    public Cursor checkNoteArticolo(long artid) {
        // Returns every column of the article's tipotesto 4 rows; callers can test getCount for
        // presence and must close the cursor.
        String query = "select * from " + DATABASE_TABLE_TESTIHTML + " where " + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + " = "
                + artid + " and " + KEY_TESTIHTML_TIPOTESTO + "='4'";
        return db.rawQuery(query, new String[]{});
    }

    /**
     * Return a Cursor positioned at the art note text that matches the given id
     */
    public Cursor getNoteByArtid(long artid) {
        // Every note row of the article is paired with each of its tipotesto 4 text rows, and the
        // rows come out sorted by notenum. The caller closes the cursor.
        String query = "select " + DATABASE_TABLE_NOTE + "." + KEY_NOTE_NOTENUM + " , " + DATABASE_TABLE_TESTIHTML + "." + KEY_TESTIHTML_TESTO + " from "
                + DATABASE_TABLE_NOTE + " ," + DATABASE_TABLE_TESTIHTML + " where " + DATABASE_TABLE_NOTE + "." + KEY_ID_ARTICOLO + "=" +
                DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + " and " + DATABASE_TABLE_TESTIHTML + "." + KEY_ID_ARTICOLO + " = " + artid
                + " and " + DATABASE_TABLE_TESTIHTML + "." + KEY_TESTIHTML_TIPOTESTO + " = 4 order by " + DATABASE_TABLE_NOTE + "." + KEY_NOTE_NOTENUM;
        return db.rawQuery(query, new String[]{});
    }

    /**
     * Return a Cursor over the favourite articles with their legge
     */
    public Cursor getPreferiti() {
        // Columns are prefid, artid, rubrica, legge and abbr in that order. A favourite whose
        // article or legge is missing is dropped by the join, and the rows are sorted by legid and
        // then artid.
        String query = "select " + DATABASE_TABLE_PREFERITI + "." + KEY_PREFERITI_ROWID + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO
                + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_RUBRICA + ", " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGGE + ", " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_ABBR
                + " from " + DATABASE_TABLE_LEGGI + ", " + DATABASE_TABLE_PREFERITI + ", " + DATABASE_TABLE_ARTICOLO
                + " where " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO + " = " + DATABASE_TABLE_PREFERITI + "." + KEY_ID_ARTICOLO + " AND "
                + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " =" + DATABASE_TABLE_LEGGI + "." + KEY_ARTICOLO_LEGID + " order by "
                + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGID + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO;

        return db.rawQuery(query, new String[]{});
    }

    /**
     * Returns null rather than an empty list when the group has no leggi. The positions read are
     * the same nine leggi columns as in getLeggeById.
     */
    public ArrayList<LeggiBean> getLeggiByGruppo(int grupid) {
        ArrayList<LeggiBean> ret = null;
        String query = "select * from leggi where grupid = " + grupid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                ret = new ArrayList<LeggiBean>();
                do {
                    LeggiBean tmp = new LeggiBean();
                    tmp.setAbbr(c.getString(5));
                    tmp.setData(parseDate(c.getString(2)));
                    tmp.setEpigrafe(c.getString(1));
                    tmp.setGrupid(c.getInt(7));
                    tmp.setInindice(c.getInt(4));
                    tmp.setLegge(c.getString(0));
                    tmp.setLegid(c.getInt(8));
                    tmp.setNum(c.getInt(3));
                    tmp.setTipo(c.getString(6));
                    ret.add(tmp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

	/*
	 * RicercaAvanzata query
	 */

    public Cursor getAllProvvedimentiItems() {
        // Every column and row of leggi, in table order; the caller closes the cursor.
        return db.query(DATABASE_TABLE_LEGGI, null, null, null, null, null, null);
    }

    /**
     * Returns the legge that matches the given id
     */
    public LeggiBean getLeggeById(int legid) {
        // Opens the database itself, and after a successful read closes it again, so other methods
        // need open() once more after this call. When several rows share the legid, the last one
        // read is returned; when none does, null.
        LeggiBean ret = null;
        String query = "select * from " + DATABASE_TABLE_LEGGI + " where " + KEY_LEGGI_LEGID + " = " + legid;
        Cursor c = null;
        try {
            open();
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    LeggiBean tmp = new LeggiBean();
                    tmp.setLegge(c.getString(0));
                    tmp.setEpigrafe(c.getString(1));
                    tmp.setData(parseDate(c.getString(2)));
                    tmp.setNum(c.getInt(3));
                    tmp.setInindice(c.getInt(4));
                    tmp.setAbbr(c.getString(5));
                    tmp.setTipo(c.getString(6));
                    tmp.setGrupid(c.getInt(7));
                    tmp.setLegid(c.getInt(8));
                    ret = tmp;
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
                // This close() shuts the shared helper, not just the cursor.
                close();
            }
        }
        return ret;
    }

    /**
     * Returns the distinct (legid, sud1) pairs of the given legge
     */
    public List<ArticoloBean> getDistinctArticoloByLegId(int legid) {
        // Returns an empty list, never null, when the legge has no articles; each pair appears
        // once because of distinct.
        List<ArticoloBean> ret = new ArrayList<ArticoloBean>();
        String query = "select distinct " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD1
                + " from " + DATABASE_TABLE_ARTICOLO + " where " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " = " + legid;

        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    ArticoloBean tmp = new ArticoloBean();
                    tmp.setLegid(c.getInt(0));
                    tmp.setSud1(c.getInt(1));
                    ret.add(tmp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns the distinct (legid, sud1) pairs of the leggi in the given group
     */
    public List<ArticoloBean> getDistinctArticoloByGrupId(int grupid) {
        List<ArticoloBean> ret = new ArrayList<ArticoloBean>();
        // Joins articoli to leggi to filter by group; each (legid, sud1) pair appears once across
        // all the group's leggi.
        String query = "select distinct a." + KEY_ARTICOLO_LEGID + ", a." + KEY_ARTICOLO_SUD1 + " from " + DATABASE_TABLE_ARTICOLO + " a, " + DATABASE_TABLE_LEGGI + " l "
                + "where a." + KEY_ARTICOLO_LEGID + "=l." + KEY_LEGGI_LEGID + " and l." + KEY_LEGGI_GRUPID + "=" + grupid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    ArticoloBean tmp = new ArticoloBean();
                    tmp.setLegid(c.getInt(0));
                    tmp.setSud1(c.getInt(1));
                    ret.add(tmp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns all the distinct (legid, sud1) pairs of the articles
     */
    public List<ArticoloBean> getDistinctLegIdSud1() {
        // Scans the whole articoli table; empty list when it has no rows.
        List<ArticoloBean> ret = new ArrayList<ArticoloBean>();
        String query = "select distinct " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_SUD1
                + " from " + DATABASE_TABLE_ARTICOLO;

        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                do {
                    ArticoloBean tmp = new ArticoloBean();
                    tmp.setLegid(c.getInt(0));
                    tmp.setSud1(c.getInt(1));
                    ret.add(tmp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns the id of the group with the given name
     */
    public int getGroupIdByGruppo(String gruppo) {
        // Returns the grupid of the first group whose name matches exactly; the name is bound as a
        // parameter. With no match, ret.get(0) throws IndexOutOfBoundsException.
        List<GruppiBean> ret = new ArrayList<GruppiBean>();
        String query = "select " + KEY_GRUPPI_GRUPID + " from " + DATABASE_TABLE_GRUPPI + " where " + KEY_GRUPPI_GRUPPO + " = ?";
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{String.valueOf(gruppo)});
            if (c.moveToFirst()) {
                do {
                    GruppiBean tmp = new GruppiBean();
                    tmp.setGrupid(c.getInt(0));
                    ret.add(tmp);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret.get(0).getGrupid();
    }

	/*
     * Annotazioni db
	 */

    public void insertAnnotazione(long annid, long artid, String anntext) {
        // Inserts with an explicit annid, discarding insert's result; SQLiteDatabase.insert
        // returns -1 on a failed insert rather than throwing.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ANNOTAZIONI_ANNID, annid);
        initialValues.put(KEY_ID_ARTICOLO, artid);
        initialValues.put(KEY_ANNOTAZIONI_TESTO, anntext);
        db.insert(DATABASE_TABLE_ANNOTAZIONI, null, initialValues);
    }

    /**
     * Leaves annid to the table, and returns the new row id, or -1 when the insert fails.
     */
    public long insertAnnotazione(long artid, String anntext) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_ARTICOLO, artid);
        initialValues.put(KEY_ANNOTAZIONI_TESTO, anntext);
        return db.insert(DATABASE_TABLE_ANNOTAZIONI, null, initialValues);
    }

    public boolean deleteAnnotazione(long artid) {
        // Removes every annotation of the article, not just one row.
        return db.delete(DATABASE_TABLE_ANNOTAZIONI, KEY_ID_ARTICOLO + "=" + artid, null) > 0;
    }

    public Cursor getAnnotazioneByArtid(long artid) {
        // Every column of the article's annotations; the caller closes the cursor.
        String query = "select * from " + DATABASE_TABLE_ANNOTAZIONI + " where " + KEY_ID_ARTICOLO + " = " + artid;
        return db.rawQuery(query, new String[]{});
    }

    public void updateAnnotazione(long artid, String anntext) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(KEY_ID_ARTICOLO, artid);
        updateValues.put(KEY_ANNOTAZIONI_TESTO, anntext);
        // Rewrites the text of all the article's annotations, and sets artid to the value it
        // already has; no row is added when none exists.
        db.update(DATABASE_TABLE_ANNOTAZIONI, updateValues, KEY_ID_ARTICOLO + "=" + artid, null);
    }

    public boolean isAnnotazione(long annid) {
        // Looks up by annid, not by artid; true when at least one row has that id.
        String query = "select * from " + DATABASE_TABLE_ANNOTAZIONI + " where " + KEY_ANNOTAZIONI_ANNID + " = " + annid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            return (c.getCount() != 0);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }


	/*
     * Preferiti DB
	 */

    public boolean isArticoloPreferito(long artid) {
        // True when at least one preferiti row holds the article.
        String query = "select * from " + DATABASE_TABLE_PREFERITI + " where " + KEY_ID_ARTICOLO + " = " + artid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            return (c.getCount() != 0);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Returns the new row id or -1. No check for an existing row is made, so callers can first ask
     * isArticoloPreferito.
     */
    public long insertArticoloPreferiti(long artid) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_ID_ARTICOLO, artid);
        return db.insert(DATABASE_TABLE_PREFERITI, null, initialValues);
    }

    public boolean deleteArticoloPreferiti(long artid) {
        // True when at least one favourite row of the article was removed.
        return db.delete(DATABASE_TABLE_PREFERITI, KEY_ID_ARTICOLO + "=" + artid, null) > 0;
    }

	/*
     * Cronologia DB
	 */

    public long updateArticoloCronologia(String data_entry, long artid) {
        // Inserts the article into cronologia when it is absent, otherwise updates its date. The
        // return value means different things: for a new artid it is the inserted row id (say 7),
        // for one already present it is the number of updated rows (1 when there is one entry).
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CRONOLOGIA_DATA_INSERT, data_entry);
        initialValues.put(KEY_ID_ARTICOLO, artid);
        String query = "select * from " + DATABASE_TABLE_CRONOLOGIA + " where " + KEY_ID_ARTICOLO + " = " + artid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            // The existence test and the write are two separate statements, not one transaction.
            if (c.getCount() == 0) {
                return db.insert(DATABASE_TABLE_CRONOLOGIA, null, initialValues);
            } else {
                return db.update(DATABASE_TABLE_CRONOLOGIA, initialValues, KEY_ID_ARTICOLO + "=" + artid, null);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    public String getProvvedimentoAbbrById(int id) {
        // Returns the abbreviation of the legge, or an empty string when the id matches no legge.
        String query = "select " + KEY_LEGGI_ABBR + " from " + DATABASE_TABLE_LEGGI + " where " + KEY_LEGGI_LEGID + "=" + id;
        Cursor c = null;
        try {
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                return c.getString(0);
            } else {
                return "";
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
    }

    /**
     * Execute advanced query
     *
     * @param queries search query for all tables
     * @param text text the results are filtered with
     * @param myHandler receives the progress messages and tells whether the search was stopped
     * @return the matching articles, without duplicates
     */
    public List<ArticoloBeanPlus> advancedSearch(ArrayList<String> queries, String text, MyHandler myHandler) {
        // artidSet remembers the ids already added, so an article returned by more than one query
        // is kept once, at its first occurrence.
        HashSet<Long> artidSet = new HashSet<>();
        List<ArticoloBeanPlus> ret = new ArrayList<ArticoloBeanPlus>();
        Cursor c = null;
        try {
            // Each query is caller-built SQL run as it is; its rows must carry the article columns
            // 0..12 in articoli order and the text in column 13.
            int totQueries = queries.size();

            // Comunico il numero di query che sto per eseguire
            if (myHandler != null) {
                Message msg2 = new Message();
                // The first message, with what 2, carries the number of queries in arg1, before
                // any query runs.
                msg2.what = 2;
                msg2.arg1 = totQueries;
                myHandler.sendMessage(msg2);
            }

            for (int i = 0; i < queries.size(); i++) {
                // Se il task è stato interrotto
                if (myHandler != null && myHandler.isStopped()) return ret;
                c = db.rawQuery(queries.get(i), new String[]{});

                // Comunico l'avanzamento
                if (myHandler != null) {
                    Message msg1 = new Message();
                    // One progress message per query, with what 1: arg1 is the 1-based query index
                    // and arg2 the result count before this query's rows. Example: with two
                    // queries returning artids 5, 9 and 9, 12 that all pass the filter, the
                    // messages are (2: 2), (1: 1, 0), (1: 2, 2) and the result is [5, 9, 12].
                    msg1.what = 1;
                    msg1.arg1 = i + 1;
                    msg1.arg2 = ret.size();
                    myHandler.sendMessage(msg1);
                }

                if (c.moveToFirst()) {
                    do {
                        String testo = c.getString(13);
                        // Only rows whose text Util.filtra accepts for the search text are turned
                        // into beans.
                        if (Util.filtra(testo, text)) {
                            ArticoloBeanPlus tmp = new ArticoloBeanPlus();
                            tmp.setLegAbbr(null);
                            tmp.setLegge(null);
                            // col counts up from 0, so the reads below follow the column order of
                            // the query's result.
                            int col = 0;
                            long artid = c.getLong(col++);
                            tmp.setArtid(artid);
                            tmp.setRubrica(c.getString(col++));
                            tmp.setAggiornamento(parseDate(c.getString(col++)));
                            tmp.setNextartid(c.getLong(col++));
                            tmp.setPrevartid(c.getLong(col++));
                            tmp.setLegid(c.getInt(col++));
                            tmp.setSud1(c.getInt(col++));
                            tmp.setSud2(c.getInt(col++));
                            tmp.setSud3(c.getInt(col++));
                            tmp.setSud4(c.getInt(col++));
                            tmp.setSud5(c.getInt(col++));
                            tmp.setSud6(c.getInt(col++));
                            tmp.setSud7(c.getInt(col++));
                            tmp.setTesto(testo);
                            // HashSet.add returns false for an id already seen, which keeps
                            // duplicates out of ret.
                            if (artidSet.add(artid)) ret.add(tmp);
                        }
                        // Se il task è stato interrotto
                        if (myHandler != null && myHandler.isStopped()) return ret;
                    }
                    while (c.moveToNext());
                }
                // Closed and nulled before the next query, so the finally block does not close it
                // again.
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the partial list is still returned, so callers get fewer
            // results instead of an exception.
            Log.e(TAG, e.getMessage(), e);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns the legge name, or null when the id is not found.
     */
    public String getLeggeNameByLegId(int legid) {
        String ret = null;
        String query = "select " + KEY_LEGGI_LEGGE + " from " + DATABASE_TABLE_LEGGI + " where " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGID + "=" + legid;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns the article with specified number
     *
     * @param artnum the article number to search
     * @return the article's info, or null if not found
     */
    public ArticoloBeanPlus searchByArtNum(long artnum) {
        // Looks an article up by artid. The select lists rev at position 5, so the reads skip 5
        // and take legid from 6 and sud1..sud7 from 7..13. Returns null when the id is absent.
        ArticoloBeanPlus ret = null;
        String query = "select " + KEY_ARTICOLO_ARTID + ", " + KEY_ARTICOLO_RUBRICA + ", " + KEY_ARTICOLO_AGGIORNAMENTO + ", " + KEY_ARTICOLO_NEXTARTID + ", "
                + KEY_ARTICOLO_PREVARTID + ", " + "rev" + ", "
                + " " + KEY_ARTICOLO_LEGID + ", " + KEY_ARTICOLO_SUD1 + ", " + KEY_ARTICOLO_SUD2 + ", " + KEY_ARTICOLO_SUD3 + ", "
                + KEY_ARTICOLO_SUD4 + ", " + KEY_ARTICOLO_SUD5 + ", " + KEY_ARTICOLO_SUD6 + ", " + KEY_ARTICOLO_SUD7 + ""
                + " from " + DATABASE_TABLE_ARTICOLO
                + " where " + KEY_ARTICOLO_ARTID + " = " + artnum;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                ret = new ArticoloBeanPlus();
                do {
                    ret.setArtid(c.getLong(0));
                    ret.setRubrica(c.getString(1));
                    ret.setAggiornamento(parseDate(c.getString(2)));
                    ret.setNextartid(c.getLong(3));
                    ret.setPrevartid(c.getLong(4));
                    ret.setLegid(c.getInt(6));
                    ret.setSud1(c.getInt(7));
                    ret.setSud2(c.getInt(8));
                    ret.setSud3(c.getInt(9));
                    ret.setSud4(c.getInt(10));
                    ret.setSud5(c.getInt(11));
                    ret.setSud6(c.getInt(12));
                    ret.setSud7(c.getInt(13));
                    // Left null for the caller to fill, as with the leggi fields in
                    // advancedSearch.
                    ret.setLegAbbr(null);
                }
                while (c.moveToNext());
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Same column layout as searchByArtNum plus the legge name at 14. The explicit column list
     * fixes the positions whatever the table order, and legid is qualified because both articoli
     * and leggi have it. An article whose legge is missing gives null through the join.
     */
    public ArticoloBean getArticoloBeanByArtId(long artid) {
        ArticoloBean ret = null;
        StringBuilder query = new StringBuilder();
        query.append("select ");
        query.append(KEY_ARTICOLO_ARTID).append(", ");//0
        query.append(KEY_ARTICOLO_RUBRICA).append(", ");//1
        query.append(KEY_ARTICOLO_AGGIORNAMENTO).append(", ");//2
        query.append(KEY_ARTICOLO_NEXTARTID).append(", ");//3
        query.append(KEY_ARTICOLO_PREVARTID).append(", ");//4
        query.append("rev").append(", ");//5
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_LEGID).append(", ");//6
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD1).append(", ");//7
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD2).append(", ");//8
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD3).append(", ");//9
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD4).append(", ");//10
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD5).append(", ");//11
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD6).append(", ");//12
        query.append(DATABASE_TABLE_ARTICOLO).append(".");
        query.append(KEY_ARTICOLO_SUD7).append(", ");//13
        query.append(KEY_LEGGI_LEGGE);//14
        query.append(" from ").append(DATABASE_TABLE_LEGGI).append(", ").append(DATABASE_TABLE_ARTICOLO);
        query.append(" where ").append(KEY_ARTICOLO_ARTID).append(" = ").append(artid);
        query.append(" and ").append(DATABASE_TABLE_ARTICOLO).append(".").append(KEY_ARTICOLO_LEGID);
        query.append(" = ").append(DATABASE_TABLE_LEGGI).append(".").append(KEY_LEGGI_LEGID);
        Cursor c = null;
        try {
            c = db.rawQuery(query.toString(), new String[]{});
            if (c.moveToFirst()) {
                ret = new ArticoloBean();
                ret.setArtid(c.getLong(0));
                ret.setRubrica(c.getString(1));
                ret.setAggiornamento(parseDate(c.getString(2)));
                ret.setNextartid(c.getLong(3));
                ret.setPrevartid(c.getLong(4));
                ret.setLegid(c.getInt(6));
                ret.setSud1(c.getInt(7));
                ret.setSud2(c.getInt(8));
                ret.setSud3(c.getInt(9));
                ret.setSud4(c.getInt(10));
                ret.setSud5(c.getInt(11));
                ret.setSud6(c.getInt(12));
                ret.setSud7(c.getInt(13));
                ret.setLegge(c.getString(14));
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    public boolean deleteArticoloCronologia(long artid) {

        // True when at least one cronologia entry of the article was deleted.
        return db.delete(
                DATABASE_TABLE_CRONOLOGIA, KEY_ID_ARTICOLO + "=" + artid, null) > 0;
    }

    public boolean cleanCronologia(String data_insert) {
        // Deletes entries whose data_insert is strictly below the given string; the comparison is
        // on the stored text, so both must use the same format.
        return db.delete(DATABASE_TABLE_CRONOLOGIA, KEY_CRONOLOGIA_DATA_INSERT + " < ?", new String[]{String.valueOf(data_insert)}) > 0;
    }

    public boolean cleanTuttaCronologia() {
        // Empties cronologia; returns false when it was already empty.
        return db.delete(DATABASE_TABLE_CRONOLOGIA, null, null) > 0;
    }

    /**
     * True when suddivisioni has at least one row for this legge with the given sud1, at any
     * deeper level.
     */
    public boolean checkSud1(int s1, int legid) {
        boolean ret = false;
        String query = "select count(*) from " + DATABASE_TABLE_SUDDIVISIONI + " where " + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_LEGGI_LEGID + " = " + legid + " and " + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_SUDDIVISIONI_SUD1 + "=" + s1;
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                // count(*) yields exactly one row, so this reads the count directly.
                int cont = c.getInt(0);
                if (cont != 0) {
                    ret = true;
                }
            } else {
                Log.e(TAG, "Errore database!");
                Util.getInstance(context).alert("Errore generico");
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Label of a top-level division: the row with the given sud1 and every deeper level at 0. When
     * the short label is null, empty or one space, the part of suddivisione before its first "-"
     * is used, trimmed and followed by a space ("ABC - xyz" gives "ABC "); with both missing it is
     * " ? ". With no row it is null.
     */
    public String getSud1NameBySud1(int legid, int sud1, String sud_type) {
        String ret;
        String query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI + " where " + DATABASE_TABLE_SUDDIVISIONI + "." + KEY_LEGGI_LEGID + "=" + legid + " and " + KEY_SUDDIVISIONI_SUD1 + "=" + sud1 + " and " + KEY_SUDDIVISIONI_SUD2 + "=0 and " + KEY_SUDDIVISIONI_SUD3 + "=0 and " + KEY_SUDDIVISIONI_SUD4 + "=0 and " + KEY_SUDDIVISIONI_SUD5 + "=0 and " + KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0";
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                ret = c.getString(0);
                if (ret == null || ret.equalsIgnoreCase(" ") || ret.equalsIgnoreCase("")) {
                    if (c.getString(1) != null) {
                        String s = c.getString(1).split("-")[0];
                        ret = s.trim() + " ";
                    } else
                        ret = " ? ";
                }
            } else
                ret = null;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    public String getColoreByLegId(int legid) {
        String ret = null;
        // The subquery finds the legge's group; the result is null when the legge or its group is
        // missing.
        String query = "select colore from " + DATABASE_TABLE_GRUPPI + " where grupid=(select grupid from " + DATABASE_TABLE_LEGGI + " where legid=" + legid + ")";
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                ret = c.getString(0);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return ret;
    }

    public Cursor getMatrixTreeBySud1(int legid, int sud1) {
        // One row per distinct seven-level path of the legge's articles under sud1; the column
        // order matches the row[0..6] argument of the two MatrixTreeRow methods. The caller closes
        // the cursor.
        String query = "select distinct " + KEY_ARTICOLO_SUD1 + ", " + KEY_ARTICOLO_SUD2 + ", " + KEY_ARTICOLO_SUD3 + ", " + KEY_ARTICOLO_SUD4 + ", " + KEY_ARTICOLO_SUD5 + ", " + KEY_ARTICOLO_SUD6 + ", " + KEY_ARTICOLO_SUD7 + " from " + DATABASE_TABLE_ARTICOLO + " where " + KEY_ARTICOLO_LEGID + " = " + legid + " and " + KEY_ARTICOLO_SUD1 + " = " + sud1;
        return db.rawQuery(query, new String[]{});
    }

    public boolean checkProvvedimento(LeggiBean legge) {
        boolean ret = false;
        // legge must not be null; only its legid is read.
        String query = "select count(*) from " + DATABASE_TABLE_ARTICOLO + " where " + KEY_ARTICOLO_LEGID + " = " + legge.getLegid();
        Cursor c = null;
        try {
            c = db.rawQuery(query, new String[]{});
            if (c.moveToFirst()) {
                int cont = c.getInt(0);
                if (cont != 0) {
                    ret = true;
                }
            } else {
                Log.e(TAG, "Errore database!");
                Util.getInstance(context).alert("Errore generico");
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return ret;
    }

    public Cursor getArticlesByMatrixTreeRow(int[] row, int legid) {
        // row needs at least seven entries. All seven levels, including the zeros, must match
        // exactly, and the articles come sorted by artid. The caller closes the cursor.
        String query = "select " + KEY_ARTICOLO_ARTID + ", " + KEY_ARTICOLO_RUBRICA + " from " + DATABASE_TABLE_ARTICOLO + " where " + KEY_ARTICOLO_LEGID + "=" + legid + " and " + KEY_ARTICOLO_SUD1 + " = " + row[0] + " and " + KEY_ARTICOLO_SUD2 + " = " + row[1] + " and " + KEY_ARTICOLO_SUD3 + " = " + row[2] + " and " + KEY_ARTICOLO_SUD4 + " = " + row[3] + " and " + KEY_ARTICOLO_SUD5 + " = " + row[4] + " and " + KEY_ARTICOLO_SUD6 + " = " + row[5] + " and " + KEY_ARTICOLO_SUD7 + " = " + row[6] + " order by " + KEY_ARTICOLO_ARTID;
        return db.rawQuery(query, new String[]{});
    }

    /**
     * Builds a label for a seven-level path, one suddivisioni lookup per non-zero level, each
     * matching the path up to that level with zeros beyond it. type must be 0 or 1: it picks both
     * the column (0 short, 1 full label) and the separator. Example: row {2,1,3,0,0,0,0}, type 0,
     * short labels A, B, C, isIndiceArticoli false gives "A\nB - C".
     */
    public String getSuddivisioniByMatrixTreeRow(int[] row, int type, int legid, boolean isIndiceArticoli) {
        String r = "";
        String separator = null;
        // Any other type leaves the separator null, and concat(null) then throws once a third
        // level is present.
        if (type == 0) separator = " - ";
        else if (type == 1) separator = "\n";
        Cursor c = null;
        String[] ret = {"", "", "", "", "", "", ""};
        String query = "";
        try {
            // Level 1 ends with a newline rather than the separator, and is left out entirely when
            // isIndiceArticoli is true.
            if (row[0] != 0) {
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + "=0 and " +
                        KEY_SUDDIVISIONI_SUD3 + "=0 and " + KEY_SUDDIVISIONI_SUD4 + "=0 and " + KEY_SUDDIVISIONI_SUD5 +
                        "=0 and " + KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                Log.d("QueryExecuted", "Query eseguita: " + query);
                if (c.moveToFirst()) {
                    ret[0] = c.getString(type);
                    // Same fallback as getSud1NameBySud1: a blank label becomes the part of the
                    // full label before its first "-", plus a space, or " ? ".
                    if (ret[0] == null || ret[0].equalsIgnoreCase(" ") || ret[0].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[0] = s.trim() + " ";
                        } else
                            ret[0] = " ? ";
                    }
                    if (!isIndiceArticoli)
                        r = r.concat(ret[0] + "\n");
                }
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
            }
            // Level 2 is appended with no separator before it; from level 3 on, each level is
            // preceded by the separator.
            if (row[1] != 0) {
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + "=0 and " + KEY_SUDDIVISIONI_SUD4 + "=0 and " + KEY_SUDDIVISIONI_SUD5 + "=0 and " +
                        KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[1] = c.getString(type);
                    if (ret[1] == null || ret[1].equalsIgnoreCase(" ") || ret[1].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[1] = s.trim() + " ";
                        } else
                            ret[1] = " ? ";
                    }
                    r = r.concat(ret[1]);
                }
            }
            if (row[2] != 0) {
                // The separator is appended before the lookup, so it stays in the label even when
                // no suddivisioni row matches this level.
                r = r.concat(separator);
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + " = " + row[2] + " and " + KEY_SUDDIVISIONI_SUD4 + "=0 and " + KEY_SUDDIVISIONI_SUD5 + "=0 and " +
                        KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[2] = c.getString(type);
                    if (ret[2] == null || ret[2].equalsIgnoreCase(" ") || ret[2].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[2] = s.trim() + " ";
                        } else
                            ret[2] = " ? ";
                    }
                    r = r.concat(ret[2]);
                }
            }
            if (row[3] != 0) {
                r = r.concat(separator);
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + " = " + row[2] + " and " + KEY_SUDDIVISIONI_SUD4 + "=" + row[3] + " and " + KEY_SUDDIVISIONI_SUD5 + "=0 and " +
                        KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[3] = c.getString(type);
                    if (ret[3] == null || ret[3].equalsIgnoreCase(" ") || ret[3].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[3] = s.trim() + " ";
                        } else
                            ret[3] = " ? ";
                    }
                    r = r.concat(ret[3]);
                }
            }
            if (row[4] != 0) {
                r = r.concat(separator);
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + " = " + row[2] + " and " + KEY_SUDDIVISIONI_SUD4 + "=" + row[3] + " and " + KEY_SUDDIVISIONI_SUD5 + "=" + row[4] + " and " +
                        KEY_SUDDIVISIONI_SUD6 + "=0 and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[4] = c.getString(type);
                    if (ret[4] == null || ret[4].equalsIgnoreCase(" ") || ret[4].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[4] = s.trim() + " ";
                        } else
                            ret[4] = " ?";
                    }
                    r = r.concat(ret[4]);
                }
            }
            if (row[5] != 0) {
                r = r.concat(separator);
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + " = " + row[2] + " and " + KEY_SUDDIVISIONI_SUD4 + "=" + row[3] + " and " + KEY_SUDDIVISIONI_SUD5 + "=" +
                        row[4] + " and " + KEY_SUDDIVISIONI_SUD6 + "=" + row[5] + " and " + KEY_SUDDIVISIONI_SUD7 + "=0 and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[5] = c.getString(type);
                    if (ret[5] == null || ret[5].equalsIgnoreCase(" ") || ret[5].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[5] = s.trim() + " ";
                        } else
                            ret[5] = " ? ";
                    }
                    r = r.concat(ret[5]);
                }
            }
            if (row[6] != 0) {
                r = r.concat(separator);
                if (c != null && !c.isClosed()) {
                    c.close();
                    c = null;
                }
                query = "select suddivisione_breve, suddivisione from " + DATABASE_TABLE_SUDDIVISIONI +
                        " where " + KEY_SUDDIVISIONI_SUD1 + " = " + row[0] + " and " + KEY_SUDDIVISIONI_SUD2 + " = " + row[1] +
                        " and " + KEY_SUDDIVISIONI_SUD3 + " = " + row[2] + " and " + KEY_SUDDIVISIONI_SUD4 + "=" + row[3] + " and " + KEY_SUDDIVISIONI_SUD5 + "=" +
                        row[4] + " and " + KEY_SUDDIVISIONI_SUD6 + "=" + row[5] + " and " + KEY_SUDDIVISIONI_SUD7 + "=" + row[6] + " and " + KEY_LEGGI_LEGID + "=" + legid;
                c = db.rawQuery(query, null);
                if (c.moveToFirst()) {
                    ret[6] = c.getString(type);
                    if (ret[6] == null || ret[6].equalsIgnoreCase(" ") || ret[6].equalsIgnoreCase("")) {
                        if (c.getString(1) != null) {
                            String s = c.getString(1).split("-")[0];
                            ret[6] = s.trim() + " ";
                        } else
                            ret[6] = " ? ";
                    }
                    r = r.concat(ret[6]);
                }
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return r;
    }

    /**
     * @return A cursor for the history entries with article and legge (sorted by date, newest first)
     */
    public Cursor getCronologia() {
        // Columns are cronid, artid, rubrica, legge and abbr. Entries whose article or legge is
        // missing are dropped by the join, and the order is by data_insert as text, newest first.
        String query = "select " + DATABASE_TABLE_CRONOLOGIA + "." + KEY_CRONOLOGIA_CRONID + " , " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO + ", " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_RUBRICA + ", " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_LEGGE + ", " + DATABASE_TABLE_LEGGI + "." + KEY_LEGGI_ABBR + " from " + DATABASE_TABLE_LEGGI + ", " + DATABASE_TABLE_CRONOLOGIA + ", " + DATABASE_TABLE_ARTICOLO + " where " + DATABASE_TABLE_ARTICOLO + "." + KEY_ID_ARTICOLO + " = " + DATABASE_TABLE_CRONOLOGIA + "." + KEY_ID_ARTICOLO + " AND " + DATABASE_TABLE_ARTICOLO + "." + KEY_ARTICOLO_LEGID + " =" + DATABASE_TABLE_LEGGI + "." + KEY_ARTICOLO_LEGID + " order by " + DATABASE_TABLE_CRONOLOGIA + "." + KEY_CRONOLOGIA_DATA_INSERT + " desc";
        return db.rawQuery(query, new String[]{});
    }

    /**
     * Parses the leading yyyy-MM-dd part; text after the date is ignored, as DateFormat.parse need
     * not read the whole string. An unparseable value becomes the current time, not null.
     */
    private Date parseDate(String date) {
        Date ret;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            ret = sdf.parse(date);
        } catch (ParseException e) {
            ret = new Date();
        }
        return ret;
    }

    /**
     * This creates/opens the database.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Used to reach the assets during the copy.
         */
        private Context context;

        /**
         * SQLiteOpenHelper's constructor does not open the file, so the copy, migration and rename
         * in createDataBase all happen before any open, each time a helper is built.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, new SQLiteCursorFactory(), DATABASE_VERSION);
            Log.d(TAG, "CREATING DATABASE HELPER...");
            Log.d(TAG, "DB NAME: " + DATABASE_NAME);
            Log.d(TAG, "DB VERSION: " + DATABASE_VERSION);
            this.context = context;
            Log.d(TAG, "CREATING DATABASE TABLES...");
            try {
                Log.d(TAG, "Inizio creazione database");
                createDataBase();
            } catch (IOException ioe) {
                Log.e(TAG, ioe.getMessage(), ioe);
            }
            Log.d(TAG, "...DONE");
        }

        /**
         * Replaces the database with the one in the assets, carrying over the
         * user data of the existing database.
         */
        public void createDataBase() throws IOException {
            // Replaces the main file on every run: it copies the assets to the temporary file,
            // carries the old user rows into that copy when a main file existed, then renames the
            // copy over the main file. An IOException becomes an Error.
            SQLiteDatabase db_old = null, db_new = null;
            try {
                // Must run before copyDataBase, whose getReadableDatabase creates the main file
                // when it is absent and would make every first run look like an upgrade.
                boolean dbExist = checkDataBase();
                // Sostituisco il database con quello in assets
                Log.d(TAG, "Copying database");
                copyDataBase();
                if (dbExist) {
                    try {
                        Log.d(TAG, "Database already exists");
                        // NO_LOCALIZED_COLLATORS opens the files without needing the
                        // android_metadata locale table.
                        db_old = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, new SQLiteCursorFactory(), SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
                        db_new = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NEW_NAME, new SQLiteCursorFactory(), SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READWRITE);
                        upgradeDb(db_old, db_new);
                    } finally {
                        // Both files are closed before renameDataBase deletes and replaces the
                        // main file.
                        if (db_old != null) db_old.close();
                        if (db_new != null) db_new.close();
                    }
                } else {
                    Log.d(TAG, "Database doesn't exists");
                }
                renameDataBase();
            } catch (IOException e) {
                throw new Error("== AppCodici | Error copying database");
            }
        }

        /**
         * Check if the database already exist.
         *
         * @return true if it exists, false if it doesn't
         */
        private boolean checkDataBase() {
            // Checks only that the file exists; its contents and version are not examined.
            boolean ret = false;
            File dbFile = null;
            Log.d(TAG, "Checking DB");
            try {
                String myPath = DATABASE_PATH + DATABASE_NAME;
                dbFile = new File(myPath);
                if (dbFile.exists()) ret = true;
            } catch (Exception e) {
                ret = false;
            }
            return ret;
        }

        /**
         * Copies the database files from the assets folder into the temporary
         * database file in the system folder. This is done by transfering bytestream.
         */
        private void copyDataBase() throws IOException {
            InputStream databaseInputStream = null;
            OutputStream databaseOutputStream = null;
            SQLiteDatabase defaultDb = null;
            try {
                // Open an output stream to the empty database that was previously created
                defaultDb = getReadableDatabase();
                defaultDb.close();
                defaultDb = null;
                //nome_db.tmp
                databaseOutputStream = new FileOutputStream(DATABASE_PATH + DATABASE_NEW_NAME);

                byte[] buffer = new byte[1024];
                Log.d(TAG, "Inizio copia ");
                // All matching asset files are appended into the one output file in the order
                // getDbFiles returns them; with none, the temporary file stays empty.
                ArrayList<String> dbFiles = getDbFiles();

                for (String fileName : dbFiles) {
                    databaseInputStream = context.getAssets().open(fileName);
                    int length;
                    // read returns -1 at end of stream, which ends the loop; each chunk is up to
                    // 1024 bytes.
                    while ((length = databaseInputStream.read(buffer)) > 0) {
                        // write database to output stream
                        databaseOutputStream.write(buffer, 0, length);
                        databaseOutputStream.flush();
                    }
                    // close database input stream
                    databaseInputStream.close();
                }
                databaseOutputStream.close();
                Log.d(TAG, "Fine copia ");
            } finally {
                if (defaultDb != null) defaultDb.close();
                if (databaseInputStream != null) databaseInputStream.close();
                if (databaseOutputStream != null) databaseOutputStream.close();
            }
        }

        private void renameDataBase() throws IOException {
            try {
                File fileOld = new File(DATABASE_PATH + DATABASE_NAME);
                File fileNew = new File(DATABASE_PATH + DATABASE_NEW_NAME);
                // The main file must be deleted before renameTo can take its name. A failed delete
                // is logged and leaves the temporary file in place, and renameTo's result is not
                // checked.
                if (fileOld.exists() && !fileOld.delete()) throw new Exception("Error in deleting " + fileOld.getName());
                fileNew.renameTo(fileOld);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        /**
         * Copies annotazioni, preferiti and cronologia from the old database
         * into the new one, keeping only the rows whose article still exists.
         */
        public void upgradeDb(SQLiteDatabase db_old, SQLiteDatabase db_new) {
            // Three passes, over annotazioni, preferiti and cronologia in the old file. Each old
            // row is copied into the new file with its original id only when its article still
            // exists in the new articoli. Example: old favourites on artids 10 and 11, with only
            // 10 left, copy just 10.
            Cursor cursor_old = null, cursor_new = null;
            long artid;
            String columns[], where;
            try {
                Log.d(TAG, "Inizio upgrade");
                /* annotazioni */
                columns = new String[3];
                columns[0] = KEY_ANNOTAZIONI_ANNID;
                columns[1] = KEY_ID_ARTICOLO;
                columns[2] = KEY_ANNOTAZIONI_TESTO;
                cursor_old = db_old.query(DATABASE_TABLE_ANNOTAZIONI, columns, null, null, null, null, null);
                columns = new String[1];
                columns[0] = KEY_ID_ARTICOLO;
                while (cursor_old.moveToNext()) {
                    Log.d(TAG, "Annotazione testo: " + cursor_old.getString(2));
                    try {
                        artid = cursor_old.getLong(1);
                        where = KEY_ID_ARTICOLO + "=" + artid;
                        // Existence check for the article in the new database; one matching row is
                        // enough.
                        cursor_new = db_new.query(DATABASE_TABLE_ARTICOLO, columns, where, null, null, null, null);
                        if (cursor_new.moveToNext()) {
                            ContentValues initialValues = new ContentValues();
                            initialValues.put(KEY_ANNOTAZIONI_ANNID, cursor_old.getLong(0));
                            initialValues.put(KEY_ID_ARTICOLO, artid);
                            initialValues.put(KEY_ANNOTAZIONI_TESTO, cursor_old.getString(2));
                            // Failures here surface as an SQLException, which is logged before the
                            // loop moves on, or as insert returning -1; either way only that row
                            // is lost.
                            db_new.insert(DATABASE_TABLE_ANNOTAZIONI, null, initialValues);
                        }
                    } catch (SQLException e1) {
                        Log.e(TAG, e1.getMessage(), e1);
                    } finally {
                        if (cursor_new != null) {
                            cursor_new.close();
                            cursor_new = null;
                        }
                    }
                }
                // The old cursor is closed and nulled between passes, so the outer finally closes
                // only the last one.
                if (cursor_old != null) {
                    cursor_old.close();
                    cursor_old = null;
                }
                /* preferiti */
                columns = new String[2];
                columns[0] = KEY_PREFERITI_ROWID;
                columns[1] = KEY_ID_ARTICOLO;
                cursor_old = db_old.query(DATABASE_TABLE_PREFERITI, columns, null, null, null, null, null);
                columns = new String[1];
                columns[0] = KEY_ID_ARTICOLO;
                while (cursor_old.moveToNext()) {
                    Log.i(TAG, "Preferiti id_row: " + cursor_old.getLong(1));
                    try {
                        artid = cursor_old.getLong(1);
                        where = KEY_ID_ARTICOLO + "=" + artid;
                        cursor_new = db_new.query(DATABASE_TABLE_ARTICOLO, columns, where, null, null, null, null);
                        if (cursor_new.moveToNext()) {
                            ContentValues initialValues = new ContentValues();
                            initialValues.put(KEY_PREFERITI_ROWID, cursor_old.getLong(0));
                            initialValues.put(KEY_ID_ARTICOLO, artid);
                            db_new.insert(DATABASE_TABLE_PREFERITI, null, initialValues);
                        }
                    } catch (SQLException e1) {
                        Log.e(TAG, "Preferiti error: " + e1.getMessage());
                    } finally {
                        if (cursor_new != null) {
                            cursor_new.close();
                            cursor_new = null;
                        }
                    }
                }
                if (cursor_old != null) {
                    cursor_old.close();
                    cursor_old = null;
                }
			/*
             * cronologia
			 */
                columns = new String[3];
                columns[0] = KEY_CRONOLOGIA_CRONID;
                columns[1] = KEY_ID_ARTICOLO;
                columns[2] = KEY_CRONOLOGIA_DATA_INSERT;
                cursor_old = db_old.query(DATABASE_TABLE_CRONOLOGIA, columns, null, null, null, null, null);
                columns = new String[1];
                columns[0] = KEY_ID_ARTICOLO;
                while (cursor_old.moveToNext()) {
                    Log.d(TAG, "Cronologia id_row: " + cursor_old.getLong(0));
                    try {
                        artid = cursor_old.getLong(1);
                        where = KEY_ID_ARTICOLO + "=" + artid;
                        cursor_new = db_new.query(DATABASE_TABLE_ARTICOLO, columns, where, null, null, null, null);
                        if (cursor_new.moveToNext()) {
                            ContentValues initialValues = new ContentValues();
                            // Keeping cronid and the stored date text preserves both the entry ids
                            // and the order getCronologia sorts by.
                            initialValues.put(KEY_CRONOLOGIA_CRONID, cursor_old.getLong(0));
                            initialValues.put(KEY_ID_ARTICOLO, artid);
                            initialValues.put(KEY_CRONOLOGIA_DATA_INSERT, cursor_old.getString(2));
                            db_new.insert(DATABASE_TABLE_CRONOLOGIA, null, initialValues);
                        }
                    } catch (SQLException e1) {
                        Log.e(TAG, e1.getMessage(), e1);
                    } finally {
                        if (cursor_new != null) {
                            cursor_new.close();
                            cursor_new = null;
                        }
                    }
                }
            } finally {
                if (cursor_old != null) cursor_old.close();
                if (cursor_new != null) cursor_new.close();
            }
            Log.d(TAG, "Fine upgrade");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // the database is copied from the assets
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // the user data is carried over by upgradeDb
        }

        /**
         * List the database files in the assets folder
         *
         * @return a list od database files
         */
        private ArrayList<String> getDbFiles() {
            // The empty path lists the root of the assets folder.
            String path = "";
            AssetManager mgr = context.getAssets();
            ArrayList<String> dbList = new ArrayList<String>();
            try {
                String[] list = mgr.list(path);
                if (list != null) {
                    for (int i = 0; i < list.length; i++) {
                        // Prefix match on DATABASE_NAME, so every asset whose name starts with it
                        // is treated as part of the database.
                        if (list[i].startsWith(DATABASE_NAME)) {
                            dbList.add(list[i]);
                        }
                    }
                }
            } catch (IOException e) {
                // A listing failure is only logged, and the empty list then makes copyDataBase
                // write an empty temporary file.
                Log.e(TAG, e.getMessage(), e);
                Log.e(TAG, "Non posso elencare i file db nella cartella assets/ ");
            }
            return dbList;
        }
    }


}
