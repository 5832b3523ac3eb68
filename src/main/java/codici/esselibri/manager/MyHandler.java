/*
 * Abstract Handler that drives a progress dialog from worker messages: what 0 dismisses it and
 * calls showResults, alerting "Nessun risultato trovato" when that returns false; 1 sets progress
 * from arg1 and shows arg2 as the article count; 2 sets the maximum from arg1. For example what 1
 * with arg1 40 and arg2 12 moves the bar to 40 and shows 12 found. Messages are ignored while no
 * dialog is set. The stopped flag is only exposed through isStopped, stop and start; handleMessage
 * does not read it.
 */
package codici.esselibri.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import codici.esselibri.util.Util;

public abstract class MyHandler extends Handler {
	
	private static final String TAG = MyHandler.class.getName();
	private ProgressDialog progressDialog = null;
	private Context context = null;
	private boolean isStopped = false;

    public MyHandler( Context context ) {
        this.context = context;
        this.progressDialog = null;
    }
    
	public MyHandler( Context context, ProgressDialog progressDialog ) {
    	this.context = context;
        this.progressDialog = progressDialog;
    }
	
	public boolean isStopped() {
		return isStopped;
	}
	
	public void stop() {
		isStopped = true;
	}
	
	public void start() {
		isStopped = false;
	}
	
    @Override
    public void handleMessage( Message msg ) {
       
    	if (progressDialog != null) {
    	    switch ( msg.what ) {
    	        case 0:
    	            progressDialog.dismiss();
    	            if ( !showResults() ) {
    	            	Util.getInstance( context ).alert("Nessun risultato trovato");
    	            }
    	            break;
    	        case 1:
    	            progressDialog.setProgress(msg.arg1);
    	            progressDialog.setMessage("Attendere... Articoli trovati " + msg.arg2);
    	            break;
    	        case 2:
    	            progressDialog.setMax(msg.arg1);
    	            break;
    	        default:
    	            break;
    	    }
    	}
    	
    }
    
    public void setProgressDialog( ProgressDialog progressDialog ) {
    	this.progressDialog = progressDialog;
    }
    
    /**
     * Called on what 0 after the dialog is dismissed; returning false makes the handler show the
     * no-results alert.
     */
    public abstract boolean showResults();
    
}
