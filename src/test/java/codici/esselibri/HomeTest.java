/*
 * Checks the home grid of groups: the number of cells, a null item, a cell with a picture and a
 * cell with a name. It also checks the three ways opening a group can end. An empty group stays on
 * home with a toast, a group without a favourite law shows its law list with a toast, and group 0
 * opens its favourite law directly.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import codici.esselibri.activity.R;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void gridListsGroupsAndOpensThem() {
        startCodici();
        GridView grid = view(R.id.home_list);
        assertEquals(4, grid.getAdapter().getCount());
        // The grid has four cells, and the item at position 2 is null, so getItem can return null
        // for a cell.
        assertNull(grid.getAdapter().getItem(2));
        ViewGroup pictured = (ViewGroup) grid.getAdapter().getView(0, null, grid);
        // In the first cell, the first child carries the group's drawable. In the second cell, the
        // group's name is on the button that is child 1.
        assertEquals(R.drawable.cod1, shadowOf(pictured.getChildAt(0).getBackground()).getCreatedFromResId());
        ViewGroup named = (ViewGroup) grid.getAdapter().getView(1, null, grid);
        assertEquals("Leggi Speciali", ((Button) named.getChildAt(1)).getText().toString());

        openGroup(3);
        assertEquals("Questo gruppo non contiene provvedimenti!", toast());
        assertEquals(1, activity.getCurrentView());

        openGroup(1);
        assertEquals(3, activity.getCurrentView());
        assertEquals("Questo gruppo non ha un provvedimento preferito!", toast());

        chooseMenu("Codici");
        openGroup(0);
        assertEquals(0, activity.getCurrentView());
        assertEquals("Codice civile", text(R.id.title));
    }
}
