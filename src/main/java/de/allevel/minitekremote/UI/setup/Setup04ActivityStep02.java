/*
 * Shows the old-firmware dialog on every resume of a setup_04 screen. Its button or the back key
 * returns to Setup01, with the back key also clearing the activities above it.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

public class Setup04ActivityStep02 extends MenuActivity {

    
    public static Setup04ActivityStep02 _instance;
    
    private static final int DIALOG_MINITEKFOUNDBUTOLDFIRMWARE_ID = 3;
	
	@Override
    public void onAttachedToWindow() {
	  super.onAttachedToWindow();
	  Window window = getWindow();
	  window.setFormat(PixelFormat.RGBA_8888);
    }
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        _instance = this;
        Globals._instance.log("Setup04ActivityStep02");
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        setContentView(R.layout.setup_04);
        // Runs on each resume; after the first time the managed dialog is reused rather than
        // rebuilt.
        showDialog(DIALOG_MINITEKFOUNDBUTOLDFIRMWARE_ID);
    }

   @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog dialog;
        
        switch (id) {
    	    case DIALOG_MINITEKFOUNDBUTOLDFIRMWARE_ID:
    	    	dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_minitekpairedbutoldfirmeware_title)
                .setMessage(R.string.dialog_minitekpairedbutoldfirmeware_text)
                .setPositiveButton(R.string.dialog_minitekpairedbutoldfirmeware_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	MyApplication.performHapticFeedback();
                    	
                    	// Starts Setup01 without FLAG_ACTIVITY_CLEAR_TOP, unlike the back key, and
                    	// closes this screen.
                    	Intent intent = new Intent(MyApplication.ctx, Setup01Activity.class);
                		startActivity(intent);
                		finish();
                    	
				
                    }
                })
                .create();
    	    	break;
    	    	
    	   
    	    default:
    	        dialog = null;
        }
        return dialog;
    }
    
    @Override
    public void onBackPressed() {
    	Globals.l("Setup04Activity onBackPressed");
    	MyApplication.performHapticFeedback();
    	super.onBackPressed();
    	Intent i= new Intent();
    	// FLAG_ACTIVITY_CLEAR_TOP drops the activities above an existing Setup01 so setup restarts
    	// from its first screen.
    	i.setClass(this,Setup01Activity.class);
    	i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    	finish();
    }
   
}
