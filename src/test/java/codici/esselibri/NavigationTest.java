/*
 * Tests law navigation: the law list of a group, going to an article by its number, text search
 * inside a law and how it is restored after back, and the article index paged by its top division.
 * It also tests how the lists cope with database rows that sql has altered. The assertions match
 * phrases from the sample database's texts.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import codici.esselibri.activity.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class NavigationTest extends AppTest {

    private String articleText() {
        // The HTML last loaded into the activity's article web view field.
        return shadowOf(activity.wvArticolo).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void lawIndexOpensLawsWithArticlesOnly() {
        startCodici();
        openGroup(1);
        ListView laws = view(R.id.disposizioni_list);
        // Group 1 lists two laws. The second has no articles, so tapping it gives a toast and the
        // list stays on screen.
        assertEquals(2, laws.getAdapter().getCount());
        assertEquals("Legge abrogata", laws.getAdapter().getItem(1));

        tapItem(laws, 1);
        assertEquals("Questo provvedimento non contiene articoli!", toast());
        assertEquals(3, activity.getCurrentView());

        tapItem(laws, 0);
        assertEquals(0, activity.getCurrentView());
        assertEquals("Legge sul procedimento", text(R.id.title));
    }

    @Test
    public void goesToArticleByNumber() {
        // Each case holds a law, the typed number and a phrase from the expected article. A prefix
        // such as Art., a suffix such as bis, a lower-case letter, Roman numerals and a trailing
        // comma part are all accepted.
        String[][] cases = {{"1", "2", "maggiore et"}, {"1", "Art. 2 bis", "Le persone giuridiche"},
                {"1", "3a", "Il debitore"}, {"2", "II", "entro il termine"}, {"2", "II, comma 1", "entro il termine"}};
        for (String[] c : cases) {
            goToArticle(Integer.parseInt(c[0]), c[1]);
            assertEquals(c[1], 4, activity.getCurrentView());
            assertTrue(c[1], articleText().contains(c[2]));
        }
        // Text that cannot be read as a number and an empty field both give one message, while a
        // field of only spaces gives another. In every case the law navigation screen stays open.
        goToArticle(1, "ghj");
        assertEquals("Numero articolo errato", toast());
        goToArticle(1, "");
        assertEquals("Numero articolo errato", toast());
        goToArticle(1, "  ");
        assertEquals("Inserire il numero articolo", toast());
        assertEquals(0, activity.getCurrentView());
    }

    @Test
    public void searchesTextInLawAndRestoresIt() throws Exception {
        openLaw(1);
        type(R.id.et_ricerca, "giuridic");
        click(R.id.btn_cercaTestuale);
        // The search runs behind a progress dialog, so the count label becoming visible is the
        // sign that it has finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntil(() -> view(R.id.tw_risultati).getVisibility() == View.VISIBLE);
        assertEquals("Documenti Trovati (2)", text(R.id.tw_risultati));
        ListView results = view(R.id.naviga_provvedimento_result_list);
        View row = results.getAdapter().getView(1, null, results);
        // Row 1 is article 2 bis, whose number is shown compacted as 2bis.
        assertEquals("2bis", ((TextView) row.findViewById(R.id.tv_risultati_ricerca_num)).getText().toString());

        tapItem(results, 1);
        assertEquals(4, activity.getCurrentView());
        // The matched word fragment is wrapped in a span with a yellow background inside the
        // article HTML.
        assertTrue(articleText().contains("persone <span style='background-color: yellow'>giuridic</span>he"));

        key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, activity.getCurrentView());
        assertEquals("giuridic", text(R.id.et_ricerca));
        // After back, the search text is kept, and the count label only reappears after a wait, so
        // the results come back asynchronously.
        waitUntil(() -> view(R.id.tw_risultati).getVisibility() == View.VISIBLE);
        assertEquals("Documenti Trovati (2)", text(R.id.tw_risultati));
    }

    /** Changes the app's copy of the database, as a later asset could hold it. */
    private void sql(String statement) {
        // Opening and closing through DbAdapter first makes sure the app's database file exists
        // before this opens it read-write.
        openDb().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("icodici").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(statement);
        db.close();
    }

    @Test
    public void lawListsSurviveAGroupThatFailsToLoad() {
        // Law 3 is moved into the first group with no data value. The group still opens its
        // favourite law, but the law list built for it is empty, and back then reports the error.
        sql("UPDATE leggi SET grupid = 1, data = NULL WHERE legid = 3");
        startCodici();
        openGroup(0);
        assertEquals(0, activity.getCurrentView());
        assertEquals(0, ((ListView) view(R.id.disposizioni_list)).getAdapter().getCount());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals("Errore nella creazione della lista provvedimenti!", toast());
        // After that error, a tap on the list still opens the law list screen, so the failure does
        // not stop navigation.
        tapItem(view(R.id.disposizioni_list), 0);
        assertEquals(3, activity.getCurrentView());
    }

    @Test
    public void lawListSwitchesLaw() {
        openLaw(2);
        // From law 2's navigation, row 1 of the law list switches to Legge abrogata while staying
        // on the law navigation screen.
        tapItem(view(R.id.disposizioni_list), 1);
        assertEquals(0, activity.getCurrentView());
        assertEquals("Legge abrogata", text(R.id.title));
    }

    @Test
    public void articleIndexPagesBySud1AndOpensArticles() throws Exception {
        openLaw(1);
        // The index shows one top division at a time: first Libro I, with its Titolo groups and
        // their articles.
        loadIndex(() -> view(R.id.btn_indice).performClick());
        assertEquals(2, activity.getCurrentView());
        assertEquals("Libro I", text(R.id.sud1_bar));
        ExpandableListView index = view(R.id.expandableIndiceArticoliView);
        assertEquals(2, index.getExpandableListAdapter().getGroupCount());
        assertEquals("Titolo I", index.getExpandableListAdapter().getGroup(0));
        View child = index.getExpandableListAdapter().getChildView(1, 0, true, null, index);
        assertEquals("2bis", ((TextView) child.findViewById(R.id.num_art_label)).getText().toString());
        assertEquals("Persone giuridiche", ((TextView) child.findViewById(R.id.art_label)).getText().toString());

        // Left on the first page and right on the last page give a toast and load nothing. Only a
        // real page change goes through loadIndex.
        click(R.id.freccia_l);
        assertEquals("Non ci sono altri elementi", toast());
        loadIndex(() -> view(R.id.freccia_r).performClick());
        assertEquals("Libro II ", text(R.id.sud1_bar));
        View letter = index.getExpandableListAdapter().getChildView(0, 1, true, null, index);
        // A letter suffix is shown in upper case here, as 3A, while 2bis stays in lower case.
        assertEquals("3A", ((TextView) letter.findViewById(R.id.num_art_label)).getText().toString());
        click(R.id.freccia_r);
        assertEquals("Non ci sono altri elementi", toast());

        // On the Libro II page, group 1 child 0 is article 4. Clicking it by its flat list
        // position opens the article.
        index.performItemClick(null, index.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        idle();
        assertEquals(4, activity.getCurrentView());
        assertTrue(articleText().contains("contratto &egrave; l'accordo"));
        // Back from an article opened through the index reloads the index on the page it came
        // from, Libro II.
        loadIndex(() -> activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, activity.getCurrentView());
        assertEquals("Libro II ", text(R.id.sud1_bar));
    }

    @Test
    public void articleIndexShowsARowWithoutArticlesEmpty() throws Exception {
        // Clearing article 4's sud3 leaves Titolo II as a group with no children rather than
        // dropping it from the index.
        sql("UPDATE articoli SET sud3 = NULL WHERE artid = " + ART_4);
        openLaw(1);
        loadIndex(() -> view(R.id.btn_indice).performClick());
        loadIndex(() -> view(R.id.freccia_r).performClick());
        ExpandableListView index = view(R.id.expandableIndiceArticoliView);
        assertEquals("Titolo II", index.getExpandableListAdapter().getGroup(1));
        assertEquals(0, index.getExpandableListAdapter().getChildrenCount(1));
    }
}
