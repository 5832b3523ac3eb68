/*
 * Base class for the app's Robolectric tests. Before each test it clears the DbAdapter and Util
 * singletons and the saved navigation and search states, so every test starts as a fresh process
 * would. Helpers start CodiciActivity, click views, type text, press keys, tap list items and run
 * menu items, and each one drains the main looper so the UI has finished reacting before the test
 * asserts. Work on worker threads is awaited with waitUntil. openLaw and goToArticle chain these
 * helpers into the usual route to a law or an article.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import codici.esselibri.activity.CodiciActivity;
import codici.esselibri.activity.R;
import codici.esselibri.model.db.DbAdapter;
import codici.esselibri.util.RB;
import codici.esselibri.util.Util;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts each test as a new process does, and drives CodiciActivity as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Articles of the sample database. */
    static final long ART_1 = 10000101001000L, ART_2 = 10000201001000L, ART_2_BIS = 10000202001000L,
            ART_3 = 10000301001000L, ART_3_A = 10000301011000L, ART_4 = 10000401001000L,
            ART_I = 20000101000000L, ART_II = 20000201000000L, ART_III = 20000301000000L;

    /**
     * Set by startCodici and read by view, key and the menu helpers, so a test must start the
     * activity before it uses them.
     */
    protected CodiciActivity activity;
    /**
     * Caches the options menu for the current test. newProcess resets it, so it is never built
     * against an earlier test's activity.
     */
    private Menu menu;

    @Before
    public void newProcess() throws Exception {
        // Each of these classes keeps its singleton in a static field named instance. Nulling it
        // drops the object a previous test left behind, so state cannot leak between tests.
        for (Class<?> c : new Class<?>[] {DbAdapter.class, Util.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // These saved states are reached through a static and would otherwise make a new activity
        // restore a previous test's screen.
        RB.data.navigaProvvedimentoStatus = null;
        RB.data.ricercaStatus = null;
        menu = null;
    }

    protected CodiciActivity startCodici() {
        activity = Robolectric.buildActivity(CodiciActivity.class).setup().get();
        return activity;
    }

    /**
     * Opens the app's database helper directly, for tests that read or change rows. The caller
     * must close it.
     */
    protected DbAdapter openDb() {
        DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication());
        db.open();
        return db;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets worker threads and the main looper run until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give a worker about ten seconds. The condition is checked
        // after each looper run, so results that workers post back to the main thread are seen.
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        // Reached only when the condition never held, so the test fails instead of hanging.
        fail("timed out");
    }

    /**
     * The unchecked cast lets callers assign the view to its concrete type. A wrong type fails
     * with ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /** Taps what loads an article index page, read on a worker thread, and waits until it shows. */
    protected void loadIndex(Runnable tap) throws InterruptedException {
        tap.run();
        // Read right after the tap, the latest dialog is the progress dialog that the tap opened.
        // When it closes, the index has finished loading.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        // Builds the row view through the adapter and passes the list's own item id, as a real
        // touch would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        idle();
    }

    protected void key(int keyCode) {
        // Calls the activity's handler directly, so only its onKeyDown logic runs and the event
        // never passes through the window.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        idle();
    }

    /** The options menu as the window makes it: created once, prepared each time it opens. */
    protected Menu menu() {
        // The menu is created once per test so item state survives between calls. It is prepared
        // again on every call, so the items the activity shows or hides match the current view.
        if (menu == null) {
            menu = new MenuBuilder(activity);
            activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        }
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    protected MenuItem menuItem(String title) {
        Menu m = menu();
        for (int i = 0; i < m.size(); i++) {
            // contentEquals compares against the title as a CharSequence, which need not be a
            // String. When no item has the title, null is returned.
            if (title.contentEquals(m.getItem(i).getTitle())) return m.getItem(i);
        }
        return null;
    }

    protected void chooseMenu(String title) {
        // If the prepared menu has no item with this title, menuItem returns null and this line
        // throws, which fails the test.
        menu().performIdentifierAction(menuItem(title).getItemId(), 0);
        idle();
    }

    /** Home, then the group at the given grid position. */
    protected void openGroup(int position) {
        AdapterView<?> grid = view(R.id.home_list);
        tapItem(grid, position);
    }

    /** Opens the law navigation of law 1 (group 1's favourite) or law 2 (first of group 2). */
    protected void openLaw(int legid) {
        // An activity that is already running is reused, so a test can open several laws in turn.
        if (activity == null) startCodici();
        chooseMenu("Codici");
        // Grid positions start at zero, so law 1 opens position 0 and law 2 opens position 1.
        openGroup(legid - 1);
        // The group at position 1 has no favourite law, so its law list appears instead, and its
        // first row is law 2.
        if (legid == 2) tapItem(view(R.id.disposizioni_list), 0);
        // View 0 is the law navigation screen.
        assertEquals(0, activity.getCurrentView());
    }

    protected void goToArticle(int legid, String number) {
        openLaw(legid);
        type(R.id.et_artnum, number);
        click(R.id.btn_vaiArticolo);
    }
}
