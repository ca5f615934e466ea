/*
 * Shows the offline screen when a device has been set up but is not connected, and lets the user
 * retry, go to unpair, or leave. onResume decides each time whether the screen stays. It finishes
 * if any device is connected and hands over to setup if none was set up. Otherwise it marks
 * Globals.currentActivity as offline, reconnects once if userDisconnected is set, and shows the
 * layout. The static _instance lets CurrentViewControllerActivity finish this screen through
 * close().
 */
package de.allevel.minitekremote.UI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

public class DeviceOfflineActivity extends MenuActivity {
	/**
	 * Set in onCreate and never set back to null here, so close() acts on the most recently
	 * created instance.
	 */
	public static DeviceOfflineActivity _instance;
	 /**
	  * Passed to onCreateDialog to build the not-connected dialog.
	  */
	 static final int DIALOG_MINITEKNOTCONNECTED_ID =0;
	 
	 @Override
		public void onAttachedToWindow() {
			super.onAttachedToWindow();
			Window window = getWindow(); // Get the Window object
			window.setFormat(PixelFormat.RGBA_8888); 
		}
	 
	 /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Globals.l("DeviceOfflineActivity onCreate");
	        _instance = this;
	        
	        
	    }
	    
	   //public static void Methods
	    public static void close()
	    {
	    	if(_instance!=null)
				_instance.finish();
	    }
	    
	    public void onButtonRetryClick(View v)
	    {
	    	MyApplication.performHapticFeedback();
	    	
	    	//First check if bluetooth is available
	    	if(!BluetoothCommunicationHandler.bluetoothIsActivated())
	    	{
	    		CurrentViewControllerActivity.showBluetoothNotAvailable();
	    		finish();
	    	}
	    	else
	    	{
	    		 MyApplication.getBluetoothHandler().connect();
	    	}
	    		
	    	
	    }
	    
	    public void onButtonHelpClick(View v)
	    {
	    	// Set before opening the unpair screen, so that when this screen resumes, onResume
	    	// connects once and clears the flag.
	    	userDisconnected=true;
	    	MyApplication.performHapticFeedback();
	    	CurrentViewControllerActivity.showUnpair();
	    }
	    
	    
	    //Activity life cycle
	    @Override
	    public void onResume() {
	        Globals.l("DeviceOfflineActivity onResume");
	        super.onResume();	
	        // Any connected device, one or more, finishes this screen at once, without setting a
	        // layout.
	        if(BluetoothCommunicationHandler._connectedMiniTeks>0)
	        {
	        	 finish();
	        }
	        else
	        {
	        	//first check if any Minitek is already setup
		        if(!BluetoothCommunicationHandler.isMinitekSetup())
		        {
		        	//No minitek setup found go to setup
		        	CurrentViewControllerActivity.showSetup();
		        	finish();
		        }
		        else
		        {
		        	//Minitek already setup, Present offline interface		        	
					Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_OFFLINE_ID;
			        
				    //Auto connect if we are not already connected and if coming from unpair screen
					if(userDisconnected){
						 MyApplication.getBluetoothHandler().connect();
						 userDisconnected=false;	
					}
					
				    
				  //Here we show the proper Device Offline Interface				  
						setContentView(R.layout.offline);
				}	        
	        
	        }
	    	
	        
	    }
	    
	    @Override
		 protected Dialog onCreateDialog(int id) {
			 Dialog dialog;
			 switch(id) {
			 case DIALOG_MINITEKNOTCONNECTED_ID:			 
				 AlertDialog.Builder b = new AlertDialog.Builder(this);
				 // The dialog cannot be cancelled, so it closes only through its buttons. Retry
				 // clears userDisconnected and finishes the screen with no animation; cancel sets
				 // the flag and keeps the screen open.
				 b.setCancelable(false);
					b.setIcon(android.R.drawable.ic_dialog_alert);
					b.setTitle(getResources().getString(R.string.dialog_nominitek_conntected_title));
					b.setMessage(getResources().getString(R.string.dialog_nominitek_conntected_text));
					b.setPositiveButton(getResources().getString(R.string.dialog_nominitek_conntected_retry), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						    MyApplication.performHapticFeedback();
						    userDisconnected = false;
							dialog.dismiss();
							finish();
				            overridePendingTransition(0, 0);
							
						}
					});
					b.setNegativeButton(getResources().getString(R.string.dialog_nominitek_conntected_cancel), new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
					    MyApplication.performHapticFeedback();
					    userDisconnected = true;
						dialog.dismiss();
						 
					   }
					});
				 dialog = b.create();
				 break;
				 
			
				default:
					// Any other ID gives null, so no dialog is shown for it.
					dialog=null;
					break;
			 }
			 return dialog;
		 }
	    
	    
	    @Override
	    public void onBackPressed() {
	    	Globals.l("DeviceOfflineActivity onBackPressed");
			MyApplication.performHapticFeedback();
			// The base class handles the back press before the controller sends the user to the
			// home screen and closes all screens.
			super.onBackPressed();
			CurrentViewControllerActivity.showHomescreen();
			finish();
	    }
	
}
