/*
 * Tests which screen each action leads to, reading CodiciActivity's current view number after menu
 * items, after the back key on each screen and after a rotation to landscape. The numbers used
 * are: 0 law navigation, 1 home, 2 article index, 3 law list, 4 article, 5 favourites, 6 history,
 * 8 search and 9 annotations.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.Surface;
import android.widget.GridView;

import codici.esselibri.activity.CodiciActivity;
import codici.esselibri.activity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MovingTest extends AppTest {

    @Test
    public void menuOpensEachViewWithDetailItemsOnlyOnTheArticle() {
        startCodici();
        String[][] items = {{"Ricerca", "8"}, {"Preferiti", "5"}, {"Cronologia", "6"}, {"Codici", "1"}};
        for (String[] item : items) {
            // menu() prepares the menu afresh each time, so the absence of Annotazioni is checked
            // on every screen before an article has been opened.
            assertNull(menuItem("Annotazioni"));
            chooseMenu(item[0]);
            assertEquals(item[0], Integer.parseInt(item[1]), activity.getCurrentView());
        }
        assertNull(menuItem("Zoom In"));

        goToArticle(1, "2");
        assertNotNull(menuItem("Annotazioni"));
        chooseMenu("Zoom In");
        chooseMenu("Zoom Out");
        // Zooming in and then out keeps the article screen open.
        assertEquals(4, activity.getCurrentView());
        chooseMenu("Annotazioni");
        assertEquals(9, activity.getCurrentView());
        // On the annotations screen the zoom items are gone again.
        assertNull(menuItem("Zoom Out"));
    }

    @Test
    public void backKeyGoesWhereTheViewSays() throws Exception {
        startCodici();
        openGroup(1);
        tapItem(view(R.id.disposizioni_list), 0);
        loadIndex(() -> view(R.id.btn_indice).performClick());
        // From the article index, back goes first to law navigation, then to the law list, then to
        // home.
        int[] expected = {0, 3, 1};
        for (int view : expected) {
            key(KeyEvent.KEYCODE_BACK);
            assertEquals(view, activity.getCurrentView());
        }
        // On each of these screens, back returns to home.
        for (String item : new String[] {"Ricerca", "Preferiti", "Cronologia"}) {
            chooseMenu(item);
            key(KeyEvent.KEYCODE_BACK);
            assertEquals(item, 1, activity.getCurrentView());
        }
        goToArticle(1, "2");
        chooseMenu("Annotazioni");
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(4, activity.getCurrentView());
    }

    @Test
    public void rotationSwapsHeaderAndGridColumns() {
        // The controller is kept so that the configuration change reaches the same activity.
        ActivityController<CodiciActivity> controller = Robolectric.buildActivity(CodiciActivity.class).setup();
        activity = controller.get();
        assertEquals(2, ((GridView) view(R.id.home_list)).getNumColumns());

        // The resource qualifiers, the display rotation and the configuration are all changed, so
        // resources resolve to their land variants and the activity receives a landscape
        // configuration.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        idle();
        // In landscape the header uses its landscape drawable, and the grid grows from two columns
        // to three.
        assertEquals(R.drawable.testatacontitolo_landscape, shadowOf(view(R.id.function_bar_layout).getBackground()).getCreatedFromResId());
        assertEquals(3, ((GridView) view(R.id.home_list)).getNumColumns());
    }
}
