/*
 * Tests the article screen reached through goToArticle. It covers the HTML given to the article
 * web view, the header that toggles between short and full division names, the notes panel, the
 * history record, moving by arrow buttons and by swipes, and the links inside the article page.
 * The web view's shadow keeps the last data loaded, and that is what these checks read.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import codici.esselibri.activity.R;
import codici.esselibri.model.db.DbAdapter;

import org.junit.Test;

public class DetailTest extends AppTest {

    private String page(int id) {
        // Returns the HTML last passed to loadDataWithBaseURL on that web view.
        return shadowOf((WebView) view(id)).getLastLoadDataWithBaseURL().data;
    }

    private void touch(View v, int action, float x, long time) {
        // A synthetic event with y fixed at 200. Only x and time vary, which is all that a
        // horizontal swipe or a header tap needs.
        v.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 200, 0));
    }

    private void link(String href) {
        WebView wv = view(R.id.articolo_webview);
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "file:///" + href);
        idle();
    }

    @Test
    public void showsTextHeaderNotesAndRecordsHistory() throws Exception {
        goToArticle(1, "2");
        assertTrue(page(R.id.articolo_webview).contains("src: url('file:///android_asset/fonts/LibreBaskerville-Italic.ttf')"));
        assertTrue(page(R.id.articolo_webview).contains("La maggiore et&agrave; &egrave; fissata"));
        for (String style : new String[] {"Regular", "Bold", "Italic"}) {
            // open throws if a font file is missing from the assets, so this proves that the font
            // files the page's CSS names are present.
            activity.getAssets().open("fonts/LibreBaskerville-" + style + ".ttf").close();
        }

        assertEquals("Libro I\nTitolo I", text(R.id.dettagli_articolo));
        // A touch on the header swaps the short division labels for labels with their titles, and
        // a second touch restores the short form.
        touch(view(R.id.dettagli_articolo), MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals("Libro I - Delle persone\nTitolo I - Delle persone fisiche", text(R.id.dettagli_articolo));
        touch(view(R.id.dettagli_articolo), MotionEvent.ACTION_DOWN, 10, 0);
        assertEquals("Libro I\nTitolo I", text(R.id.dettagli_articolo));

        assertEquals(View.VISIBLE, view(R.id.note_dettagli).getVisibility());
        assertEquals(View.GONE, view(R.id.note_webview).getVisibility());
        click(R.id.note_dettagli);
        assertEquals(View.VISIBLE, view(R.id.note_webview).getVisibility());
        assertTrue(page(R.id.note_webview).contains("giurisprudenza costante"));
        click(R.id.note_dettagli);
        assertEquals(View.GONE, view(R.id.note_webview).getVisibility());

        // Checked after the visit: the first history row holds, in column 1, the artid of the
        // article just shown.
        DbAdapter db = openDb();
        Cursor history = db.getCronologia();
        assertTrue(history.moveToFirst());
        assertEquals(ART_2, history.getLong(1));
        history.close();
        db.close();
    }

    @Test
    public void arrowsAndSwipesMoveBetweenArticles() {
        goToArticle(1, "2");
        click(R.id.freccia_r);
        assertEquals(ART_2_BIS, activity.articoloTmp.getArtid());
        click(R.id.freccia_l);
        assertEquals(ART_2, activity.articoloTmp.getArtid());

        View text = view(R.id.articolo_webview);
        // A leftward drag from x 300 to x 100 within 40 ms counts as a swipe to the next article,
        // here from 2 to 2 bis.
        long t = SystemClock.uptimeMillis();
        touch(text, MotionEvent.ACTION_DOWN, 300, t);
        touch(text, MotionEvent.ACTION_MOVE, 200, t + 20);
        touch(text, MotionEvent.ACTION_UP, 100, t + 40);
        idle();
        assertEquals(ART_2_BIS, activity.articoloTmp.getArtid());

        goToArticle(1, "1");
        // At the first and at the last article the arrow shows a toast, and the current article
        // stays as it is.
        click(R.id.freccia_l);
        assertEquals("Questo Ë il primo articolo del provvedimento.", toast());
        goToArticle(1, "4");
        click(R.id.freccia_r);
        assertEquals("Questo Ë l'ultimo articolo del provvedimento.", toast());
        assertEquals(ART_4, activity.articoloTmp.getArtid());
    }

    @Test
    public void linksOpenArticlesPagesAndNotes() {
        goToArticle(1, "1");
        // h(url) loads the given address in the article view itself.
        link("h('http://localhost/')");
        assertEquals("http://localhost/", shadowOf(activity.wvArticolo).getLastLoadedUrl());
        // On article 1 the note link leaves the notes panel hidden. On article 2, which has notes,
        // the same link shows the panel.
        link("n('1')");
        assertEquals(View.GONE, view(R.id.note_webview).getVisibility());
        // j(artid) jumps to the article with that 14-digit id.
        link("j('10000201001000')");
        assertEquals(ART_2, activity.articoloTmp.getArtid());
        link("n('1')");
        assertEquals(View.VISIBLE, view(R.id.note_webview).getVisibility());
    }

    @Test
    public void headerNamesComeFromTheArticlesOwnLaw() {
        // Law 2's article shows Parte and Capo, not law 1's Libro and Titolo, so the header labels
        // come from each article's own law.
        goToArticle(2, "I");
        assertEquals("Parte I\nCapo I", text(R.id.dettagli_articolo));
    }
}
