/*
 * Robolectric tests for the user data kept beside articles: favourites, history and annotations.
 * Each test moves through the UI with the AppTest helpers and asserts on toasts, toolbar icons,
 * list rows and the view index from getCurrentView(). It then opens DbAdapter directly to confirm
 * what was stored. The private helpers read the items list through its adapter. contextMenu
 * long-presses a row and picks a dialog item by its title.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import codici.esselibri.activity.R;
import codici.esselibri.model.db.DbAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class UserDataTest extends AppTest {

    /**
     * Returns the drawable resource a view's background was created from, so icon changes can be
     * compared with R.drawable constants.
     */
    private int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /**
     * Builds the row through the adapter instead of reading a laid-out child, so any position the
     * adapter holds can be read.
     */
    private String rowText(int position, int id) {
        ListView list = view(R.id.items_list);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Long press on a row, then the context menu's item with that title. */
    private void contextMenu(int position, String title) {
        ListView list = view(R.id.items_list);
        // getChildAt counts only laid-out rows, so position must be a visible row.
        list.getChildAt(position).performLongClick();
        idle();
        // The long press must have shown the menu dialog before it is fetched as the latest
        // dialog.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = menu.getListView().getAdapter();
        // Every item whose text equals the title is clicked. If none matches, nothing happens and
        // the caller's following assertions fail.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItem(i).toString().equals(title)) shadowOf(menu).clickOnItem(i);
        }
        idle();
    }

    private int rows() {
        // Counts adapter rows rather than visible children, so rows off screen are included.
        return ((ListView) view(R.id.items_list)).getAdapter().getCount();
    }

    @Test
    public void starAddsFavouriteThatTheListOpensAndRemoves() {
        // Article "2" of code 1 is ART_2, as the artid check after the tap confirms.
        goToArticle(1, "2");
        Button star = activity.functionRight;
        assertEquals(R.drawable.ic_menu_star_white, icon(star));
        star.performClick();
        assertEquals("L'articolo è stato aggiunto ai Preferiti", toast());
        assertEquals(R.drawable.ic_menu_star_y, icon(star));

        chooseMenu("Preferiti");
        // View index 5 is the favourites list; index 4, reached through "Apri", is the article
        // view.
        assertEquals(5, activity.getCurrentView());
        assertEquals(1, rows());
        assertEquals("2", rowText(0, R.id.tv_risultati_ricerca_num));
        // The abbreviation column carries " - " on both sides.
        assertEquals(" - c.c. - ", rowText(0, R.id.tv_risultati_ricerca_abbr));
        assertEquals("Maggiore eta", rowText(0, R.id.tv_risultati_ricerca_label));
        tapItem(view(R.id.items_list), 0);
        assertEquals(ART_2, activity.articoloTmp.getArtid());
        // Back from an article opened from the list returns to that list.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(5, activity.getCurrentView());

        contextMenu(0, "Apri");
        assertEquals(4, activity.getCurrentView());
        key(KeyEvent.KEYCODE_BACK);
        contextMenu(0, "Rimuovi dai Preferiti");
        assertEquals(0, rows());
        DbAdapter db = openDb();
        assertFalse(db.isArticoloPreferito(ART_2));
        db.close();

        goToArticle(1, "2");
        // Two clicks add and then remove the favourite, so the last toast is the removal message
        // and the star is white again.
        activity.functionRight.performClick();
        activity.functionRight.performClick();
        assertEquals("L'articolo è stato rimosso dai Preferiti", toast());
        assertEquals(R.drawable.ic_menu_star_white, icon(activity.functionRight));
    }

    @Test
    public void historyListsVisitsNewestFirstAndClears() {
        startCodici();
        DbAdapter db = openDb();
        // An earlier timestamp for ART_1 makes the visit to article "3" the newer one, so "3"
        // lists first.
        db.updateArticoloCronologia("2026-01-01 10:00:00", ART_1);
        db.close();
        goToArticle(1, "3");

        chooseMenu("Cronologia");
        // Index 6 is the history list, where the right button carries the delete icon used below
        // to clear it.
        assertEquals(6, activity.getCurrentView());
        assertEquals(2, rows());
        assertEquals("3", rowText(0, R.id.tv_risultati_ricerca_num));
        assertEquals("1", rowText(1, R.id.tv_risultati_ricerca_num));
        assertEquals(R.drawable.ic_menu_delete, icon(activity.functionRight));

        tapItem(view(R.id.items_list), 1);
        assertEquals(ART_1, activity.articoloTmp.getArtid());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(6, activity.getCurrentView());

        // Removes the older entry at position 1, leaving one row.
        contextMenu(1, "Rimuovi dalla Cronologia");
        assertEquals(1, rows());
        // The delete button clears all history, which the toast, the row count and a fresh cursor
        // all confirm.
        activity.functionRight.performClick();
        idle();
        assertEquals("Tutti gli elementi della Cronologia sono stati cancellati", toast());
        assertEquals(0, rows());
        db = openDb();
        Cursor c = db.getCronologia();
        assertEquals(0, c.getCount());
        c.close();
        db.close();
    }

    private void saveAnnotation(String text) {
        // The same button toggles: the first click enables the field and shows "Salva", the second
        // saves whatever was typed.
        click(R.id.modifica);
        assertEquals("Salva", text(R.id.modifica));
        assertTrue(view(R.id.edit_annotazione).isEnabled());
        type(R.id.edit_annotazione, text);
        click(R.id.modifica);
    }

    private String storedAnnotation() {
        DbAdapter db = openDb();
        Cursor c = db.getAnnotazioneByArtid(ART_3);
        // Yields null when no row exists, which is how a deleted annotation is detected.
        String ret = c.moveToFirst() ? c.getString(2) : null;
        c.close();
        db.close();
        return ret;
    }

    @Test
    public void annotationIsAddedChangedAndDeleted() {
        goToArticle(1, "3");
        // Before a note exists the menu shows the plus icon; after saving, it shows the plain
        // attachment icon.
        assertEquals(R.drawable.ic_menu_attachment_plus, shadowOf(menuItem("Annotazioni").getIcon()).getCreatedFromResId());
        chooseMenu("Annotazioni");
        // Index 9 is the annotation editor.
        assertEquals(9, activity.getCurrentView());
        // Saving empty text with no existing note stores nothing. Saving empty text over an
        // existing note deletes it, as at the end of this test.
        saveAnnotation("");
        assertEquals("Nessuna annotazione inserita", toast());
        saveAnnotation("Da rileggere");
        assertEquals("Aggiunta l'annotazione", toast());
        assertEquals("Da rileggere", storedAnnotation());

        key(KeyEvent.KEYCODE_BACK);
        assertEquals(4, activity.getCurrentView());
        assertEquals(R.drawable.ic_menu_attachment, shadowOf(menuItem("Annotazioni").getIcon()).getCreatedFromResId());
        chooseMenu("Annotazioni");
        assertEquals("Modifica", text(R.id.modifica));
        assertEquals("Da rileggere", text(R.id.edit_annotazione));
        saveAnnotation("Rilette");
        assertEquals("Aggiornata l'annotazione", toast());
        assertEquals("Rilette", storedAnnotation());
        saveAnnotation("");
        assertEquals("Cancellata l'annotazione", toast());
        assertEquals(null, storedAnnotation());
    }
}
