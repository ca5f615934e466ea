/*
 * Checks that the device saved under MACADDRESS_SETUP answers as a compatible unit before setup
 * moves on. The connect button takes one of three paths: demo mode marks a simulated pairing and
 * opens Setup05, an unpaired address hands over to Setup04, and a paired one opens a
 * BluetoothChatService whose events come back through _handler. The handler sends "RC+SW\r" once
 * the link is up and retries after a second when the link fails, until the try counter passes
 * CONNECTION_TRIES. When a reply passes MiniTekConfiguration's check, it copies the address to
 * MACADDRESS and opens Setup05. The service, adapter and device sit in static fields, and
 * _continueToNextStep, shared by the handler and continueToNextStep, stops further handling.
 */
package de.allevel.minitekremote.UI.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothChatService;
import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.DeviceListActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

public class Setup03Activity extends MenuActivity {
	
	
    /**
     * Request code for the DeviceListActivity picker; onActivityResult reacts only to this value.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    /**
     * The value 1 is also held by DIALOG_PAIRINGFAILED_ID below, and onCreateDialog treats id 1
     * only as this not-found dialog.
     */
    private static final int DIALOG_NOMINITEKFOUND = 1;
    
    // Local Bluetooth adapter
    public static BluetoothAdapter _bluetoothAdapter = null;
    public static BluetoothDevice _device;
    public static BluetoothChatService _chatService = null;
    
    /**
     * Set by continueToNextStep and never cleared in this class, so the handler's guard stays
     * closed for the rest of the screen's life.
     */
    boolean _continueToNextStep = false;
    
    /**
     * Retry limit compared with _connectionTry; it is a mutable static, so a change reaches every
     * instance.
     */
    public static int CONNECTION_TRIES = 3;
    /**
     * Counts retries for the current press of the connect button; reset to 0 on each press and
     * raised only when a delayed retry really runs.
     */
    private int _connectionTry = 0;

    /* Custom Handler to handle messages from BT Chat Service */
    private final Handler _handler = new Handler() {
    @Override
        public void handleMessage(Message msg) {
    	  // Once continueToNextStep has run or the screen is left, every later message is ignored.
    	  // A late reply, or a state change caused by stop(), therefore cannot open Setup05 a
    	  // second time.
    	  if (!_continueToNextStep && !isFinishing()) {
	          switch (msg.what) {
	          case Globals.MESSAGE_STATE_CHANGE:
	              switch (msg.arg1) {
	              case BluetoothChatService.STATE_CONNECTED:
	            	  // connected: ask for the firmware version
	            	  String message = "RC+SW\r";
	      	          byte[] send = message.getBytes();
	      	          // Goes to the service created in connectToDevice; the answer comes back as
	      	          // MESSAGE_READ below.
	      	          _chatService.write(send);
	                  break;
	              // Listening and none both count as a failed or dropped connection. Each leads to
	              // a retry or, past the limit, to the not-found dialog.
	              case BluetoothChatService.STATE_LISTEN:
	              case BluetoothChatService.STATE_NONE:
	            	  // try to connect again
	            	  
	            	  Globals.l("MESSAGE_STATE_CHANGE: STATE_NONE Try no: " + _connectionTry);
	            	  
	            	  // With CONNECTION_TRIES at 3, failures at counts 0, 1, 2 and 3 each schedule
	            	  // a retry, and the failure seen at count 4 shows the dialog, so there are
	            	  // five attempts if each attempt reports one failure.
	            	  if(_connectionTry>CONNECTION_TRIES) {
	            		  hideOverlay();
	            		  showDialog(DIALOG_NOMINITEKFOUND);
	            	  } else {
		            	  // Each retry waits 1000 ms. It is skipped if by then the service was
		            	  // cleared or reports connecting.
		            	  Handler handler = new Handler(); 
		          		  handler.postDelayed(new Runnable() {  
		          		       public void run() {
		          		    	// check again
		          		    	   if (_chatService != null && _chatService.getState() != BluetoothChatService.STATE_CONNECTING) {
		          		    		   	// Because the counter is raised inside the Runnable, a
		          		    		   	// retry skipped while the service is connecting does not
		          		    		   	// use up a try.
		          		    		   	_connectionTry++;
		          		    		   	connectToDevice();
		          		    	 }
		  		          		
		          		       }
		          		   }, 1000); 
	            	  }
	            	  break;
	              }
	              break;
	          case Globals.MESSAGE_READ: 
	        	  // Each MESSAGE_READ is checked on its own, so a reply split over two reads is
	        	  // judged piece by piece.
	        	  byte[] readBuf = (byte[]) msg.obj;
	              // construct a string from the valid bytes in the buffer
	              String readMessage = new String(readBuf, 0, msg.arg1);
	              
	              // check the firmware version
	              if(MiniTekConfiguration.checkIfFirmwareIsOK(readMessage)) {
	            	 // The guard above makes this run at most once, since continueToNextStep sets
	            	 // _continueToNextStep first.
	            	 continueToNextStep();
	              }

	        }
    	  }
        }
    };
    
    
    

    /**
     * Asks for a 32-bit RGBA surface once the window is attached.
     */
    @Override
    public void onAttachedToWindow() {
	  super.onAttachedToWindow();
	  Window window = getWindow();
	  window.setFormat(PixelFormat.RGBA_8888);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Globals.l("Setup03Activity onCreate");
        
    }

    @Override
    public synchronized void onResume() {
        super.onResume();
        
        // The layout is rebuilt on every resume, including the return from DeviceListActivity, so
        // the label always shows the address committed to preferences.
        setContentView(R.layout.setup_03);
        
        TextView t = (TextView)findViewById(R.id.txt_minitek);
        // Shows MACADDRESS_SETUP_DEFAULT when no setup address has been saved yet.
        t.setText("RCU Connect" + "\n" +Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT) );
    }
    
    public void onButtonClick(View view) {
    	// A true result from antiHammering ends the click with no effect.
    	if(antiHammering()) return;
    	
    	MyApplication.performHapticFeedback();
    	
    	// With Bluetooth off, no button is handled; the app instead switches to its
    	// Bluetooth-not-available screen.
    	if(!BluetoothCommunicationHandler.bluetoothIsActivated()){
    		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_NOTSET_ID;
    		CurrentViewControllerActivity.showBluetoothNotAvailable();
    	} else {
	        Button clickedButton = (Button) view;
	        Intent serverIntent;
	        
	        switch(clickedButton.getId()){
	        	case R.id.btn_connecttoanother:
	                // The chosen address arrives in onActivityResult under REQUEST_CONNECT_DEVICE.
	                serverIntent = new Intent(view.getContext(), DeviceListActivity.class);
	                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	                break;
	        	
	        	case R.id.btn_connect:
	        		// PAIR
	        		if(Globals._demoMode == true) {
	        			// Demo mode skips Bluetooth and the firmware check entirely.
	        			continueToNextStepBecauseWeAreSimulating();
	        		} else {
	        			boolean isPaired = BluetoothCommunicationHandler.checkIfDeviceIsPaired(Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
		        		
		        		if(isPaired == false) {
		        			pairDevice();
		        		} else {
		        			// start checking firmware
		        			_connectionTry = 0;
		        			connectToDevice(); 
		        		}
	        		}
	        		
	        		
	        		break;
	        }
    	}
    }
    
    /**
     * Each call builds a new BluetoothChatService bound to _handler and stores it in the static
     * field, so retries and the handler's write always use the latest one.
     */
    private void connectToDevice() {
    	Globals.l("connect to device....");
    	
    	showOverlay();
    	
    	// Get the BluetoothDevice object
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
    	// getRemoteDevice throws IllegalArgumentException when the saved string is not a valid
    	// Bluetooth address.
    	_device = _bluetoothAdapter.getRemoteDevice(Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
        // Attempt to connect to the device
    	
    	_chatService = new BluetoothChatService(this,_handler);
   	    _chatService.connect(_device);
    }
    
    /**
     * Stores only the simulated-pairing flag; MACADDRESS is left unchanged on this path.
     */
    private void continueToNextStepBecauseWeAreSimulating() {
    	Globals.l("continueToNextStepBecauseWeAreSimulating");
    	
    	SharedPreferences.Editor editor = Globals.mSettings.edit();
    	editor.putBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, true);
    	editor.commit();
    	
    	Intent i = new Intent();
    	i.setClass(this, Setup05Activity.class);
		startActivity(i);
		setContentView(R.layout.clear);	
		finish();
    }
    
    
    final static int DIALOG_WAITFORPAIRING_ID = 0;
    final static int DIALOG_PAIRINGFAILED_ID = 1;
    
    /**
     * Managed dialogs are built once per id and then reused, so this builder and its hideOverlay
     * call run only on the first showDialog for an id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog;
    	switch (id) {
    	case DIALOG_NOMINITEKFOUND:
    		hideOverlay();
    		dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.dialog_nominitekfoundbutpaired_title)
            .setMessage(R.string.dialog_nominitekfoundbutpaired_text)
            .setPositiveButton(R.string.dialog_nominitekfoundbutpaired_button, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	MyApplication.performHapticFeedback();
                	hideOverlay();
                }
            })
            .create();
    		break;
    	default:
            dialog = null;
        }
        return dialog;
    }
    
    /**
     * The flag is set before stop(), so the state change that stop() causes is dropped by the
     * handler; nulling the service makes any pending retry skip.
     */
    private void continueToNextStep() {
    	Globals.l("Setup03Activity continueToNextStep");
    	_continueToNextStep = true;
    	
    	_chatService.stop();
    	_chatService = null;
    	
    	Intent i = new Intent();
    	
    	// now save the macaddress
		SharedPreferences.Editor editor = Globals.mSettings.edit();
    	// Promotes the checked setup address to the address used outside setup.
    	editor.putString(PreferenceCodes.MACADDRESS, Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
    	editor.commit();
		
    	i.setClass(this, Setup05Activity.class);
		startActivity(i);
		finish();
		
    }
    
    
    /**
     * Setup04 takes over pairing; this screen finishes so back navigation does not return to it.
     */
    private void pairDevice() {
    	Intent i = new Intent();
    	i.setClass(this,Setup04Activity.class);
    	startActivity(i);
    	finish();
    }

    /**
     * Only a RESULT_OK answer to REQUEST_CONNECT_DEVICE changes anything; cancelled picks leave
     * the saved address as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
    	switch (requestCode) {
	        case REQUEST_CONNECT_DEVICE:
	            if (resultCode == Activity.RESULT_OK) {
	                String address = data.getExtras()
	                        .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	                // The picker returns the string "NULL" when it has no device, which shows the
	                // not-found dialog instead of saving.
	                if(address.equals("NULL")){
	                	showDialog(DIALOG_NOMINITEKFOUND);
	                } else {
	                	// save address
	                	SharedPreferences.Editor editor = Globals.mSettings.edit();
	                	// Stored under "macaddress_setup", which the connect button reads; the
	                	// firmware check promotes it to "macaddress".
	                	editor.putString(PreferenceCodes.MACADDRESS_SETUP, address);
	                	editor.commit();
	                	// set mac address edit text to this mac
	                	TextView t = (TextView)findViewById(R.id.txt_minitek);
	                    t.setText("RCU Connect" + "\n" +address);
	                }
	                
	            }
	            
	    }
    }

    
    @Override
    public void onBackPressed() {
    	Globals.l("Setup03Activity onBackPressed");
    	MyApplication.performHapticFeedback();
    	// The connection is stopped after super.onBackPressed(), and setup then restarts at
    	// Setup01 with the activities above it cleared.
    	super.onBackPressed();
    	// A connection attempt in progress ends; a pending retry then finds no service.
    	if (_chatService != null) {
    		_chatService.stop();
    		_chatService = null;
    	}
    	Intent i= new Intent();
    	i.setClass(this,Setup01Activity.class);
    	i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    	finish();
    }
    
   
}
