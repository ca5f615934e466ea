/*
 * Drives the Bluetooth link to one paired device, found by a stored address and a fixed device
 * name, and then reads that device's configuration one command at a time. Static state is shared
 * through the single instance kept in _instance: the adapter, the chat service, the connection
 * count and the delay handler. A static Android Handler forwards chat-service messages to that
 * instance. A connect runs through setupConnection, setupChat and chatServiceConnect; a state
 * change to connected calls minitekConnected, which resets the configuration and starts
 * getInfosAboutMinitek. Each update step queues one command, and responseArrived triggers the next
 * pass 50 ms later until every step returns false; a disconnect shows offline or setup UI and may
 * schedule a ReconnectTask after 5 s.
 */
package de.allevel.minitekremote.BT;

import static de.allevel.minitekremote.utils.Globals.e;
import static de.allevel.minitekremote.utils.Globals.l;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;
import de.allevel.minitekremote.StatusBarNotificationManager;
import de.allevel.minitekremote.UI.CurrentViewControllerActivity;
import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.commands.Command;
import de.allevel.minitekremote.commands.CommandFactory;
import de.allevel.minitekremote.commands.IResponseListener;
import de.allevel.minitekremote.tracking.TrackingHelper;
import de.allevel.minitekremote.utils.Globals;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothCommunicationHandler implements IResponseListener {
	public final static String LOCK = "LOCK";
	public final static String UNLOCK = "UNLOCK";
	public final static String MUTE = "MUTE";
	public final static String GETMUTE = "GETMUTE";
	public final static String GETSOURCE = "GETSRC";
	public final static String UNMUTE = "UNMUTE";
	public final static String VOLUP = "VOLUP";
	public final static String VOLDN = "VOLDN";
	public final static String GETLOCK = "GETLOCK";
	public static final String PROGDN = "PROGDN";
	public static final String PROGRUP = "PROGRUP";
	public final static String HARDWAREVERSION = "HW";
	public final static String SOFTWAREVERSION = "SW";
	public final static String PROGRAM = "PROG=0";
	public final static String PROGRAMINFO = "PROGINF";
	public final static String PROGRAM_INFORMATION = "PROGINF=0";
	public final static String SOURCE = "SETSRC=0";
	/**
	 * Appended by sendMessage to every outgoing message before it is turned into bytes.
	 */
	public static final String LINE_ENDING = "\r";
	/**
	 * Values of Message.what; messageFromBluetoothArrived acts only on MESSAGE_STATE_CHANGE and
	 * MESSAGE_READ and ignores the rest.
	 */
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;
	/**
	 * Set in setupConnection just before connecting and reused by sendMessage for reconnects;
	 * sendMessage drops every message while it is null.
	 */
	public static BluetoothDevice _minitekDevice;
	/**
	 * True only for connectFromWidget; getInfosAboutMinitek then finishes reading without showing
	 * the user interface.
	 */
	private boolean _connectionTriggeredFromWidget;
	
	public static int pairedMiniTeks = 0;
	/**
	 * Incremented in minitekConnected, decremented but never below zero on disconnect, and set to
	 * zero by destroy, disconnect and bluetoothIsActivated when the adapter is off. Above zero
	 * means connected for isMinitekConnected, connectIfNotConnected and ReconnectTask.
	 */
	public static int _connectedMiniTeks = 0;
	/**
	 * Created in setupChat and cleared after each write in sendMessage.
	 */
	private static StringBuffer mOutStringBuffer;

	/**
	 * Set by startSetup; while true, read messages are ignored, minitekConnected returns at once
	 * and a disconnect shows no offline UI.
	 */
	public static boolean setupIsRunning = false;

	public static boolean wasAlreadyConnected = false;

	public static BluetoothAdapter mBluetoothAdapter = null;
	public static BluetoothChatService mChatService = null;

	public static int STATE_DISCONNECTED = 0;
	public static int STATE_CONNECTING = 1;
	public static int STATE_CONNECTED = 2;

	/**
	 * Set false before the info chain starts and true by responseArrived; the 15 s watchdog in
	 * getInfosAboutMinitekCheck restarts the chain while it is still false.
	 */
	private Boolean _getInfosAboutMinitekIsWorking;

	/**
	 * Shared by setupConnectionWithDelay and checkIfChatServiceIsStillConnecting; the latter
	 * cancels whatever runnable is pending before it posts its own.
	 */
	private static Handler _delayHandler;
	private Timer _getInfosAboutMinitekTimerCheck;
	private static Runnable _delayHandlerRunnable;

	private static Handler _scheduleReconnectHandler;
	private Timer _getInfosAboutMinitekTimer;

	public static BluetoothCommunicationHandler _instance;

	/**
	 * Receives BluetoothChatService messages and forwards them to the current instance, dropping
	 * them while no instance exists.
	 */
	private final static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_instance != null)
				_instance.messageFromBluetoothArrived(msg);
		}
	};

	private CommandFactory _commandFactory;

	public static boolean _miniTekOfflineWasShownAlready = false;

	public static final String PREFIX_RCU = "RC+";
	public static final String PREFIX_WC = "WC+";

	/**
	 * Registers itself as the shared instance, so a later construction replaces the one that the
	 * message handler forwards to.
	 */
	public BluetoothCommunicationHandler() {
		_commandFactory = new CommandFactory();
		_instance = this;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothIsActivated()) {
		}
	}

	/**
	 * A new handler created here sets _instance itself, so the next call returns that same object.
	 */
	public static BluetoothCommunicationHandler getInstance() {
		if (_instance != null)
			return _instance;
		l("BluetoothCommunicationHandler instance is not set, recreate!");
		return new BluetoothCommunicationHandler();
	}

	/**
	 * Returns true when it handled the call: Bluetooth off, setup shown, or a delayed connect
	 * scheduled. Returns false only when Bluetooth is on, the device is paired and a connection is
	 * already counted.
	 */
	public boolean start() {
		if (bluetoothIsActivated()) {
			if (!checkIfDeviceIsPaired()) {
				e("device is not paired!");
				CurrentViewControllerActivity.showSetup();
				return true;
			}

			if (_connectedMiniTeks == 0) {
				CurrentViewControllerActivity.showLoadingInterface(true);

				setupConnectionWithDelay();
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * Defers setupConnection by 500 ms; the runnable is kept in static fields so
	 * checkIfChatServiceIsStillConnecting can cancel it.
	 */
	private void setupConnectionWithDelay()
	{
		_delayHandler = new Handler();
		_delayHandlerRunnable = new Runnable() {
			@Override
			public void run() {
				setupConnection();
			}
		};
		_delayHandler.postDelayed(_delayHandlerRunnable, 500);
	}
	
	/**
	 * With the debug flag off this is always true. Otherwise it fetches the default adapter lazily
	 * and zeroes the connection count whenever the adapter is disabled.
	 */
	public static boolean bluetoothIsActivated() {
		if (Globals.DEBUG_BLUETOOTHMUSTBEENABLED)
		{
		if (mBluetoothAdapter == null)
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!mBluetoothAdapter.isEnabled())
			_connectedMiniTeks = 0;

		return mBluetoothAdapter.isEnabled();
		}
		return true;
	}

	public static boolean checkIfDeviceIsPaired() {
		return checkIfDeviceIsPaired(Globals.mSettings.getString(PreferenceCodes.MACADDRESS,
				PreferenceCodes.MACADDRESS_DEFAULT));
	}

	/**
	 * Demo mode answers from the simulate flag alone. Otherwise the default address never matches,
	 * and a bonded device matches only if its name equals the configured Bluetooth name and its
	 * address equals macAdress, or macAdress is the literal ANYMINITEK.
	 */
	public static boolean checkIfDeviceIsPaired(String macAdress) {
		if (!bluetoothIsActivated())
			return false;
		if (Globals._demoMode && !Globals._simulateMiniTekPaired)
			return false;
		else if (Globals._demoMode && Globals._simulateMiniTekPaired)
			return true;

		if (macAdress.equals(PreferenceCodes.MACADDRESS_DEFAULT))
			return false;

		Set<BluetoothDevice> pairedDevices = BluetoothAdapter
				.getDefaultAdapter().getBondedDevices();
		if (pairedDevices != null && pairedDevices.size() > 0) {
			for (BluetoothDevice device : pairedDevices) {
				if (Globals.BLUETOOTHNAME.equals(device.getName())) {
					if (device.getAddress().equals(macAdress)
							|| macAdress.equals("ANYMINITEK")) {
						return true;
					}
				}
			}
		} else {
			e("BONDED DEVICES IS NULL!!!");
		}
		return false;
	}

	/**
	 * Counts bonded devices carrying the configured name, whatever their address; it reads
	 * mBluetoothAdapter directly, so the adapter must already be set.
	 */
	public static int getPairedMinitekAmount() {
		int amount = 0;
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		// If there are paired devices
		if (pairedDevices.size() > 0) {
			// Loop through paired devices
			for (BluetoothDevice device : pairedDevices) {
				if (Globals.BLUETOOTHNAME.equals(device.getName()))
					amount++;
			}
		}
		return amount;
	}

	/**
	 * Stops while a connect is in progress, when no address was stored and no activity exists, or
	 * when Bluetooth is off. Demo mode is handled next. Any case that does not reach a connect
	 * falls through to startSetup.
	 */
	private void setupConnection() {
		if (mChatService != null && mChatService.getState() == BluetoothChatService.STATE_CONNECTING)
			return;

		l("setupConnection");

		if (checkIfConnectionWasLaunchedFromWidget())
		{
			l("checkIfConnectionWasLaunchedFromWidget is true!");
			return;
		}

		if (!bluetoothIsActivated())
			return;

		l("connect 1");

		// Demo Mode: Set CHatService but don't connect
		if (Globals._demoMode) {
			l("connect 2");
			setupChat();
			if (Globals._simulateMiniTekPaired)
			{
				l("connect 3");
				minitekConnected();
			}
			else
			{
				CurrentViewControllerActivity.showSetup();
			}
			return;
		}

		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter
				.getBondedDevices();
		l("pairedDevices.size() " + pairedDevices.size());
		if (pairedDevices.size() > 0) {
			// The stored address must be a valid Bluetooth address, and the remote device with
			// that address must report the expected name; otherwise setup starts.
			if (BluetoothAdapter.checkBluetoothAddress(Globals.mSettings
					.getString(PreferenceCodes.MACADDRESS, PreferenceCodes.MACADDRESS_DEFAULT))) {
				BluetoothDevice lastDevice = mBluetoothAdapter
						.getRemoteDevice(Globals.mSettings.getString(
								PreferenceCodes.MACADDRESS, PreferenceCodes.MACADDRESS_DEFAULT));
				if (lastDevice.getName() != null
						&& lastDevice.getName().equals(Globals.BLUETOOTHNAME)) {

					// A connected service with a known device needs no new connection;
					// only the UI is refreshed.
					if (mChatService != null && mChatService.getState() == BluetoothChatService.STATE_CONNECTED 
							&& _minitekDevice != null) {
						l("minitek is already connected, do nothing!");
						CurrentViewControllerActivity.showLastInterface();
						return; // minitek is already/still connected -> a
								// different/new connection is not needed
					}
					// A new chat service replaces the earlier one before connecting, so its
					// messages reach mHandler.
					setupChat();
					_minitekDevice = lastDevice; // thats for reconnect
					l("CONNNECCCCT....");
					chatServiceConnect(lastDevice);
					return;
				}
			}
		}

		startSetup();
	}

	/**
	 * Does nothing without a chat service; after requesting the connect it arms a 10 s check.
	 */
	private static void chatServiceConnect(BluetoothDevice lastDevice) {
		if (mChatService != null) {
			mChatService.connect(lastDevice);
			
			checkIfChatServiceIsStillConnecting();
		}
	}

	/**
	 * Cancels any pending delayed runnable, including a pending delayed setupConnection, then
	 * posts a check that after 10 s only logs if the service is still connecting.
	 */
	private static void checkIfChatServiceIsStillConnecting() {
		if (_delayHandler != null) {
			_delayHandler.removeCallbacks(_delayHandlerRunnable);
			_delayHandler = null;
			_delayHandlerRunnable = null;
		}
		_delayHandler = new Handler();
		_delayHandlerRunnable = new Runnable() {
			@Override
			public void run() {
				if (mChatService == null)
					return;
				if (mChatService.getState() == BluetoothChatService.STATE_CONNECTING) {
					l("wtf still connecting!?");
				}
			}
		};
		_delayHandler.postDelayed(_delayHandlerRunnable, 10000);
	}

	/**
	 * Returns true only when no address was ever stored and no activity instance exists, after
	 * marking the notification offline; setupConnection then stops.
	 */
	private boolean checkIfConnectionWasLaunchedFromWidget() {
		if (!miniTekWasSetuped()) {

			if (!CurrentViewControllerActivity.instanceCreated()) {

				StatusBarNotificationManager.remove();
				StatusBarNotificationManager.offline();
				return true;
			}
		}
		return false;
	}

	private boolean miniTekWasSetuped() {
		if (Globals.mSettings.getString(PreferenceCodes.MACADDRESS, null) == null)
			return false;
		return true;
	}

	private void startSetup() {
		setupIsRunning = true;
		CurrentViewControllerActivity.showSetup();
	}

	/**
	 * Reloads the demo flags first, since every later check reads them. With Bluetooth on and the
	 * device paired, a service in state none is restarted with start(), a running service only
	 * refreshes the UI, and without a service nothing connects here.
	 */
	public void onResume() {
		Globals._demoMode = Globals.mSettings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE,
				Globals.DEMO_MODE_DEFAULT);
		Globals._simulateMiniTekPaired = Globals.mSettings.getBoolean(
				PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, false);
		if (!mBluetoothAdapter.isEnabled()) {
			// bluetooth is disabled
			Globals._instance
					.log("BluetoothCommunicationHandler onResume - Bluetooth is disabled",
							true);
			return;
		}
		if (!checkIfDeviceIsPaired()) {
			Globals._instance
					.log("BluetoothCommunicationHandler onResume - Device is not paired anymore!",
							true);
			startSetup();
			return;
		}
		if (mChatService != null) {
			if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
				l("BluetoothChatService.STATE_NONE");
				Globals._instance
						.log("BluetoothCommunicationHandler mChatService is not running, start it");
				mChatService.start();
			} else {
				l("mChatService is already running! Just show last interface");
				CurrentViewControllerActivity.showCurrentInterface();
			}
		} else {
			// device paired but not connected so far
			Globals._instance
					.log("BluetoothCommunicationHandler onResume - Device is not connected",
							true);
		}
	}

	/**
	 * The checks run in order and each one silently drops the message. When the service state is
	 * none, this call starts a connect and the message is not sent.
	 */
	public static void sendMessage(String message) {
		if (Globals._demoMode)
			return;

		if (!bluetoothIsActivated()) {
			CurrentViewControllerActivity.launchBluetoothNotAvailable();
			return;
		}
		if (!checkIfDeviceIsPaired()) {
			CurrentViewControllerActivity.launchSetup();
			return;
		}

		if (_minitekDevice == null) {
			return;
		}

		if (message.length() == 0) {
			return;
		}

		if (mChatService != null && mChatService.getState() == BluetoothChatService.STATE_NONE) {
			e("TRYING TO CONNECT!");
			chatServiceConnect(_minitekDevice);
		} else if (mChatService != null) {
			if (mChatService.getState() == BluetoothChatService.STATE_CONNECTING) {
				e("TRYING TO CONNECT -> no sending possible");
				return;
			}

			e("SENDMESSAGE >" + message + "<");
			// Each message goes out as one write: VOLUP, for example, becomes VOLUP followed by a
			// carriage return, encoded with the platform default charset.
			message += LINE_ENDING;
			byte[] send = message.getBytes();
			mChatService.write(send);

			mOutStringBuffer.setLength(0);
		}
	}

	/**
	 * Creates the chat service with the application context and the static handler, plus a fresh
	 * output buffer.
	 */
	private void setupChat() {
		mChatService = new BluetoothChatService(MyApplication.ctx, mHandler);
		mOutStringBuffer = new StringBuffer("");
	}

	/**
	 * Read data is dropped while setup runs; state changes are always handled.
	 */
	public void messageFromBluetoothArrived(Message msg) {

		switch (msg.what) {
		case MESSAGE_STATE_CHANGE:
			bluetoothMessageStateChange(msg.arg1);
			break;
		case MESSAGE_READ:
			if (setupIsRunning) {
				e("handleMessage not active,  because setup is running");
				l("handleMessage msg.what: " + msg.what);
				break;
			}

			bluetoothNewInfoStringArrived(msg);
			break;
		}
	}

	/**
	 * msg.arg1 is the count of valid bytes in the buffer. The text is trimmed and stripped of CR
	 * and LF, so a reply of SW=1.2 followed by CR LF reaches the parser as SW=1.2.
	 */
	private void bluetoothNewInfoStringArrived(Message msg) {
		byte[] readBuf = (byte[]) msg.obj;
		String readMessage = new String(readBuf, 0, msg.arg1);
		e("MESSAGE READ >" + readMessage.trim().replace("\r", "").replace("\n", "") + "<");

		MyApplication.getCommandParser().processReceivedMessage(
				readMessage.trim().replace("\r", "").replace("\n", ""));
	}

	/**
	 * Listening and none are both treated as a disconnect.
	 */
	private void bluetoothMessageStateChange(int arg1) {
		switch (arg1) {
		case BluetoothChatService.STATE_CONNECTED:
			Globals._instance.log("STATE_CONNECTED ");
			minitekConnected();
			break;
		case BluetoothChatService.STATE_CONNECTING:
			Globals._instance.log("STATE_CONNECTING ");
			break;

		case BluetoothChatService.STATE_LISTEN:
		case BluetoothChatService.STATE_NONE:
			l("BluetoothCommunicationHandler MESSAGE_STATE_CHANGE: STATE_NONE");
			minitekDisconnected();
			break;
		}
	}

	/**
	 * Order matters. Demo mode reconnects or shows setup, and a user disconnect changes nothing,
	 * not even the count. After the count drops, the offline UI and a reconnect are reached only
	 * with Bluetooth on, setup not running and a service that is not in state none.
	 */
	private void minitekDisconnected() {
		e("minitekDisconnected ");

		if (Globals._demoMode) {
			if (!Globals._simulateMiniTekPaired)
				startSetup();
			else
				minitekConnected();

			return;
		}
		
		if(MenuActivity.userDisconnected)
		{
			e("User disconnected!");
			return;
		}

		StatusBarNotificationManager.offline();

		if (_connectedMiniTeks > 0)
			_connectedMiniTeks--;

		if (!bluetoothIsActivated()) {
			CurrentViewControllerActivity.showBluetoothNotAvailable();
			return;
		}
		if (setupIsRunning)		
			return;
		
		// A missing service or one in state none skips the offline UI.
		if (mChatService==null)
			return;
		else if (mChatService.getState() == BluetoothChatService.STATE_NONE)
			return;
			
		if (checkIfDeviceIsPaired())
			CurrentViewControllerActivity.showOfflineInterface();
		else
			startSetup();

		scheduleReconnect();
	}

	boolean _reconnectScheduled = false;

	/**
	 * At most one ReconnectTask is pending at a time, posted 5 s later; the flag is cleared by the
	 * task itself or by minitekConnected.
	 */
	private void scheduleReconnect() {
		if (!Globals.SCHEDULE_AUTOMATIC_RECONNECT || _reconnectScheduled)
			return;
		_reconnectScheduled = true;
		if (_scheduleReconnectHandler == null)
			_scheduleReconnectHandler = new Handler();
		_scheduleReconnectHandler.postDelayed(new ReconnectTask(this), 5000);
	}

	/**
	 * Resets the device configuration and disables slots that need program infos before the query
	 * chain starts, so every value is read again.
	 */
	public void minitekConnected() {
		if (setupIsRunning) // connect is called also from setup if its already
							// connected
			return;

		l("minitekConnected ");
		_miniTekOfflineWasShownAlready = false;
		_reconnectScheduled = false;
		_connectedMiniTeks++;

		if (Globals._demoMode) {
			StatusBarNotificationManager.online();
			CurrentViewControllerActivity.showCurrentUserInterface();
			return;
		}

		l("minitekConnected get minitek infos!");
		
		MyApplication.getMiniTekConfiguration().reset();
		MyApplication.getSourceSlotHandler().deactivateSlotsThatNeedProgramInfos();
		getInfosAboutMinitekCheck(); // read all infos about minitek
	}

	/**
	 * Starts the chain and arms a one-shot 15 s watchdog on a Timer thread. If no response arrived
	 * by then, the watchdog resets the configuration and calls this again, which arms a new
	 * watchdog.
	 */
	private void getInfosAboutMinitekCheck() {
		if (mChatService==null || mChatService.getState() == BluetoothChatService.STATE_NONE)
			return;
		_getInfosAboutMinitekIsWorking = false;

		getInfosAboutMinitek();

			_getInfosAboutMinitekTimerCheck = new Timer();
			_getInfosAboutMinitekTimerCheck.schedule(new TimerTask() {

				@Override
				public void run() {
					if (!_getInfosAboutMinitekIsWorking) {
						e("minitek didnt answer, retry");
						MyApplication.getMiniTekConfiguration().reset();
						getInfosAboutMinitekCheck();
					}
				}
			}, 15000);
	
	}

	/**
	 * Each call sends at most one query: the first step with something missing queues its command
	 * and returns true, and responseArrived calls this again. Step order is versions and lock and
	 * mute, programs, transmitters, paired phones, source, standby, wireless address. Only when
	 * all seven return false is the device marked online and, unless the connect came from the
	 * widget, the UI shown.
	 */
	public void getInfosAboutMinitek() {
		if (updateHardwareInfo())
			return;
		if (updateProgramInfo())
			return;
		if (updateTekTransmitterInfo())
			return;
		if (updatePairedPhonesInfo())
			return;
		if (updateSourceInfo())
			return;
		if (updateStandbyInfo())
			return;
		if (updateWirelessAddressInfo())
			return;

		l("ALL INFOS FROM MINITEK READ");
		TrackingHelper.trackSettings();
		StatusBarNotificationManager.online();
		if (_connectionTriggeredFromWidget)
		{
			return;
		}
		CurrentViewControllerActivity.showCurrentUserInterface();
	}

	private boolean updateStandbyInfo() {
		MiniTekConfiguration cConf = MyApplication.getMiniTekConfiguration();
		// -1 means unknown; setting 0 before sending keeps this step from being repeated on the
		// next pass.
		if (cConf.isStandby == -1) {
			MyApplication.getMiniTekConfiguration().isStandby = 0;
			Command myStandbyCommand = _commandFactory.getStandby();
			myStandbyCommand.getResponseListenerHandler().addListener(this);
			MyApplication.getCommandHandlerOut().putCommand(myStandbyCommand);
			return true;
		}
		return false;
	}

	private boolean updateSourceInfo() {
		if (!MyApplication.getMiniTekConfiguration().currentSourceChecked) {
			MyApplication.getMiniTekConfiguration().currentSourceChecked = true;
			Command myCurrentSourceCommand = _commandFactory.getCurrentSource();
			myCurrentSourceCommand.getResponseListenerHandler().addListener(
					this);
			MyApplication.getCommandHandlerOut().putCommand(
					myCurrentSourceCommand);
			return true;
		} else {
			return false;
		}
	}

	private boolean updateTekTransmitterInfo() {
		MiniTekConfiguration cConf = MyApplication.getMiniTekConfiguration();
		// Asks for one transmitter per pass with a 1-based index: with the counter at 0 and an
		// amount of 3, passes ask for 1, 2 and 3, and the fourth pass returns false.
		if (cConf.tekTransmitterChecked < MiniTekConfiguration.tekTransmitterAmount) {
			Command myTekTransmitterCommand = _commandFactory
					.getTekTransmitterAddress(cConf.tekTransmitterChecked + 1);
			cConf.tekTransmitterChecked++;

			myTekTransmitterCommand.getResponseListenerHandler().addListener(
					this);
			MyApplication.getCommandHandlerOut().putCommand(
					myTekTransmitterCommand);
			return true;
		}

		return false;
	}

	private boolean updatePairedPhonesInfo() {
		MiniTekConfiguration cConf = MyApplication.getMiniTekConfiguration();
		// Same counting as the transmitters, for paired-phone slots 1 to pairedPhonesAmount.
		if (cConf.pairedPhonesChecked < MiniTekConfiguration.pairedPhonesAmount) {
			Command myPairedPhoneCommand = _commandFactory
					.getPairedPhoneAddress(cConf.pairedPhonesChecked + 1);
			cConf.pairedPhonesChecked++;

			myPairedPhoneCommand.getResponseListenerHandler()
					.addListener(this);
			MyApplication.getCommandHandlerOut()
					.putCommand(myPairedPhoneCommand);
			return true;
		}

		return false;
	}

	/**
	 * The first pass asks for the current program. Later passes ask for the properties of each
	 * program returned by getNextProgramNotSet, marking its entry 0 first and using a 1-based
	 * number, so index 0 asks for program 1.
	 */
	private boolean updateProgramInfo() {
		if (!MyApplication.getMiniTekConfiguration().currentProgramChecked) {
			MyApplication.getMiniTekConfiguration().currentProgramChecked = true;
			Command myCurrentProgramCommand = _commandFactory
					.getCurrentProgram();
			myCurrentProgramCommand.getResponseListenerHandler().addListener(
					this);
			MyApplication.getCommandHandlerOut().putCommand(
					myCurrentProgramCommand);
			return true;
		} else {
			int nextProgramNotSet = MiniTekConfiguration.getNextProgramNotSet();
			if (nextProgramNotSet != -1) {
				MiniTekConfiguration.isProgramActive[nextProgramNotSet] = 0;
				Command myProgramCommand = _commandFactory
						.getProgramProperties(nextProgramNotSet + 1);
				myProgramCommand.getResponseListenerHandler().addListener(this);
				MyApplication.getCommandHandlerOut().putCommand(myProgramCommand);
				return true;
			}
		}
		return false;
	}

	/**
	 * One query per pass: software version, then hardware version, then lock status, then mute
	 * status. Each is asked again on every pass until its value or slot handler is set.
	 */
	private boolean updateHardwareInfo() {
		Command myHardwareCommand = null;
		MiniTekConfiguration cConf = MyApplication.getMiniTekConfiguration();
		if (cConf.softwareVersion == null) {
			myHardwareCommand = _commandFactory.getSoftware();
		} else if (cConf.hardwareVersion == null) {
			myHardwareCommand = _commandFactory.getHardware();
		} else if (!MyApplication.getLockSlotHandler().isInit()) {
			myHardwareCommand = _commandFactory.getKeylockStatus();
		} else if (!MyApplication.getMuteSlotHandler().isInit()) {
			myHardwareCommand = _commandFactory.getMute();
		}

		if (myHardwareCommand != null) {
			myHardwareCommand.getResponseListenerHandler().addListener(this);
			MyApplication.getCommandHandlerOut()
					.putCommand(myHardwareCommand);
			return true;
		}

		return false;
	}

	private boolean updateWirelessAddressInfo() {
		MiniTekConfiguration cConf = MyApplication.getMiniTekConfiguration();
		if (cConf.wirelessAddress == null) {
			l("get wirelessAddress");
			Command myWirelessAddressCommand = _commandFactory
					.getWirelessAddress();
			myWirelessAddressCommand.getResponseListenerHandler().addListener(
					this);
			MyApplication.getCommandHandlerOut().putCommand(
					myWirelessAddressCommand);
			return true;
		}
		return false;
	}

	/**
	 * Any response marks the device as answering, which stops the watchdog from retrying; the next
	 * query runs 50 ms later on a new Timer thread, and only while a chat service exists.
	 */
	@Override
	public void responseArrived(Command inCommand) {
		_getInfosAboutMinitekIsWorking = true;
		_getInfosAboutMinitekTimer = new Timer();
		_getInfosAboutMinitekTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mChatService!=null)
				{
				getInfosAboutMinitek();
				}
				else
				{
					e("WTF");
				}
			}
		}, 50);
	}

	/**
	 * Zeroes the count, cancels the most recent response timer, then stops and drops the chat
	 * service, so a later connect creates a new one through setupChat.
	 */
	public void destroy() {
		_connectedMiniTeks = 0;
		e("BluetoothCommunicationHandler.java --- DESTROY ---");
		if (_getInfosAboutMinitekTimer != null)
			_getInfosAboutMinitekTimer.cancel();
		if (mChatService != null) {
			mChatService.stop();
			mChatService = null;
		}
	}

	/**
	 * Connects only when an instance exists and no connection is counted.
	 */
	public static void connectIfNotConnected() {
		if (_instance != null)
		{
			l("connectIfNotConnected " + _connectedMiniTeks);
			if (_connectedMiniTeks == 0) {
				_instance.connect();
			}
		}
	}

	/**
	 * App-triggered connect: clearing the widget flag lets the UI be shown once all infos are
	 * read.
	 */
	public void connect() {
		_connectionTriggeredFromWidget = false;
		connect(true);
	}
	
	public void connect(boolean showLoadingInterface) {
		l("connect");
		
		StatusBarNotificationManager.connecting();
		if (showLoadingInterface)
			CurrentViewControllerActivity.showLoadingInterface();
	
		setupConnection();
	}
	
	/**
	 * Connects without the loading screen; the flag keeps getInfosAboutMinitek from showing the UI
	 * at the end.
	 */
	public void connectFromWidget() {
		_connectionTriggeredFromWidget = true;
		connect(false);
	}

	public void abortConnection() {
		l("abortConnection");
		CurrentViewControllerActivity.showOfflineInterface();
		destroy();
	}

	/**
	 * Demo mode with simulated pairing is enough. Otherwise the stored address must differ from
	 * the default and the device must be bonded.
	 */
	public static boolean isMinitekSetup() {
		if (Globals._demoMode) {
			if (Globals._simulateMiniTekPaired)
				return true;
		}

		if (Globals.mSettings.getString(PreferenceCodes.MACADDRESS, PreferenceCodes.MACADDRESS_DEFAULT).equals(
				PreferenceCodes.MACADDRESS_DEFAULT))
			return false;

		if (!checkIfDeviceIsPaired())
			return false;

		return true;
	}

	public static boolean isMinitekConnected() {
		return _connectedMiniTeks > 0;
	}

	/**
	 * Unlike destroy, keeps mChatService set, so the same service object can be reused.
	 */
	public static void disconnect() {
		_connectedMiniTeks = 0;
		if (mChatService != null)
			mChatService.stop();
	}

}
