/*
 * Settings screen shown from the Impostazioni menu item; it hides the window title and lists the
 * preferences from R.xml.preferences.
 */
package codici.esselibri.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Window;

public class ImpostazioniActivity extends PreferenceActivity {
						
	private static final String TAG = ImpostazioniActivity.class.getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    			
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}

}
