/*
 * Base for managers that fill a CodiciActivity's screen and handle its clicks: each subclass gets
 * the hosting activity through getAppContext and supplies its root view, label and image.
 */
package codici.esselibri.manager;

import android.app.Activity;
import android.view.View;

import codici.esselibri.activity.CodiciActivity;

public abstract class ActivityViewManager implements View.OnClickListener {

	private static final String TAG = ActivityViewManager.class.getName();
	private CodiciActivity appContext;
	

	public ActivityViewManager(Activity appContext) {
		// The cast requires the activity passed in to be a CodiciActivity; any other Activity
		// makes construction fail with ClassCastException.
		this.setAppContext((CodiciActivity) appContext);
	}
	
	protected void setAppContext(CodiciActivity appContext) {
		this.appContext = appContext;
	}
	
	protected CodiciActivity getAppContext() {
		return appContext;
	} 

	protected abstract void setLabel();
	
	protected abstract void setImage();
	
	public abstract View getView();
	
}
