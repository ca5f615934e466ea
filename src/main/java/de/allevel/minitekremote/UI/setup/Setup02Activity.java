package de.allevel.minitekremote.UI.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.DeviceListActivity;
import de.allevel.minitekremote.UI.FindMiniTekActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

/**
 * Second setup step. It finds or chooses a device and stores its MAC address.
 */
public class Setup02Activity extends MenuActivity {
    /**
     * self reference
     */
    public static Setup02Activity _instance;

    /**
     * used in ActivityResult, see below
     */
	private static final int REQUEST_CONNECT_DEVICE=1;

   /**
     * Dialog id's
     */
    private static final int DIALOG_NOMINITEKFOUND = 1;
    
    /**
     * if an Intent for looking for a MiniTek has been launched
     */
    private static Intent _findMiniTekIntent;
    /**
     * if an Intent for looking for a MiniTek is currently visible
     */
    private static boolean _findMiniTekIntentVisible;

    /**
     * Settings from SharedPreferences
     */
    SharedPreferences mSettings;
    
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// _findMiniTekIntent and _findMiniTekIntentVisible are static, so they survive this
    	// activity being recreated.
    	Globals.l("Setup02Activity onCreate "+_findMiniTekIntentVisible);
        super.onCreate(savedInstanceState);
        
        _instance=this;

    	// check if we are started from Setup01 (because then we must handle some things different)
    	String intentString = getIntent().getStringExtra("launchedFromSetup01");
    	Globals.l("intentString "+intentString);
    	// The visible flag is reset only on a fresh entry from Setup01 with no search pending. A
    	// pending search keeps the overlay after recreation.
    	if(intentString!=null&&_findMiniTekIntent==null){
    		_findMiniTekIntentVisible=false;
    	}

    	mSettings=MyApplication.getPrivateSharedPreferences();
		
		// Marks setup as running for BluetoothCommunicationHandler.
		BluetoothCommunicationHandler.setupIsRunning=true;
    }

	public static void close(){
		if(_instance!=null)
			_instance.finish();
	}
	
  	/**
     * launch FindMinitek Activity with extras filter
     * @param filterField filter field name
     * @param filterContent filter field content
     */
    private void launchFindMinitekActivity(String filterField, String filterContent) {
    	// The flag is set before launching. onActivityResult clears it again before the next
    	// onResume.
    	Globals.l("launchFindMinitekActivity");
    	// mark as visible
    	_findMiniTekIntentVisible=true;
    	
        // show FindMinitek screen to find an Minitek we can connect
        _findMiniTekIntent = new Intent(MyApplication.ctx, FindMiniTekActivity.class);
        Bundle bundle = new Bundle();
        // FindMiniTekActivity receives the filter as a string extra keyed by filterField.
        bundle.putString(filterField, filterContent);
        _findMiniTekIntent.putExtras(bundle);
        startActivityForResult(_findMiniTekIntent, REQUEST_CONNECT_DEVICE);
    }

    
    @Override
    public synchronized void onResume() {
        super.onResume();

        Globals.l("Setup02 onResume "+_findMiniTekIntentVisible);
        
        // Already connected, so there is nothing to pair here.
        if(BluetoothCommunicationHandler.isMinitekConnected()){
        	// already connected, nothing to set up here
        	finish();
        }else{
	    	if(BluetoothCommunicationHandler.checkIfDeviceIsPaired("ANYMINITEK")){
		        setContentView(R.layout.setup_02_alreadypaired);
		        
		        // Choosing among paired devices only makes sense with two or more.
		        if(BluetoothCommunicationHandler.getPairedMinitekAmount()>1){
		        	findViewById(R.id.btn_connecttoanother).setVisibility(View.VISIBLE);
		        }
	    	}else setContentView(R.layout.setup_02);
	    	
	    	// setContentView re-inflated the layout, so the overlay must be shown again.
	    	if(_findMiniTekIntentVisible){
	 	        showOverlay();
	 	    }
        }
    }
	

    /**
     * return the Dialog object to display
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // showDialog caches the dialog per id. Whether the "paired" variant is chosen is decided
        // at first display only.
        Dialog dialog;
        switch(id) {
        // "nominitekfound" Dialog
        case DIALOG_NOMINITEKFOUND:
        	if(BluetoothCommunicationHandler.checkIfDeviceIsPaired("ANYMINITEK")){
                dialog=new AlertDialog.Builder(this)
	                .setTitle(R.string.dialog_nominitekfoundbutpaired_title)
	                .setMessage(R.string.dialog_nominitekfoundbutpaired_text)
	                .setPositiveButton(R.string.dialog_nominitekfoundbutpaired_button, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// user clicked "ok", do nothing
	        	    		MyApplication.performHapticFeedback();
	                    }
	                })
	                .setNegativeButton(R.string.dialog_nominitek_conntected_help, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// user asked for help
	        	    		MyApplication.performHapticFeedback();
	        	    		
	        	    		// go to "unpair" screen
            				CurrentViewControllerActivity.showUnpair();

            				// setup is closed then
    	                    finish();
	                    }
	                })
	                .create();
        	}else{
        		dialog=new AlertDialog.Builder(this)
	                .setTitle(R.string.dialog_nominitekfound_title)
	                .setMessage(R.string.dialog_nominitekfound_text)
	                .setPositiveButton(R.string.dialog_nominitekfound_button, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                    	// user clicked "ok", do nothing
	        	    		MyApplication.performHapticFeedback();
	                    }
	                })
	                .create();
        	}
            break;
        default:
        	// Unknown ids yield no dialog.
        	dialog=null;
            break;
        }
        return dialog;
    }
	
	/**
     * process the result we get back from DeviceListActivity
     * otherwise, currently ignored
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The search state is cleared for every result, whatever the request code.
    	Globals._instance.log("Setup02Activity onActivityResult "+requestCode);
    	
    	_findMiniTekIntent=null;
    	_findMiniTekIntentVisible=false;
    	
        switch(requestCode) {
        case REQUEST_CONNECT_DEVICE:
            // When DeviceListActivity returns with a device to connect
            if(resultCode==Activity.RESULT_OK) {
                // get the mac address of the device to connect
                String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
                // The string "NULL" marks "no device chosen".
                if(!address.equals("NULL")){
                	// save the mac address of the MiniTek we just paired
                	SharedPreferences.Editor editor = mSettings.edit();
            		Globals._instance.log("saving mac address: "+address);
            		// Stored under "macaddress_setup". The next step starts only after the commit.
            		editor.putString(PreferenceCodes.MACADDRESS_SETUP, address);
            		editor.commit();
            		
            		continueToNextStep();
                }else{
                	Globals._instance.log("no miniTek found! 1");
                	noMiniTekFound();
                }
            }else{
            	Globals._instance.log("no miniTek found! 2");
        		noMiniTekFound();
            }
            break;
        }
    }
    
    /**
     * the last step of Setup02 has been executed successfully, do what's needed to continue with the next step of Setup
     */
    private void continueToNextStep(){
    	Intent intent=new Intent();
    	intent.setClass(this, Setup03Activity.class);
    	startActivity(intent);
    }

    /**
     * no MiniTek has been found, tell the user
     */
    private void noMiniTekFound(){
    	// The search overlay must be gone before the warning dialog appears.
    	hideOverlay();
    	// show warning dialog
    	showDialog(DIALOG_NOMINITEKFOUND);
    }
    
    /**
     * a button in the "already paired" scenario got clicked
     * @param view element that got touched
     */
   	public void onButtonClick(View view) {
	   	if(!antiHammering()){
			MyApplication.performHapticFeedback();
			
	    	if(BluetoothCommunicationHandler.bluetoothIsActivated()){
	    		// Buttons are ignored while the search overlay is visible.
	    		if(findViewById(R.id.overlay).getVisibility()!=View.VISIBLE){
	        	    	// we got called from "already paired" screen
	    	    		Button clickedButton=(Button)view;
	        	    	switch(clickedButton.getId()){
	        	    	// "continue pairing" clicked
	        	    	case R.id.btn_continuePairing:
	        	    		// The overlay is shown before the search screen launches.
	        	    		showOverlay();
	        	    		// restrict the list to devices in pairing mode only if no MiniTek is paired yet
	        	    		if(BluetoothCommunicationHandler.checkIfDeviceIsPaired("ANYMINITEK")){
	        	    			launchFindMinitekActivity("showOnlyPairingModeDevices", "no");
	        	    		}else launchFindMinitekActivity("showOnlyPairingModeDevices", "yes");
	        	    		break;
	        	    	case R.id.btn_connecttoanother:
	        	    		// show list of paired miniteks
	        	            Intent serverIntent = new Intent(view.getContext(), DeviceListActivity.class);
	        	            Bundle bundle = new Bundle();
	        	            bundle.putString("showAllPairedMiniteks", "yes");
	        	            serverIntent.putExtras(bundle);
	        	            // The same request code sends the choice through the same
	        	            // onActivityResult path.
	        	            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	        	    		break;
	        	    	case R.id.btn_pairwithanother:
		        			// switch back to non-"already paired" scenario
		        	        setContentView(R.layout.setup_02);
	        	    		// Only the layout switches. Pairing state is not changed.
	        	    		break;
	        	    	}
	    	    	}
	    	}else CurrentViewControllerActivity.showBluetoothNotAvailable(true);
	   	}
	}

    /**
     * intercept the back button, so we can return to the first setup step
     */
    @Override
    public void onBackPressed() {
    	Globals.l("Setup02Activity onBackPressed");
    	MyApplication.performHapticFeedback();
    	super.onBackPressed();
    	
    	// Only the intent is cleared; _findMiniTekIntentVisible keeps its value.
    	_findMiniTekIntent=null;

		// go back to the beginning of Setup
    	Intent intent=new Intent();
    	intent.setClass(this, Setup01Activity.class);
    	// Returns to the existing Setup01 and clears the screens above it.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(intent);
		
		// actually leave the screen
		finish();
    }
    
}
