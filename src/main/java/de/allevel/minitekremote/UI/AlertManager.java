/*
 * Builds and shows confirmation dialogs that switch demo mode on or off. Each public show method
 * passes a dialog id to createDialog, which stores the caller's delegate and sets a title, a
 * message and two buttons. The positive button writes the demo-mode preference and
 * Globals._demoMode before calling the delegate. The negative button only calls the delegate. Both
 * buttons clear the delegate afterwards. Because the delegate is held in a single static field,
 * opening a second dialog before the first is answered replaces it.
 */
package de.allevel.minitekremote.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.utils.Globals;

/*
 * Alert dialog manager
 */
public class AlertManager {
	public static final int DIALOG_MINITEKNOTCONNECTED_ID = 0;
	public static final int DIALOG_ACTIVATE_DEMOMODE_ID = 1;
	public static final int DIALOG_DEACTIVATE_DEMOMODE_ID = 2;
	
	/**
	 * Static and shared by all dialogs; set by each createDialog call and cleared after each
	 * button click.
	 */
	private static AlertButtonTouched _delegate;
	
	public static void showDialogActivateDemoMode(Context context, AlertButtonTouched delegate){
		AlertManager.createDialog(DIALOG_ACTIVATE_DEMOMODE_ID, context, delegate);
	}
	
	public static void showDialogDeactivateDemoMode(Context context, AlertButtonTouched delegate){
		AlertManager.createDialog(DIALOG_DEACTIVATE_DEMOMODE_ID, context, delegate);
	}
	
	private static void createDialog(int id, Context context, AlertButtonTouched inDelegate){
		Globals.l("createDialog");
		
		AlertDialog alert = null;
		_delegate = inDelegate;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		switch (id) {
			case DIALOG_ACTIVATE_DEMOMODE_ID:
				builder.setTitle(MyApplication.ctx.getResources().getString(R.string.demomode_activate));
		    	builder.setMessage(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_activate_text)); 
		    	
		    	// activate button
		    	builder.setPositiveButton(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_activate_text_buton_activate),
			    	new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	SharedPreferences.Editor editor = Globals.mSettings.edit();
						    editor.putBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, true);
						    // The preference keeps the choice across restarts, and
						    // Globals._demoMode mirrors it for the running process.
						    editor.commit();
						    Globals._demoMode = true;
						    
						    _delegate.positiveButtonTouched();
						    
						    // Cleared so the static field holds no reference to the caller once
						    // the dialog is answered.
						    _delegate = null;
					    }
				    }
		    	);
		    	
		    	// cancel Button
		    	builder.setNegativeButton(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_activate_text_buton_cancel), 
		    		new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	// Cancel leaves the demo mode setting and Globals._demoMode unchanged.
					    	_delegate.negativeButtonTouched();
					    	_delegate = null;
					    }
				    }
		    	);
			break;
			case DIALOG_DEACTIVATE_DEMOMODE_ID:
				builder.setTitle(MyApplication.ctx.getResources().getString(R.string.demomode_deactivate));
		    	builder.setMessage(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_deactivate_text)); 
		    	
		    	// deactivate button
		    	builder.setPositiveButton(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_deactivate_text_buton_deactivate),
			    	new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	SharedPreferences.Editor editor = Globals.mSettings.edit();
						    editor.putBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, false);
						    editor.commit();
						    // Setting and flag are updated before the delegate runs, so the
						    // callback already sees demo mode off.
						    Globals._demoMode = false;
						    
						    _delegate.positiveButtonTouched();
						    _delegate = null;
					    }
				    }
		    	);
		    	
		    	// cancel Button
		    	builder.setNegativeButton(MyApplication.ctx.getResources().getString(R.string.dialog_demomode_deactivate_text_buton_cancel), 
		    		new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int whichButton) {
					    	_delegate.negativeButtonTouched();
					    	_delegate = null;
					    }
				    }
		    	);
			break;
		}
		// The builder uses the context passed in, while all texts come from the application
		// context.
		alert = builder.create();
		alert.show();
	}
}
