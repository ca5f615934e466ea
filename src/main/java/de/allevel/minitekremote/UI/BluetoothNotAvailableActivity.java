/*
 * Handles the state where Bluetooth is off. On every resume it either connects and finishes, if
 * Bluetooth is already on, or launches the system request to enable it. An OK result connects and
 * finishes. A canceled result marks the user as having declined and shows a non-cancelable dialog
 * whose button goes to the home screen and finishes. The static _requestDialogOpen stops a second
 * request while one is pending. _userCanceled stops this instance from asking again, and close()
 * resets both flags.
 */
package de.allevel.minitekremote.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

public class BluetoothNotAvailableActivity extends MenuActivity {
	public static BluetoothNotAvailableActivity _instance;
	private static Handler _delayHandler;
	/**
	 * Static, so it is shared across instances; set when the request is launched and cleared on a
	 * result, on dialog creation, or in close().
	 */
	private static boolean _requestDialogOpen = false;
	/**
	 * Per instance; once true, requestBluetoothEnable does nothing for this activity.
	 */
	private boolean _userCanceled = false;
	
	public static final int DIALOG_ACTIVATEBLUETOOTH_ID = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	
	private static Runnable _delayHandlerRunnable;
	
	@Override
    public void onCreate(Bundle savedInstanceState)	{
		Globals.l("BluetoothNotAvailableActivity onCreate"); 
		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_BLUETOOTHNOTAVAILABLE_ID;
		
		super.onCreate(savedInstanceState);
        
		_instance = this;
    }
	
	@Override
	public void onResume() {
		Globals.l("BluetoothNotAvailableActivity onResume");
		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_BLUETOOTHNOTAVAILABLE_ID;
		
    	super.onResume();
    	// The loading layout stays visible while the status check decides whether to finish or to
    	// ask.
    	setContentView(R.layout.loading);
    	checkBluetoothStatus();
	}
	
	private void checkBluetoothStatus(){
		// When Bluetooth is already on, this connects and asks for nothing more.
		if(BluetoothCommunicationHandler.bluetoothIsActivated()){
			Globals.l("bluetooth was activated, finish BluetoothNotAvailableActivity");
			bluetoothWasActivated();
			finish();
			return;
		}
		
		requestBluetoothEnable();
	}
	
	public static void close(){
		if(_instance != null){
			_instance._userCanceled = false;
			_requestDialogOpen = false;
			_instance.finish();
		}
	}
	
	private void bluetoothWasActivated(){
		BluetoothCommunicationHandler.setupIsRunning = false;
	    BluetoothCommunicationHandler.connectIfNotConnected();
	}
	
	/**
	 * Posts the request 100 ms later on a Handler bound to the calling thread's looper; each call
	 * replaces the static handler and runnable.
	 */
	private void requestBluetoothEnableWithDelay(){
		_delayHandler = new Handler();
		
		_delayHandlerRunnable = new Runnable() { 
		   public void run() { 
			   requestBluetoothEnable();
		   } 
		}; 
		
		_delayHandler.postDelayed(_delayHandlerRunnable, 100);
	}
	
	private void requestBluetoothEnable(){
		Globals.l("requestBluetoothEnable 1");
		// After a cancel, onActivityResult sets _userCanceled before the following onResume, so
		// that resume's call stops here instead of asking again.
		if(_userCanceled == false){
			Globals.l("requestBluetoothEnable 2");
			if(_requestDialogOpen == false){
				Globals.l("requestBluetoothEnable 3");
				_requestDialogOpen = true;
				Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	        	startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		_requestDialogOpen = false;
		Globals.l("result: " +  requestCode);
		
        // Any result other than OK or CANCELED only clears the pending flag.
        if (resultCode == RESULT_OK ) {
        	Globals.l("OK USER CLICKED OK BUTTON");
        	// Unlike bluetoothWasActivated, this path leaves
        	// BluetoothCommunicationHandler.setupIsRunning unchanged.
        	MyApplication.getBluetoothHandler().connect();
        	this.finish();
        	return;
        }
        else if(resultCode == RESULT_CANCELED) {
        	_userCanceled = true;
        	Globals.l("SHOW DIALOG!!!");
        	// The managed-dialog mechanism calls onCreateDialog on first use of this id.
        	showDialog(DIALOG_ACTIVATEBLUETOOTH_ID);
        }
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		_requestDialogOpen = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(BluetoothNotAvailableActivity.this);
		// Not cancelable, so only the button below can dismiss the dialog.
		builder.setCancelable(false);
		
		switch (id) {
			case DIALOG_ACTIVATEBLUETOOTH_ID:	    	
			    builder.setIcon(android.R.drawable.ic_dialog_alert);
		    	builder.setTitle(getResources().getString(R.string.dialog_bluetoothnotenabled_title));
		    	builder.setMessage(getResources().getString(R.string.dialog_bluetoothnotenabled_text)); 
		    	builder.setPositiveButton(getResources().getString(R.string.dialog_bluetoothnotenabled_button),
			    	new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    	MyApplication.performHapticFeedback();
			    			CurrentViewControllerActivity.showHomescreen();
			    			dialog.dismiss();
			    			BluetoothNotAvailableActivity.this.finish();
					    }
				    }
		    	);
		    	
		    	dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Back goes through close(), which resets both flags before finishing, instead of the default
	 * back handling.
	 */
	public void onBackPressed() {
		Globals.l("BluetoothNotAvailableActivity onBackPressed");
		BluetoothNotAvailableActivity.close();
    }
}
