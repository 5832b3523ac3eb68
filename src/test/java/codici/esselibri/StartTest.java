/*
 * Robolectric tests that drive start-up and the settings screen against the app's database and
 * preferences. Each test seeds data through DbAdapter, closes it and calls newProcess() before
 * building the activity under test, so the checks read what the earlier writes left behind. The
 * splash test polls for the next started activity because the hand-over may come up to two seconds
 * after the touch. The settings test keeps the CodiciActivity controller so it can pause and
 * resume it and see the toolbar change that follows the saved preference.
 */
package codici.esselibri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import codici.esselibri.activity.CodiciActivity;
import codici.esselibri.activity.ImpostazioniActivity;
import codici.esselibri.activity.R;
import codici.esselibri.activity.SplashActivity;
import codici.esselibri.model.db.DbAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    /**
     * Formats a timestamp the given number of days before now, in the form passed to
     * updateArticoloCronologia. The int days is promoted to long against 86400000L ms per day, so
     * 10 days gives 864000000 ms without int overflow.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    @Test
    public void splashHandsOverAndDropsOldHistory() throws Exception {
        // One visit is ten days old and one is two days old. After the splash only ART_2 is
        // expected to remain, which fits the default history interval of "7" asserted in the
        // settings test.
        DbAdapter db = openDb();
        db.updateArticoloCronologia(daysAgo(10), ART_1);
        db.updateArticoloCronologia(daysAgo(2), ART_2);
        db.close();
        newProcess();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View content = splash.findViewById(android.R.id.content);
        // The first child of the content view is expected to be the splash image.
        assertTrue(((android.view.ViewGroup) content).getChildAt(0) instanceof ImageView);
        // A touch at (10, 10) is the event this test uses to start the hand-over.
        splash.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Intent next = null;
        // Polls at most 20 times at 100 ms, giving about 2 s, and stops as soon as an intent
        // appears.
        for (int i = 0; i < 20 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("the splash handed over within 2 s of a touch", next);
        assertTrue(splash.isFinishing());
        // The intent is resolved through the package manager instead of reading its component, so
        // the check holds whether the intent names CodiciActivity directly or reaches it through a
        // filter.
        assertEquals(CodiciActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        db = openDb();
        // In the history cursor, column 1 holds the artid.
        Cursor history = db.getCronologia();
        assertEquals(1, history.getCount());
        history.moveToFirst();
        assertEquals(ART_2, history.getLong(1));
        history.close();
        db.close();
    }

    @Test
    public void userDataOutlivesTheNextCopy() throws Exception {
        DbAdapter db = openDb();
        db.insertAnnotazione(ART_3, "Da rileggere");
        db.insertArticoloPreferiti(ART_3);
        db.updateArticoloCronologia(daysAgo(0), ART_3);
        // This artid is named missing. It is a favourite before newProcess() but not after, while
        // ART_3's favourite, note and history survive.
        long missing = 10009901001000L;
        db.insertArticoloPreferiti(missing);
        db.close();
        newProcess();

        db = openDb();
        Cursor note = db.getAnnotazioneByArtid(ART_3);
        assertTrue(note.moveToFirst());
        // In the annotation cursor, column 2 holds the note text.
        assertEquals("Da rileggere", note.getString(2));
        note.close();
        assertTrue(db.isArticoloPreferito(ART_3));
        assertFalse(db.isArticoloPreferito(missing));
        Cursor history = db.getCronologia();
        assertEquals(1, history.getCount());
        history.close();
        db.close();
    }

    @Test
    public void settingsOpenSaveAndShowTheRefreshButton() {
        ActivityController<CodiciActivity> controller = Robolectric.buildActivity(CodiciActivity.class).setup();
        activity = controller.get();
        // With default settings the right toolbar button starts hidden.
        assertEquals(View.INVISIBLE, activity.functionRight.getVisibility());
        chooseMenu("Impostazioni");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImpostazioniActivity.class.getName(), intent.getComponent().getClassName());

        ImpostazioniActivity settings = Robolectric.buildActivity(ImpostazioniActivity.class, intent).setup().get();
        // The screen is expected to hold four preferences, with the history interval defaulting to
        // "7".
        assertEquals(4, settings.getPreferenceScreen().getPreferenceCount());
        assertEquals("7", ((ListPreference) settings.findPreference("intervalloCronologiaPref")).getValue());
        ListView list = settings.findViewById(android.R.id.list);
        // Clicking list position 0 toggles aggiornamentoPref. The next two assertions check that
        // it is set both on the widget and in the default SharedPreferences.
        list.performItemClick(null, 0, 0);
        assertTrue(((CheckBoxPreference) settings.findPreference("aggiornamentoPref")).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("aggiornamentoPref", false));

        // Pausing and resuming the main activity is what the test relies on to show the refresh
        // button with the rotate icon.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.functionRight.getVisibility());
        assertEquals(R.drawable.ic_menu_rotate, shadowOf(activity.functionRight.getBackground()).getCreatedFromResId());
        // The refresh click is expected to end in the server-access toast, not a crash.
        activity.functionRight.performClick();
        assertEquals("Impossibile accedere al server", toast());
    }
}
