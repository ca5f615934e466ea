/*
 * Finds the Bluetooth device to connect to and returns its address to the caller as an activity
 * result. onCreate registers one receiver for discovery broadcasts and then calls doDiscovery. In
 * demo mode a fixed address is returned after a delay. Otherwise the first bonded device named
 * Globals.BLUETOOTHNAME is connected through BluetoothChatService, whose state messages reach
 * mHandler. When no device is bonded, or the caller asks for pairing-mode devices, a scan runs and
 * mReceiver returns the first match. A one-second poll cancels the search if Bluetooth turns off,
 * and the _done flag lets only the first outcome set the result and finish.
 */
package de.allevel.minitekremote.UI;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.audioservice.microconnectkremote.R;

import de.allevel.minitekremote.BT.BluetoothChatService;
import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.utils.Globals;

import java.util.Set;

public class FindMiniTekActivity extends Activity {

	/**
	 * Counts name matches seen during a scan. It is static, so it outlives the instance, and it is
	 * reset to zero only just before startDiscovery.
	 */
	private static int miniTeksAmount=0;
	/**
	 * Ten address slots shared statically. Index 0 is the address that every result path returns.
	 */
	static String[] miniTekMacAdresses = new String[10];


	/**
	 * Static, so the connection attempt belongs to the class rather than the instance; onDestroy
	 * stops it and clears the field.
	 */
	public static BluetoothChatService mChatService = null;
	private BluetoothAdapter mBtAdapter;
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	/**
	 * A discovered device that reports this literal name is logged as an error and skipped.
	 */
	public static String ERROR_DEVICE_NAME = "null";


	/**
	 * Set once an outcome is chosen. returnDevice, minitekNotFound, the poll and mHandler all
	 * check it, so the activity sets its result and finishes at most once.
	 */
	private boolean _done = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Globals._instance.log("onCreate FindMiniTekActivity");

		// Setup the window
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		Globals.l("FindMiniTekActivity 1");
		setContentView(R.layout.find_minitek);
		Globals.l("FindMiniTekActivity 2");
		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);
		Globals.l("FindMiniTekActivity 3");
		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		Globals.l("FindMiniTekActivity 4");
		this.registerReceiver(mReceiver, filter);
		Globals.l("FindMiniTekActivity 5");

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		Globals.l("FindMiniTekActivity 6");
		// The same receiver is registered a second time with another filter; the single
		// unregisterReceiver in onDestroy removes both registrations.
		this.registerReceiver(mReceiver, filter);
		Globals.l("FindMiniTekActivity 7");
		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		Globals.l("FindMiniTekActivity 8");

		// Runs only after mBtAdapter is assigned, because doDiscovery calls isDiscovering and
		// startDiscovery on it.
		doDiscovery();
		Globals.l("FindMiniTekActivity 9");

	}

	protected void onDestroy(){
		Globals.e("Findminitekactivity destroy!");
		// Ends the Bluetooth poll, which re-posts itself while the search is not done.
		if (_checkBluetoothHandler != null) _checkBluetoothHandler.removeCallbacksAndMessages(null);
		if (mChatService != null) {
			mChatService.stop();
			mChatService = null;
		}
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Start device discover with the BluetoothAdapter
	 */
	private void doDiscovery() {
		Globals.l("doDiscovery()");

		// The poll starts before any branch, so even demo mode or a pending connect ends if
		// Bluetooth is reported off.
		startCheckBluetooth();
		Globals.l("doDiscovery() 2");

		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		Globals.l("doDiscovery() 3");


		if (Globals._demoMode){
			final Handler delayHandler = new Handler();
			Runnable _delayHandlerRunnable = new Runnable() {
				@Override
				public void run() {
					// Demo mode skips all Bluetooth work and returns this fixed address after 2000
					// ms.
					returnDevice("00:00:00:00:00");
				}
			};
			delayHandler.postDelayed(_delayHandlerRunnable, 2000);

		}else{
			// Request discover from BluetoothAdapter
			Globals.l("doDiscovery() 4");
			boolean showOnlyPairingmodeDevices = false;
			Bundle bundle = getIntent().getExtras();
			// Only the extra value "yes" forces a fresh scan that ignores bonded devices.
			if (bundle != null && bundle.getString("showOnlyPairingModeDevices").equals("yes")) {
				showOnlyPairingmodeDevices = true;
			}

			Globals.l("doDiscovery() 5");
			if (BluetoothCommunicationHandler.mBluetoothAdapter == null) {
				BluetoothCommunicationHandler.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			Globals.l("doDiscovery() 51 " + showOnlyPairingmodeDevices);
			Set<BluetoothDevice> pairedDevices = BluetoothCommunicationHandler.mBluetoothAdapter.getBondedDevices();
			// If there are paired devices


			if (pairedDevices != null && pairedDevices.size() > 0 && !showOnlyPairingmodeDevices) {
				boolean foundOne=false;
				// Loop through paired devices
				for (BluetoothDevice device : pairedDevices) {
					Globals.l("checking paired device .....");
					//if there is already a paired miniTek, we just need to connect to it
					if (foundOne==false){
						Globals.l("if there is already a paired miniTek, we just need to connect to it");
						if (device.getName()!=null && device.getName().equals(Globals.BLUETOOTHNAME)){
							// Stored at index 0 so the STATE_CONNECTED case in mHandler can return
							// this address.
							miniTekMacAdresses[0]=device.getAddress();
							mChatService = new BluetoothChatService(this,mHandler);
							mChatService.connect(device);
							foundOne = true;
							Globals.l("trying to connect to device "+ device.getAddress());
						}
					}

				}
			} else {

				miniTeksAmount=0;

				mBtAdapter.startDiscovery();

			}
			Globals.l("doDiscovery() 6");
		}

	}

	private void startCheckBluetooth(){

		// Each round creates a new Handler and stores it in the field, so the field always holds
		// the handler with the pending check, which is the one onDestroy clears.
		_checkBluetoothHandler = new Handler();

		_checkBluetoothHandler.postDelayed(new Runnable(){
			public void run(){
				// Runs every 1000 ms. Bluetooth off cancels the search; Bluetooth on reschedules
				// the check until _done is set.
				if (BluetoothCommunicationHandler.bluetoothIsActivated()==false){
					minitekNotFound();
				}else{
					if (_done==false){
						startCheckBluetooth();
					}
				}

			}

		}, 1000);
	}
	private Handler _checkBluetoothHandler;

	private void minitekNotFound(){
		if (_done==false){
			Globals.l("FindMiniTekActivity minitekNotFound");

			_done=true;

			setResult(Activity.RESULT_CANCELED);

			mBtAdapter.cancelDiscovery();

			FindMiniTekActivity.this.finish();
		}
	}


	private void returnDevice(String macAdress){
		if (_done==false){
			// Marked done before anything else, so a later broadcast, poll tick or handler message
			// cannot produce a second result.
			_done=true;

			if (macAdress==null){
				minitekNotFound();

			}else{
				Globals.l("FindMiniTekActivity returnDevice");
				mBtAdapter.cancelDiscovery();

				// Create the result Intent and include the MAC address
				Intent intent = new Intent();
				// The caller reads the address under the key "device_address".
				intent.putExtra(EXTRA_DEVICE_ADDRESS, macAdress);

				// Set result and finish this Activity
				setResult(Activity.RESULT_OK, intent);

				FindMiniTekActivity.this.finish();
			}
		}
	}



	/**
	 * The BroadcastReceiver that listens for discovered devices and returns
	 * the result when discovery is finished
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				Globals.l("BT Device found!");
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				if (device != null){
					Globals.l("BT Device found! "+device.getName());
					Globals.l("check for error in name");
					if (device.getName()!=null && !device.getName().equals(ERROR_DEVICE_NAME)){

						if (device.getName()!=null && device.getName().equals(Globals.BLUETOOTHNAME)){
							Globals.l("We found a RCU Connect!");
							// Each match is appended, but the first one ends the search at once,
							// so the returned address is always the one at index 0.
							miniTekMacAdresses[miniTeksAmount]=device.getAddress();
							miniTeksAmount++;
							setProgressBarIndeterminateVisibility(false);

							FindMiniTekActivity.this.returnDevice(miniTekMacAdresses[0]);
						}
						Globals.l("Device Name: "+ device.getName());
					}else{
						Globals.l("ERROR BT Device found!");
					}
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				Globals.l("BT Scanning done!");
				Globals.l("We found "+miniTeksAmount+" miniTeks");

				setProgressBarIndeterminateVisibility(false);
				// If a match was already returned on ACTION_FOUND, _done makes this call a no-op.
				if (miniTeksAmount==1){
					Globals.l("MiniTek Mac Adress: " + miniTekMacAdresses[0]);
					FindMiniTekActivity.this.returnDevice(miniTekMacAdresses[0]);
				}else if (miniTeksAmount==0){
					Globals.l("return null");
					FindMiniTekActivity.this.returnDevice("NULL");
				}
			}
		}
	};


	// Message types sent from the BluetoothChatService Handler
	public static final int MESSAGE_STATE_CHANGE = 1;


	/**
	 * The Handler that gets information back from the BluetoothChatService
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// State messages that arrive after an outcome is chosen are ignored.
			if (_done==false){
				Globals.l("FindMiniTekActivity handleMessage: "+msg.what+" "+msg.arg1);
				switch (msg.what) {
				case MESSAGE_STATE_CHANGE:
					switch (msg.arg1) {
					// Listening or none means the connection attempt ended without a link, so the
					// search is cancelled.
					case BluetoothChatService.STATE_CONNECTED:
						Globals.l("STATE_CONNECTED ");

						// Returns the bonded address stored in slot 0 when the connect succeeds.
						FindMiniTekActivity.this.returnDevice(miniTekMacAdresses[0]);
						break;
					case BluetoothChatService.STATE_CONNECTING:
						Globals.l("STATE_CONNECTING ");
						break;
					case BluetoothChatService.STATE_LISTEN:
					case BluetoothChatService.STATE_NONE:
						Globals.l("FindMiniTekActivity MESSAGE_STATE_CHANGE: STATE_NONE");
						FindMiniTekActivity.this.minitekNotFound();


						break;
					}
					break;
				}
			}
		}
	};


}
