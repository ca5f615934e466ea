/*
 * Drives pairing through a chain of delayed jobs and Bluetooth events. onResume schedules a
 * FindMiniTekActivity scan one second later, unless a connection is already being made or is up.
 * The scan result either restarts setup, saves a paired address, or connects through
 * tryToPairDevice, whose failure opens the manual-pairing dialog. That dialog starts a
 * once-a-second poll in checkIfUserPaired and opens the system Bluetooth settings; once the
 * address is paired it reconnects, and checkFirmware sends "RC+SW\r" 1.5 s after the link or name
 * event. The static _delayHandler and _delayHandlerRunnable hold one pending job at a time, and
 * the handler checks the _isDone flag of the last created instance.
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
import android.provider.Settings;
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
import de.allevel.minitekremote.UI.FindMiniTekActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

/**
 * Pairing screen. It rescans for a device in pairing mode and connects to "macaddress_setup". If
 * needed, it sends the user to the system Bluetooth settings. It promotes the address to
 * "macaddress" once a firmware reply passes; a scan that returns a device paired already saves it
 * and goes on to Setup05. A connection that drops after manual pairing leads to
 * Setup04ActivityStep02.
 */
public class Setup04Activity extends MenuActivity {

    /**
     * Shared by the FindMiniTekActivity scan and the DeviceListActivity picker, so both results
     * take the same path in onActivityResult.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    
    /**
     * Set in onCreate; the handler reads _isDone through it, so it sees the most recently created
     * Setup04Activity.
     */
    public static Setup04Activity _instance;
    
    /**
     * Becomes true when a poll finds the address paired or when the connected device reports the
     * expected Bluetooth name; it switches the handler from the manual-pairing path to the
     * firmware path.
     */
    private boolean _userPairedManually = false;
    /**
     * Set before each hand-over to Setup04ActivityStep02 or Setup05, so a later state change
     * cannot start a second hand-over.
     */
    private boolean _continuingToNextStep = false;
    /**
     * Set when the scan returns "NULL"; onResume, which runs after onActivityResult, then restarts
     * setup.
     */
    private boolean _noMinitekPairedAnymore = false;
    
    // Local Bluetooth adapter
    public static BluetoothAdapter _bluetoothAdapter = null;
    public static BluetoothDevice _device;
    public static BluetoothChatService _chatService = null;
    
    /**
     * Single slot for the pending delayed job, whether scan, poll or firmware query;
     * clearDelayHandler cancels whatever is in it.
     */
    private static Handler _delayHandler;
	private static Runnable _delayHandlerRunnable;
	
	private Intent _btIntent;
    
    
    private final Handler _handler = new Handler() {
        public void handleMessage(Message msg) {
        	Globals.l("Setup04Activity handleMessage msg.what: " + msg.what + " is Done? " + _instance._isDone);
        	if(_instance._isDone) {
        		Globals.l("ignore message, we are done with this activity");
        	} else {
        		
	        	
	            switch (msg.what) {
		            case Globals.MESSAGE_STATE_CHANGE:
		            	switch (msg.arg1) {
		                // Before manual pairing, a failed or dropped link asks the user to pair by
		                // hand; after it, the first drop sends the user to Setup04ActivityStep02.
		                case BluetoothChatService.STATE_LISTEN:
		                case BluetoothChatService.STATE_NONE:
		                	
		                	if(!_userPairedManually) {
		                		pairManually();
		                	} else {    
		                		if(!_continuingToNextStep) {
			                		_continuingToNextStep = true;
			                		Intent intent = new Intent();
				  	    			intent.addCategory(Intent.CATEGORY_LAUNCHER);
				  	    			intent.setClass(Setup04Activity.this, Setup04ActivityStep02.class);
				  	    			startActivity(intent);
				  	    			
				  	    			finish();
		                		}
		                	}
		                	break;
		                case BluetoothChatService.STATE_CONNECTED:
		                	// Before manual pairing, a bare connection does not query the
		                	// firmware; the device-name message below can still set the flag and
		                	// do so.
		                	if(_userPairedManually == true) {
			                    checkFirmware();
		                	}
		                	break;
		            }
		            
		            
		            break;
		            
		        case Globals.MESSAGE_READ:
		            
		            byte[] readBuf = (byte[]) msg.obj;
		            // construct a string from the valid bytes in the buffer
		            String readMessage = new String(readBuf, 0, msg.arg1);
		            
		            // Replies are evaluated only after manual pairing; before that, any data read
		            // is dropped.
		            if(_userPairedManually) {
		            	// check for firmware
		            	if(MiniTekConfiguration.checkIfFirmwareIsOK(readMessage)) {
		            		continueToNextStep();
		                }
		            }
		            
		            
		            break;
		            
		        case Globals.MESSAGE_DEVICE_NAME:
		        	// The message must carry DEVICE_NAME. A missing key yields null here.
		        	String deviceName = msg.getData().getString(Globals.DEVICE_NAME);
		        	
		        	// check if name is RCU Connect
					if(deviceName.equals(Globals.BLUETOOTHNAME)) {
			        	// A name match counts as proof of pairing even if no poll has seen the
			        	// device paired.
			        	_userPairedManually = true;
			        	
			        	checkFirmware();
						
					}
					
            	    
		        	break;
	        }
	    }
	    }
	    
	   // The flag is set before stop(), so the state change that follows falls through the
	   // handler's guard; the stopped service stays in the static field.
	   private void continueToNextStep() {
		    _continuingToNextStep = true;
		    _chatService.stop();
	    	
    		SharedPreferences.Editor editor = Globals.mSettings.edit();
        	// Copies the setup address to MACADDRESS only after the firmware reply passed.
        	editor.putString(PreferenceCodes.MACADDRESS, Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
        	editor.commit();
        	
        	Intent intent = new Intent();
            intent.setClass(MyApplication.ctx, Setup05Activity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	startActivity(intent);
        	finish();
	   }
	   
	
	    
	   // Both STATE_CONNECTED and the name match can call this; clearing first keeps only the
	   // latest query. For example, a name at 0 ms and a connect at 200 ms give one write at about
	   // 1700 ms.
	   private void checkFirmware() {
		    	clearDelayHandler();
			    _delayHandler = new Handler();
				_delayHandlerRunnable = new Runnable() {
	           	   public void run() {
	           		   // ask for the firmware version
	           		   String message = "RC+SW\r";
	           	       byte[] send = message.getBytes();
	           	       // Reads _chatService when the job fires; restartSetup cancels this job
	           	       // before it nulls the field.
	           	       _chatService.write(send);
	           	   }
			   };
			   _delayHandler.postDelayed(_delayHandlerRunnable, 1500);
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
        Globals.l("Setup04Activity onCreate");
        
        // The flags start cleared for each new instance, while the static service and delay slot
        // carry over from earlier ones.
        _userPairedManually = false;
        _continuingToNextStep = false;
        
        _instance = this;
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // The layout is rebuilt on every resume, including the return from the system Bluetooth
        // settings or a scan.
        setContentView(R.layout.setup_04);
        
        boolean connect = true;
        
        // check if we are not already connecting or connected to miniTek
        if(_chatService != null && (_chatService.getState() == BluetoothChatService.STATE_CONNECTING || _chatService.getState() == BluetoothChatService.STATE_CONNECTED)) {
        	Globals.e("_chatService is connecting or connected");
        	connect = false;
        } else {
        	clearDelayHandler();
        }
        
        // A screen that a found, paired device already finished starts no new scan.
        if(connect && !isFinishing()) {
            if(_noMinitekPairedAnymore) {
            	// no MiniTek was found in the list
            	restartSetup();
            } else {
            	// Each resume that passes the checks above schedules a fresh scan one second
            	// later.
            	checkIfMiniTekIsStillpaired();
            }
        }
        
        
    }
    
    /*
     * The user could have unpaired the MiniTek Connect while our app was in BG.
     * Check if we can find a MiniTek Connect still paired.
     */
    private void checkIfMiniTekIsStillpaired() {
    	showOverlay();
    	
    	// Drops the app's shared connection before the scan so the device can be found again.
    	BluetoothCommunicationHandler.disconnect();
    	
    	_delayHandler = new Handler();
		_delayHandlerRunnable = new Runnable() {
      	   public void run() {
      		   // Launch the FindMiniTekActivity to scan for devices
      		 	Intent cIntent = new Intent(MyApplication.ctx, FindMiniTekActivity.class);
      		 	// add extra, that only phones are looked for that are in pairing mode (filter)
      		 	Bundle bundle = new Bundle();
      		 	// The extra asks FindMiniTekActivity to list only devices in pairing mode.
      		 	bundle.putString("showOnlyPairingModeDevices", "yes");
  				cIntent.putExtras(bundle);
      		 	// The result comes back to onActivityResult under REQUEST_CONNECT_DEVICE.
      		 	startActivityForResult(cIntent, REQUEST_CONNECT_DEVICE);
      	   }
		};
		_delayHandler.postDelayed(_delayHandlerRunnable, 1000);
		
		
    }
    
    

    
    final static int DIALOG_WAITFORPAIRING_ID = 0;
    final static int DIALOG_PAIRINGFAILED_ID = 1;
    final static int DIALOG_PAIRMINITEKMANUALLY_ID = 2;
    private static final int DIALOG_MINITEKFOUNDBUTOLDFIRMWARE_ID = 3;

    
    public void pairManually() {
    	// Once _isDone is set, a late state change shows no dialog.
    	if(!_isDone) {
    		showDialog(DIALOG_PAIRMINITEKMANUALLY_ID);
    	}
    	
    }
    
    
    public void onButtonClick(View view) {
    
    	// Unlike Setup03, no antiHammering check is made here; only the picker button is handled.
    	MyApplication.performHapticFeedback();
    	
    	if(!BluetoothCommunicationHandler.bluetoothIsActivated()){
    		Globals.currentActivity = CurrentViewControllerActivity.INTERFACE_NOTSET_ID;
    		CurrentViewControllerActivity.showBluetoothNotAvailable();
    	} else {
	        Button clickedButton = (Button) view;
	        Intent serverIntent;
	        
	        switch(clickedButton.getId()){
	        	case R.id.btn_connecttoanother:
	                serverIntent = new Intent(view.getContext(), DeviceListActivity.class);
	                startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
	                break;
	        }
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Globals.e("Setup04Activity onActivityResult " + resultCode);
    	
    	switch (requestCode) {
	        case REQUEST_CONNECT_DEVICE:
	            if (resultCode == Activity.RESULT_OK) {
	                String address = data.getExtras()
	                        .getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
	                // The string "NULL" is the picker's answer for no device; it only sets a flag,
	                // and the next onResume acts on it.
	                if(address.equals("NULL")){
	                	Globals.e("no miniTek found!");
	                	_noMinitekPairedAnymore = true;
	                } else {
	                	Globals.l("address found!");
	                	// paired MiniTek found, save it
	                	if(BluetoothCommunicationHandler.checkIfDeviceIsPaired(address)) {
	                		// The returned address is saved and setup goes on to Setup05.
	                		deviceWasPairedSuccessfull(address);
	                	} else {
	                		// phone is not paired, lets try per AT commands
	                		tryToPairDevice();
	                	}
	                }
	                
	            } else {
	            	Globals.l("result code was not OK");
	            }
	            
	    }
    }
    
    /**
     * Saves straight to MACADDRESS with no firmware check, then leaves for Setup05.
     */
    private void deviceWasPairedSuccessfull(String address) {
        // save address
        SharedPreferences.Editor editor = Globals.mSettings.edit();
    	editor.putString(PreferenceCodes.MACADDRESS, address);
    	editor.commit();
    	// set macaddress-display text to mac address
    	TextView t = (TextView)findViewById(R.id.txt_minitek);
        t.setText("RCU Connect" + "\n" +address);
        // The device is paired already, so setup goes on as after the pairing dialog.
        _continuingToNextStep = true;
        Intent intent = new Intent();
        intent.setClass(this, Setup05Activity.class);
        startActivity(intent);
        finish();
    }
    
    /*
     * We have no RCU Connect (Minitek) paired but we have found a device.
     * now lets check if this device maybe has a MiniTek paired
     */
    private void tryToPairDevice() {
    	Globals.e("tryToPairDevice");
    	
    	// Get the BluetoothDevice object
        _bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
        // Built with the application context and stored in the static field that checkIfUserPaired
        // reconnects and checkFirmware writes through.
        _chatService = new BluetoothChatService(MyApplication.ctx, _handler);
        // The device comes from the address saved under MACADDRESS_SETUP, so it must be set before
        // the scan result is handled.
        _device = _bluetoothAdapter.getRemoteDevice(Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
         // Attempt to connect to the device.
        _chatService.connect(_device);
    }
 
    @Override
    protected Dialog onCreateDialog(int id) {
    	// A fresh builder is made on each call; managed dialogs are built once per id and then
    	// reused.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog dialog;
        
        switch (id) {
        	case DIALOG_WAITFORPAIRING_ID:
        		builder.setIcon(android.R.drawable.ic_dialog_alert);
    	        builder.setTitle(getResources().getString(R.string.setup_waitforpairing_title));
    	        builder.setMessage(getResources().getString(R.string.setup_waitforpairing_text));
    	        builder.setPositiveButton(getResources().getString(R.string.setup_waitforpairing_button), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	            	
    	            	MyApplication.performHapticFeedback();
    	                dialog.dismiss();
    	                // A paired device skips the firmware query: the service is stopped and
    	                // setup goes straight on to Setup05.
    	                if(BluetoothCommunicationHandler.checkIfDeviceIsPaired()) {
    	                	_chatService.stop();
    	                	Intent intent = new Intent();
    	                	intent.setClass(Setup04Activity.this, Setup05Activity.class);
    	                	startActivity(intent);
    	                	finish();
    	                } else {
    	                	// Otherwise polling starts, as after the manual-pairing dialog.
    	                	checkIfUserPaired();
    	                }
    	            }
    	        });
    	        dialog = builder.create();
    	        break;
        	case DIALOG_PAIRMINITEKMANUALLY_ID:
        		Globals.l("lang is " + MyApplication.getLocale().getLanguage());
        		builder.setIcon(android.R.drawable.ic_dialog_alert);
    	        builder.setTitle(getResources().getString(R.string.dialog_pairmanually_title));
    	        builder.setMessage(getResources().getString(R.string.dialog_pairmanually_text));
    	        builder.setPositiveButton(getResources().getString(R.string.dialog_pairmanually_button), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	                 	
    	            	MyApplication.performHapticFeedback();
    	            	// was the miniTek paired manually from user?
    	            	checkIfUserPaired();
    	            	
    	            	_btIntent = new Intent();
    	            	// FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack
    	            	// once the user leaves it.
    	            	_btIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
    	            	_btIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
    	            	startActivity(_btIntent);
    	            }
    	        });
    	        dialog = builder.create();
    	        break;
        	case DIALOG_PAIRINGFAILED_ID:
        		builder.setIcon(android.R.drawable.ic_dialog_alert);
    	        builder.setTitle(getResources().getString(R.string.setup_pairingfailed_title));
    	        builder.setMessage(getResources().getString(R.string.setup_pairingfailed_text));
    	        builder.setPositiveButton(getResources().getString(R.string.setup_pairingfailed_button), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int id) {
    	                 	
    	            	MyApplication.performHapticFeedback();
    	                dialog.dismiss();
    	            }
    	        });
    	        dialog = builder.create();
    	        break;
    	        
    	    case DIALOG_MINITEKFOUNDBUTOLDFIRMWARE_ID:
    	    	dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_minitekpairedbutoldfirmeware_title)
                .setMessage(R.string.dialog_minitekpairedbutoldfirmeware_text)
                .setPositiveButton(R.string.dialog_minitekpairedbutoldfirmeware_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	MyApplication.performHapticFeedback();
				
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
     * Polls once a second until the address is paired; it stops only then or when
     * clearDelayHandler runs, for example in onResume, checkFirmware or restartSetup. If the user
     * pairs at 3.5 s, the check at 4 s reconnects.
     */
    private void checkIfUserPaired() {
    	Globals.l("Setup04Activity check if user paired");
    	boolean deviceIsPaired = BluetoothCommunicationHandler.checkIfDeviceIsPaired(Globals.mSettings.getString(PreferenceCodes.MACADDRESS_SETUP, PreferenceCodes.MACADDRESS_SETUP_DEFAULT));
		
		if(deviceIsPaired == true) {
			//returned to app and device is paired... 
			_userPairedManually = true;
			//try to connect again
			_chatService.connect(_device);
			
		} else {
			
			clearDelayHandler();
		    _delayHandler = new Handler();
			_delayHandlerRunnable = new Runnable() {
           	   public void run() {
           		   checkIfUserPaired();
           	   }
			};
			
			_delayHandler.postDelayed(_delayHandlerRunnable, 1000);
		
		}
    }

    @Override
    public void onBackPressed() {
    	Globals.l("Setup04Activity onBackPressed");
    	super.onBackPressed();
    	MyApplication.performHapticFeedback();
    	// Restarting stops the service and pending jobs so nothing of this screen runs after it is
    	// left.
    	restartSetup();
    	
    }
    
    private void restartSetup() {
    	// _isDone is set first, so the state change caused by stop() below is ignored by the
    	// handler. The delayed job is cancelled before the service is nulled, so no pending job
    	// reaches a null service.
    	_isDone = true;
    	
    	Globals.l("restart setup!");
    	
    	clearDelayHandler();
    	
    	if(_chatService != null) {
			_chatService.stop();
			_chatService = null;
		}
    	
    	Intent i= new Intent();
    	i.setClass(this,Setup01Activity.class);
    	i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	startActivity(i);
    	finish();
    }
    
    
    /**
     * Removes only the stored Runnable and empties the slot; with no job stored it does nothing.
     */
    private void clearDelayHandler() {
    	if(_delayHandler != null) {
			_delayHandler.removeCallbacks(_delayHandlerRunnable);
			_delayHandler = null;
			_delayHandlerRunnable = null;
		}
    }
   
}
