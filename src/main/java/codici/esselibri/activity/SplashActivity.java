/*
 * Shows a splash layout for up to three seconds, then closes itself and starts the next activity
 * by its action string. A background thread waits in 100 ms steps, and a touch can end the wait
 * early through a shared volatile flag. Meanwhile onCreate reads the settings and passes a history
 * cutoff to the database adapter. getImpostazioni must run first, since it fills
 * intervalloCronologia.
 */
package codici.esselibri.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.Window;

import codici.esselibri.model.db.DbAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getName();
    boolean aggiornamento;
    String user ;
    String password;
    String intervalloCronologia;

    /**
     * The UI thread writes this in onTouchEvent and the splash thread reads it, so volatile makes
     * the change visible to the loop.
     */
    protected volatile boolean _active = true;
    protected int _splashTime = 3000;

    public void onCreate(Bundle icicle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        setContentView(R.layout.splash);
        Thread splashTread = new Thread() {
            public void run() {
                try {
                    int waited = 0;
                    while (_active && waited < _splashTime) {
                        sleep(100);
                        // A touch stops the count, and the loop exits on its next check.
                        if (_active) {
                            waited += 100;
                        }
                    }
                } catch (InterruptedException e) {
                    // do nothing
                } finally {
                    // Runs after a timeout, a touch or an interruption, so the next activity
                    // starts in every case.
                    finish();
                    Intent i = new Intent("codici.esselibri.activity.CodiciActivity");
                    startActivity(i);
                    interrupt();
                }
            }
        };
        splashTread.start();
        getImpostazioni();
        pulisciCronologia(intervalloCronologia);
    }

    public boolean onTouchEvent(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            _active = false;
        }
        // Returning true consumes every touch event, but only a press ends the splash.
        return true;
    }

    private void pulisciCronologia(String intervalloCronologia) {
        DbAdapter db = DbAdapter.getInstance(this);
        // A stored value that is not a whole number throws NumberFormatException here.
        int intervallo = Integer.parseInt(intervalloCronologia);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // With the default "7", the cutoff is now minus 7 days, formatted to the second.
        cal.add(Calendar.DATE, -intervallo);
        String data_insert = sdf.format(cal.getTime());
        db.open();
        db.cleanCronologia(data_insert);
        db.close();
    }
    public void getImpostazioni(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        this.aggiornamento=prefs.getBoolean("aggiornamentoPref", false);
        this.intervalloCronologia= prefs.getString("intervalloCronologiaPref", "7");
        this.user = prefs.getString("userPref", "Campo Vuoto");
        this.password = prefs.getString("passwordPref", "Campo Vuoto");
    }
}
