/*
 * Builds every shared object of the app when the process starts and exposes each one through a
 * static getter. These objects are the preferences, vibrator, locale, icon and slot handlers,
 * device and widget configurations, command parser, outgoing command handler, Bluetooth handler,
 * tracking and telephony manager. The getters return null until onCreate has run. The class also
 * keeps the locale chosen in the settings and applies it to the resources. It offers helpers for
 * haptic feedback, call state, the download country and releasing view drawables.
 */
package de.allevel.minitekremote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.commands.CommandHandlerOut;
import de.allevel.minitekremote.commands.CommandParser;
import de.allevel.minitekremote.commands.ICommandHandler;
import de.allevel.minitekremote.commands.ICommandHandlerIn;
import de.allevel.minitekremote.commands.ICommandParser;
import de.allevel.minitekremote.icons.LockIconHandler;
import de.allevel.minitekremote.icons.MiscIconHandler;
import de.allevel.minitekremote.icons.MuteIconHandler;
import de.allevel.minitekremote.icons.ProgramIconHandler;
import de.allevel.minitekremote.icons.SourceIconHandler;
import de.allevel.minitekremote.icons.VolumeIconHandler;
import de.allevel.minitekremote.slots.LockSlotHandler;
import de.allevel.minitekremote.slots.MuteSlotHandler;
import de.allevel.minitekremote.slots.ProgramSlotHandler;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.slots.VolumeSlotHandler;
import de.allevel.minitekremote.tracking.LiveTracking;
import de.allevel.minitekremote.tracking.TrackingHelper;
import de.allevel.minitekremote.utils.Globals;
import de.allevel.minitekremote.utils.InstallationUUID;
import de.allevel.minitekremote.widgets.WidgetConfiguration;

import java.util.Locale;

public class MyApplication extends Application {
	public static final boolean USE_EXTERNAL_PDF_READER = true;

	public static final String PREFERENCES_MINITEK = "minitekpreferences";

	public static MyApplication _instance;

	public static Context ctx;
	public static Locale locale;
	public static boolean localeChanged = false;

	public static Vibrator vibrator;
	/**
	 * Vibrates for 100 ms unless haptic feedback was switched off in the private preferences; an
	 * unset value counts as on.
	 */
	public static void performHapticFeedback() {
		if (MyApplication.getPrivateSharedPreferences().getBoolean(PreferenceCodes.SETTINGS_HAPTIC_FEEDBACK, true)) {
			MyApplication.vibrator.vibrate(100);
		}
	}
	
	@Override
	public void onCreate() {
		_instance = this;
		// ctx must be set before the configurations below are loaded, because PreferenceCodes
		// opens its preference files through MyApplication.ctx.
		ctx = getBaseContext();
		
		// This file holds simple settings values; objects saved through PreferenceCodes go into
		// separate files named after their keys.
		prefs = ctx.getSharedPreferences(PREFERENCES_MINITEK, Context.MODE_PRIVATE);
		
		InstallationUUID.id();
		
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		 
		Globals globals = new Globals();
		globals.init();

		// Reads Globals.mSettings, so it comes after Globals is initialised.
		loadLanguageSettings();

		programIconHandler = new ProgramIconHandler();
		programSlotHandler = new ProgramSlotHandler();
		sourceIconHandler = new SourceIconHandler();
		sourceSlotHandler = new SourceSlotHandler();
		miscIconHandler = new MiscIconHandler();
		lockIconHandler = new LockIconHandler();
		lockSlotHandler = new LockSlotHandler();
		volumeIconHandler = new VolumeIconHandler();
		volumeSlotHandler = new VolumeSlotHandler();

		muteIconHandler = new MuteIconHandler();
		muteSlotHandler = new MuteSlotHandler();

		// Loaded after the handlers exist, because methods of the returned configuration, such as
		// reset, reach the lock and mute slot handlers through the getters.
		minitekConfiguration = MiniTekConfiguration.loadConfiguration();
		widgetConfiguration = WidgetConfiguration.loadConfiguration();

		commandParser = new CommandParser();

		// The outgoing handler is built around the incoming handler that the parser exposes, so
		// the parser has to be created first.
		commandHandlerOut = new CommandHandlerOut(
				(ICommandHandlerIn) commandParser.getCommandHandlerIn());

		_bluetoothHandler = BluetoothCommunicationHandler.getInstance();
		
		TrackingHelper.configureAppMeasurement();
		
		liveTracking = new LiveTracking();
		liveTracking.startLiveTracking();
		
		// Set last in onCreate, yet callInProgress and getCountryOfDownload both depend on it.
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
	}

	private static BluetoothCommunicationHandler _bluetoothHandler;
	private static ICommandHandler commandHandlerOut;
	private static ICommandParser commandParser;

	private static LiveTracking liveTracking;
	
	private static TelephonyManager telephonyManager;
	
    private static ProgramIconHandler programIconHandler;
	private static ProgramSlotHandler programSlotHandler;

	private static SourceIconHandler sourceIconHandler;
	private static SourceSlotHandler sourceSlotHandler;

	private static MiscIconHandler miscIconHandler;

	private static LockIconHandler lockIconHandler;
	private static LockSlotHandler lockSlotHandler;

	private static MuteIconHandler muteIconHandler;
	private static MuteSlotHandler muteSlotHandler;

	private static VolumeIconHandler volumeIconHandler;
	private static VolumeSlotHandler volumeSlotHandler;
	
	private static SharedPreferences prefs;

	private static MiniTekConfiguration minitekConfiguration;
	private static WidgetConfiguration widgetConfiguration;

	/**
	 * Returns the stored country. While it still equals the default, this asks the SIM for its ISO
	 * country code, keeps the default if that code is empty, and saves the result. Example: a
	 * stored "unknown" and a SIM giving "fr" saves and returns "fr", so later calls skip the SIM.
	 * If the SIM gives nothing, "unknown" is saved and the next call asks again.
	 */
	public static String getCountryOfDownload() {
		String countryofdownload = Globals.mSettings.getString(
				PreferenceCodes.COUNTRYOFDOWNLOAD,
				PreferenceCodes.COUNTRYOFDOWNLOAD_DEFAULT);
		if (countryofdownload.equals(PreferenceCodes.COUNTRYOFDOWNLOAD_DEFAULT)) {
			countryofdownload = MyApplication.getPhoneManager()
					.getSimCountryIso();
			if (countryofdownload.equals("")) {
				countryofdownload = PreferenceCodes.COUNTRYOFDOWNLOAD_DEFAULT;
			}
			Globals._instance.saveStringToSettings(
					PreferenceCodes.COUNTRYOFDOWNLOAD, countryofdownload);
		}
		return countryofdownload;
	}
	
	/**
	 * True only while a call is active (off hook); a ringing or idle phone gives false.
	 */
	public static boolean callInProgress() {
		return MyApplication.getPhoneManager().getCallState() == TelephonyManager.CALL_STATE_OFFHOOK; 
	}

	public static TelephonyManager getPhoneManager() {
		return telephonyManager;
	}

	/**
	 * Logs an error when called before onCreate but still returns null.
	 */
	public static MiniTekConfiguration getMiniTekConfiguration() {
		if (minitekConfiguration == null) {
			Globals.e("minitekConfiguration is  null");
		}
		return minitekConfiguration;
	}

	public static SourceIconHandler getSourceIconHandler() {
		if (sourceIconHandler == null) {
			Globals.e("SourceIconHandler is  null");
		}
		return sourceIconHandler;
	}

	/**
	 * Uses the saved language, with the saved country if there is one, and otherwise the system
	 * default.
	 */
	private void loadLanguageSettings() {
		locale = Locale.getDefault();

		// The null default tells an unset language apart from a saved one.
		String cLang = Globals.mSettings.getString(PreferenceCodes.LOCALE_LANGUAGE, null);
		if (cLang != null) {
			String cCountry = Globals.mSettings.getString(PreferenceCodes.LOCALE_COUNTRY, null);
			if (cCountry != null) {
				locale = new Locale(cLang, cCountry);
			}
			else {
				locale = new Locale(cLang);
			}
		}
		else {
			locale = Locale.getDefault();
		}
	}

	/**
	 * Only records and stores the locale; changeLocale must be called to apply it to the
	 * resources.
	 */
	public static void setLocale(Locale loc) {
		locale = loc;
		Globals._instance.saveStringToSettings(PreferenceCodes.LOCALE_LANGUAGE, locale.getLanguage());
		Globals._instance.saveStringToSettings(PreferenceCodes.LOCALE_COUNTRY, locale.getCountry());
	}

	/**
	 * Applies the stored locale to the JVM default and to the context's resources, then has
	 * ProgramSlotHandler update its resources.
	 */
	public static void changeLocale() {
		Configuration config = new Configuration();
		if (config.locale != locale) {
			config.locale = locale;
			Locale.setDefault(locale);
			ctx.getResources().updateConfiguration(config,
					ctx.getResources().getDisplayMetrics());
			ProgramSlotHandler.updateResources();
		}
	}
	
	public static Locale getLocale() {
		return locale;
	}

	/**
	 * Detaches each background drawable from its view, walks the tree depth-first and removes the
	 * children of each group. AdapterView is skipped because it throws
	 * UnsupportedOperationException on removeAllViews.
	 */
	public static void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      ((ViewGroup) view).removeAllViews();
	    }
	  }
	
	public static SharedPreferences getPrivateSharedPreferences() {
		return prefs;
	}

	public static ProgramSlotHandler getProgramSlotHandler() {
		return programSlotHandler;
	}

	public static ProgramIconHandler getProgramIconHandler() {
		return programIconHandler;
	}

	public static SourceSlotHandler getSourceSlotHandler() {
		return sourceSlotHandler;
	}

	/**
	 * Looked up from ctx on every call instead of being cached.
	 */
	public static InputMethodManager getInputMethodManager() {
		return (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static ICommandParser getCommandParser() {
		return commandParser;
	}

	public static ICommandHandler getCommandHandlerOut() {
		return commandHandlerOut;
	}

	public static BluetoothCommunicationHandler getBluetoothHandler() {
		return _bluetoothHandler;
	}

	public static WidgetConfiguration getWidgetConfiguration() {
		return widgetConfiguration;
	}

	public static MiscIconHandler getMiscIconHandler() {
		return miscIconHandler;
	}
	
	public static LockIconHandler getLockIconHandler() {
		return lockIconHandler;
	}

	public static LockSlotHandler getLockSlotHandler() {
		return lockSlotHandler;
	}

	public static VolumeSlotHandler getVolumeSlotHandler() {
		return volumeSlotHandler;
	}
	
	public static VolumeIconHandler getVolumeIconHandler() {
		return volumeIconHandler;
	}

	public static MuteSlotHandler getMuteSlotHandler() {
		return muteSlotHandler;
	}
	
	public static MuteIconHandler getMuteIconHandler() {
		return muteIconHandler;
	}
	

}
