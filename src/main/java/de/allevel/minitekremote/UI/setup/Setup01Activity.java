/*
 * First setup step, with two paths: pairing over Bluetooth, or demo mode. With Bluetooth active,
 * the setup button drops the current connection and the notification, clears demo mode, and opens
 * Setup02 with a "launchedFromSetup01" extra. The demo button opens an activate or a deactivate
 * dialog depending on Globals._demoMode. The positive answer goes on to Setup05 if demo mode is
 * then on, and otherwise clears the simulated pairing.
 * BluetoothCommunicationHandler.setupIsRunning is set on create and cleared on back only when the
 * screen was opened from settings.
 */
package de.allevel.minitekremote.UI.setup;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.AlertButtonTouched;
import de.allevel.minitekremote.UI.AlertManager;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

public class Setup01Activity extends MenuActivity implements AlertButtonTouched{

    /**
     * self reference
     */
    public static Setup01Activity _instance;

    /**
     * did we got launched from Settings?
     */
    private boolean launchedFromSettings;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA window pixel format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}    
	
    public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
    	
    	_instance=this;

		// are we launched from Settings? (then we have some special behavior)
		String intentString = getIntent().getStringExtra("launchedFromSettings");
		// Any non-null value of the extra counts; its content is not checked.
		if(intentString!=null){
    		launchedFromSettings=true;
    	}
		
    	Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_SETUPMINITEK_ID;

		BluetoothCommunicationHandler.setupIsRunning=true;
    }
    
    @Override
    public synchronized void onResume() {
    	super.onResume();
    	    	
    	// The layout is set in onResume, so it is inflated again each time the screen returns.
    	setContentView(R.layout.setup_01);
    }
    
    public static void close(){
    	if(_instance!=null)
    		_instance.finish();
	}

   	public void onSetup01ButtonClick(View view) {
	   	if(!antiHammering()){
			// if bluetooth is activated
			if(BluetoothCommunicationHandler.bluetoothIsActivated()){
				MyApplication.performHapticFeedback();
				
		   		// The connection and its status bar notification are removed before pairing
		   		// starts.
		   		BluetoothCommunicationHandler.disconnect();
		   		StatusBarNotificationManager.remove();
						   	
		       	// go to next step in setup	
		   		Globals._demoMode=false;
		   		Intent intent=new Intent();
		    	intent.putExtra("launchedFromSetup01", "yes");
		    	intent.setClass(this, Setup02Activity.class);
		    	// If Setup02 is already in the task, the activities above it are cleared instead
		    	// of a new instance being stacked.
		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent);
			}else{
				CurrentViewControllerActivity.showBluetoothNotAvailable(true);
			}
	   	}
    }

   	public void onSetup01ButtonDemoModeClick(View view) {
	   	if(!antiHammering()){
			MyApplication.performHapticFeedback();
			
			// The dialog shown depends on the demo mode at the time of the tap.
			if(Globals._demoMode)
				AlertManager.showDialogDeactivateDemoMode(view.getContext(), this);
			else
				AlertManager.showDialogActivateDemoMode(view.getContext(), this);
	   	}
    }
    
    // BEGIN AlertButtonTouched methods-->
	public void positiveButtonTouched() {
    	// we are in demo mode, head onwards
		if(Globals._demoMode){
			// Globals._demoMode is read when the button is touched; if it is set, Setup05 starts
			// and this step finishes.
			Intent intent=new Intent();
	    	intent.setClass(MyApplication.ctx, Setup05Activity.class);
	    	startActivity(intent);
	    	finish();
		}else{
			Globals._simulateMiniTekPaired=false;
		}
	}

	public void negativeButtonTouched() {
	}
	// <--END AlertButtonTouched methods

    /**
     * intercept the back button, so we can show the homescreen
     */
    @Override
    public void onBackPressed() {
    	Globals.l("Setup01Activity onBackPressed");
    	MyApplication.performHapticFeedback();
    	super.onBackPressed();

    	// From settings, only the setup flag is cleared; otherwise the home screen is shown and
    	// setupIsRunning stays true.
    	if(launchedFromSettings){
    		BluetoothCommunicationHandler.setupIsRunning=false;
    	}else{
    		Globals.l("Setup01Activity showHomescreen!");
        	CurrentViewControllerActivity.showHomescreen();
    	}

    	// actually leave the screen
        finish();
    }
}
