/*
 * Shows a loading screen that the back button cannot leave while the device connection and its
 * info are pending. On resume it finishes at once if a device is connected and all info is
 * available. It opens setup instead if no device is set up. Otherwise it schedules a check every
 * CHECK_LIMIT ms that shows the offline screen when no device is connected, and it finishes once
 * all info is available. onPause removes the pending check, and the next onResume schedules it
 * again.
 */
package de.allevel.minitekremote.UI;

import android.os.Bundle;
import android.os.Handler;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.utils.Globals;

public class LoadingActivity extends MenuActivity {
	/**
	 * Delay in milliseconds, so each check runs 10 seconds after it is scheduled.
	 */
	static final int CHECK_LIMIT=10000;
	public static LoadingActivity _instance;
	/**
	 * Static, so clearDelayHandler in onPause can remove the runnable posted by the last
	 * setupConnectionCheck.
	 */
	private static Handler _delayHandler;
	private static Runnable _delayHandlerRunnable;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Globals.l("LoadingActivity onCreate");
		 super.onCreate(savedInstanceState);
		 _instance=this;
		
	}
	
	public static void close(){
		if (LoadingActivity._instance!=null){
			LoadingActivity._instance.finish();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if (BluetoothCommunicationHandler._connectedMiniTeks>0 && MiniTekConfiguration.allMinitekInfosAvailable()){
			Globals.l("_connectedMiniTeks > 0, so we don't want to show the loading activity");
			finish();
		}else if (BluetoothCommunicationHandler.isMinitekSetup()==false){
			Globals.l("!BluetoothCommunicationHandler.isMinitekSetup()");
			CurrentViewControllerActivity.showSetup();
			finish();
		}else{
			setContentView(R.layout.loading);
			Globals.currentActivity=CurrentViewControllerActivity.INTERFACE_LOADING_ID;
			setupConnectionCheck();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		clearDelayHandler();
	}
	
	private void clearDelayHandler(){
		if (_delayHandler!=null){
			_delayHandler.removeCallbacks(_delayHandlerRunnable);
			_delayHandler=null;
			_delayHandlerRunnable=null;
		}
	}


	
	
	/**
	 * We don't want the user to be able to leave the loading activity
	 * 
	 */
	@Override public void onBackPressed() {
	}
	
	private void setupConnectionCheck  (){

		_delayHandler = new Handler();
        _delayHandlerRunnable = new Runnable() {
			
			@Override
			public void run() {
				checkIfMinitekConnected();
			}
		};
		_delayHandler.postDelayed(_delayHandlerRunnable,CHECK_LIMIT);


	}
	
	private void checkIfMinitekConnected(){
		Globals.l("check if minitek connected!");
		// Showing the offline screen does not stop the method; the info check below still runs.
		if(BluetoothCommunicationHandler.isMinitekConnected()==false){
			Globals.l("if minitek NOT connected!");
			CurrentViewControllerActivity.showOfflineInterface();
			
		}
		if (MiniTekConfiguration.allMinitekInfosAvailable()==false){
			Globals.l("miniTek connected, but not all miniTek Infos are available, reschedule check!");
			// Missing info schedules another check 10 seconds later, repeating until all info is
			// available or onPause clears it.
			setupConnectionCheck();
		}else{
			finish();
		}
		
		
	}

}
