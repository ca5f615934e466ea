/*
 * Holds app-wide static state: message and key constants, debug flags, and the demo-mode and
 * simulated-pairing settings read from the app's private shared preferences. Constructing a
 * Globals registers it as _instance, turns logging on or off from the app's debuggable flag, and
 * loads the two settings. That construction must happen before l, e or the settings helpers are
 * used. The static l and e calls go through that instance and print only in debuggable builds.
 */
package de.allevel.minitekremote.utils;

import android.content.SharedPreferences;
import android.util.Log;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.PreferenceCodes;

public class Globals {

	/**
	 * Starts true but is replaced in the constructor by the debuggable flag, so it controls
	 * logging only after construction.
	 */
	private static boolean D = true;
	public static Globals _instance;
	public final String TAG = "SAT";
    
    public static final boolean SCHEDULE_AUTOMATIC_RECONNECT = false;

	// Intern Debug settings
	public static  boolean ENABLE_HIDDEN_SETTINGS = false;

	// Message types
	public static final int MESSAGE_STATE_CHANGE = 1;
	public static final int MESSAGE_READ = 2;
	public static final int MESSAGE_WRITE = 3;
	public static final int MESSAGE_DEVICE_NAME = 4;
	public static final int MESSAGE_TOAST = 5;

	// Key names
	public static final String DEVICE_NAME = "device_name";
	public static final String DEVICE_ADDRESS = "device_address";
	public static final String BLUETOOTHNAME = "RCU Connect";

	// Debug settings
	public static boolean DEBUG_BLUETOOTHMUSTBEENABLED = true;

	// Current activity
	public static int currentActivity;
	
	// Settings
	public static boolean _simulateMiniTekPaired;
	public static boolean DEMO_MODE_DEFAULT = false;
	public static boolean SIMULATE_MINITEK_PAIRED_DEFAULT = false;
	public static boolean SETTINGS_DESK_MENU_ITEM_DEFAULT = false;
	public static boolean SETTINGS_COLLECT_USAGE_DATA_DEFAULT = false;
	
	public static boolean _demoMode;

	public static SharedPreferences mSettings;

	public Globals() {
		_instance = this;
		D = MiscMethods.isDebuggable(MyApplication.ctx);
		// In a non-debuggable build the Bluetooth requirement is forced back on, whatever value it
		// held before.
		if (!D) {
			DEBUG_BLUETOOTHMUSTBEENABLED = true;
		}
		
		// mSettings is assigned only here; the two reads below and both settings helpers depend on
		// it being set first.
		mSettings = MyApplication.getPrivateSharedPreferences();	
		_demoMode = mSettings.getBoolean(PreferenceCodes.SETTINGS_DEMO_MODE, DEMO_MODE_DEFAULT);
		_simulateMiniTekPaired = mSettings.getBoolean(PreferenceCodes.SETTINGS_SIMULATE_PAIRED_MINITEK, SIMULATE_MINITEK_PAIRED_DEFAULT);
	}
	
	public void init() {
		
	}

	public static void l(String s) {
		// Before any Globals has been constructed, l and e drop the message without logging.
		if (Globals._instance != null) {
			Globals._instance.log(s);
		}
	}
	
	public static void e(String s) {
		if (Globals._instance != null) {
			Globals._instance.log(s, true);
		}
	}

	public void log(String text) {
		log(text, false);
	}

	public void log(String text, boolean e) {
		if (D) {
			if (e) {
				Log.e(TAG, text);
			} else {
				Log.i(TAG, text);
			}
		}
	}
	
	/**
	 * Returns 0 when the package has no string resource of that name, as Resources.getIdentifier
	 * does.
	 */
	public int getStringResource(String resourceName) {
		return MyApplication.ctx.getResources().getIdentifier(resourceName,
				"string", "de.allevel.minitekremote");
	}

	public void saveStringToSettings(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the value is stored.
		SharedPreferences.Editor prefEditor = mSettings.edit();
		prefEditor.putString(key, value);
		prefEditor.commit(); // Let prefEditor store the data
	}

	public String getStringFromSettings(String key, String value) {
		// The second parameter is the default, returned when the key is absent.
		return mSettings.getString(key, value);

	}
}
