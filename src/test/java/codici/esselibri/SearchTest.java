/*
 * Tests searching, both across all laws from the search screen and inside one law's navigation.
 * The advanced options narrow a search by group or law, by text or notes, and by an article range
 * that is checked before the search starts. Every search goes through results, which waits for the
 * worker and collects the listed artids in order.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import codici.esselibri.activity.R;
import codici.esselibri.model.bean.ArticoloBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Runs the search of the current view and returns the artids it lists. */
    private List<Long> results(int list, Runnable start) throws Exception {
        // Resetting the toast and hiding the count label make both wait signals fresh, so a
        // previous search's count or toast cannot end the wait early.
        ShadowToast.reset();
        View count = view(R.id.tw_risultati);
        count.setVisibility(View.GONE);
        start.run();
        waitUntil(() -> count.getVisibility() == View.VISIBLE || "Nessun risultato trovato".equals(toast()));
        List<Long> ret = new ArrayList<>();
        // If the count is not visible, the no-result toast is what ended the wait, and an empty
        // list is returned.
        if (count.getVisibility() != View.VISIBLE) return ret;
        ListView lw = view(list);
        for (int i = 0; i < lw.getAdapter().getCount(); i++) ret.add(((ArticoloBean) lw.getAdapter().getItem(i)).getArtid());
        // The count label must match the number of listed rows.
        assertEquals("Documenti Trovati (" + ret.size() + ")", text(R.id.tw_risultati));
        return ret;
    }

    private List<Long> inLaw(String words) throws Exception {
        type(R.id.et_ricerca, words);
        return results(R.id.naviga_provvedimento_result_list, () -> click(R.id.btn_cercaTestuale));
    }

    private List<Long> everywhere(String words) throws Exception {
        return results(R.id.items_list, () -> search(words));
    }

    private void search(String words) {
        EditText field = view(R.id.et_search_text);
        field.setText(words);
        // This field starts its search from the keyboard's search action, not from a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    private void choose(String entry) {
        Spinner spinner = view(R.id.spinner_gruppi);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Entries are compared after trimming, since they may carry surrounding spaces. If
            // several entries match, the last one stays selected.
            if (spinner.getAdapter().getItem(i).toString().trim().equals(entry)) spinner.setSelection(i);
        }
        idle();
    }

    @Test
    public void searchesAllLawsAndOpensHits() throws Exception {
        startCodici();
        // The search key opens the search screen with its search row visible.
        key(KeyEvent.KEYCODE_SEARCH);
        assertEquals(8, activity.getCurrentView());
        assertEquals(View.VISIBLE, view(R.id.search_row).getVisibility());
        assertEquals(List.of(ART_3, ART_II), everywhere("termine"));
        ListView list = view(R.id.items_list);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("II", ((TextView) row.findViewById(R.id.tv_risultati_ricerca_num)).getText().toString());
        // A hit shows its law's abbreviation between dashes.
        assertEquals(" - l.proc. - ", ((TextView) row.findViewById(R.id.tv_risultati_ricerca_abbr)).getText().toString());

        tapItem(list, 1);
        assertEquals(ART_II, activity.articoloTmp.getArtid());
        assertTrue(shadowOf(activity.wvArticolo).getLastLoadDataWithBaseURL().data
                .contains("<span style='background-color: yellow'>termine</span>"));
        // Back from a hit returns to the search screen and keeps the typed words.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(8, activity.getCurrentView());
        assertEquals("termine", text(R.id.et_search_text));

        search(" ");
        // Input of only spaces is refused with a toast.
        assertEquals("Inserire una o pi\u02d8 parole", toast());
    }

    @Test
    public void advancedSearchKeepsToTheChosenGroupOrLawAndKind() throws Exception {
        startCodici();
        chooseMenu("Ricerca");
        click(R.id.btn_avanzata);
        // Choosing a single law shows the range toggle. Choosing a group such as Codice Civile
        // hides it.
        choose("Legge sul procedimento");
        assertEquals(View.VISIBLE, view(R.id.tbtn_da_a_ricerca).getVisibility());
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_II), everywhere("termine"));

        click(R.id.btn_avanzata);
        choose("Codice Civile");
        assertEquals(View.INVISIBLE, view(R.id.tbtn_da_a_ricerca).getVisibility());
        // tbtn_note limits the search to notes and tbtn_testo to article text, as the two results
        // that follow show.
        click(R.id.tbtn_note);
        click(R.id.btn_fatto);
        assertEquals(List.of(), everywhere("termine"));
        assertEquals(List.of(ART_2), everywhere("giurisprudenza"));

        click(R.id.btn_avanzata);
        // Scegli... drops the group or law choice, so the search spans all laws again, now limited
        // to article text.
        choose("Scegli...");
        click(R.id.tbtn_testo);
        click(R.id.btn_fatto);
        assertEquals(List.of(), everywhere("giurisprudenza"));
        assertEquals(List.of(ART_3), everywhere("adempiere"));
    }

    @Test
    public void lawSearchKeepsToTextOrNotes() throws Exception {
        openLaw(1);
        click(R.id.btn_avanzata);
        // While the advanced panel is open, the law search button is disabled.
        assertTrue(!view(R.id.btn_cercaTestuale).isEnabled());
        click(R.id.tbtn_note);
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_2), inLaw("capacit"));
        click(R.id.btn_avanzata);
        click(R.id.tbtn_testo);
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_1), inLaw("capacit"));
        assertEquals(List.of(), inLaw("giurisprudenza"));
        assertEquals("Nessun risultato trovato", toast());
        click(R.id.btn_avanzata);
        // tbtn_testo_note searches text and notes together, so both articles come back.
        click(R.id.tbtn_testo_note);
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_1, ART_2), inLaw("capacit"));
    }

    /** The law navigation's range: "Avanzata", the range toggle on, from and to, "Fatto". */
    private void range(String da, String a) {
        click(R.id.btn_avanzata);
        // The toggle is clicked only when it is off, because each click flips it.
        if (!((ToggleButton) view(R.id.tbtn_da_a)).isChecked()) click(R.id.tbtn_da_a);
        type(R.id.et_da, da);
        type(R.id.et_a, a);
        click(R.id.btn_fatto);
    }

    @Test
    public void rangeIsCheckedAndBoundsTheLawSearch() throws Exception {
        openLaw(1);
        range("2", "3");
        // A range of 2 to 3 includes 2 bis and leaves out article 4. A Roman start with an empty
        // end is accepted and reaches article 4.
        assertEquals(List.of(ART_2_BIS), inLaw("giuridic"));
        assertEquals(List.of(ART_3), inLaw("contratto"));
        range("II", "");
        assertEquals(List.of(ART_3, ART_4), inLaw("contratto"));

        // A reversed range, a missing start and a number with stray characters are each refused
        // when the search is started.
        range("5", "3");
        inLawRejected("giuridic");
        range("", "3");
        inLawRejected("giuridic");
        range("2?", "3");
        inLawRejected("giuridic");
    }

    private void inLawRejected(String words) {
        // If the latest dialog has not changed, no progress dialog was opened, so the search never
        // ran.
        Dialog before = ShadowDialog.getLatestDialog();
        type(R.id.et_ricerca, words);
        click(R.id.btn_cercaTestuale);
        assertEquals("Intervallo selezionato non valido", toast());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rangeBoundsTheSearchInOneLaw() throws Exception {
        startCodici();
        chooseMenu("Ricerca");
        click(R.id.btn_avanzata);
        choose("Legge sul procedimento");
        click(R.id.tbtn_da_a_ricerca);
        // Inside law 2, a range of II to II keeps only article II.
        type(R.id.et_da_ricerca, "II");
        type(R.id.et_a_ricerca, "II");
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_II), everywhere("procedimento"));

        click(R.id.btn_avanzata);
        type(R.id.et_da_ricerca, "3");
        type(R.id.et_a_ricerca, "1");
        click(R.id.btn_fatto);
        ShadowToast.reset();
        search("procedimento");
        // showedToast looks at every toast shown since the reset, not only the latest one.
        assertTrue(ShadowToast.showedToast("Intervallo selezionato non valido"));

        click(R.id.btn_avanzata);
        click(R.id.tbtn_da_a_ricerca);
        click(R.id.btn_fatto);
        // With the range turned off, both matching articles of law 2 come back.
        assertEquals(List.of(ART_II, ART_III), everywhere("procedimento"));
        click(R.id.btn_avanzata);
        click(R.id.tbtn_da_a_ricerca);
        // The range is toggled on again and then a group is chosen, which hides the range, and the
        // same two hits come back, so the range does not apply to a group.
        choose("Leggi Speciali");
        click(R.id.btn_fatto);
        assertEquals(List.of(ART_II, ART_III), everywhere("procedimento"));
    }
}
