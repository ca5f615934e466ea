/*
 * Defines the keys under which settings and saved objects are stored, and converts objects to and
 * from JSON in SharedPreferences. Both the put and get methods open a private preferences file
 * named after the key and use that same key inside it, so every object lives in its own file. Both
 * build a Gson instance with the same adapters for the Icon and Slot types, which keeps writing
 * and reading in one format. MyApplication.ctx must be set before either method is called.
 */
package de.allevel.minitekremote;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.allevel.minitekremote.icons.Icon;
import de.allevel.minitekremote.slots.Slot;
import de.allevel.minitekremote.utils.InterfaceAdapter;

import java.lang.reflect.Type;

public class PreferenceCodes {

	public static final String CURRENT_INTERFACE = "currentInterface";
	public static final String SETTINGS_DEFAULT_INTERFACE = "defaultInterface";
	public static final String SETTINGS_ADVANCE_PROGRAM_SELECTION = "interface02_advancedprogramselection";
	public static final String SETTINGS_DESK_MENU_ITEM = "settingsdesk_quicklaunch";
	public static final String SETTINGS_SHOW_SPLASH_SCREEN = "showSplash";
	public static final String SETTINGS_COLLECT_USAGE_DATA = "collectusagedata";
	public static final String SETTINGS_DEMO_MODE = "demoMode";
	public static final String SETTINGS_SIMULATE_PAIRED_MINITEK = "simulateMinitekPaired";
	public static final String SETTINGS_SECRET_ITEMS_VISIBLE = "secretitems";
	public static final String SETTINGS_HAPTIC_FEEDBACK = "enableHapticFeedback";

	public static final boolean SETTINGS_SHOW_SPLASH_SCREEN_DEFAULT = true;	
	public static final boolean SETTINGS_HAPTIC_FEEDBACK_DEFAULT = true;
	
	public static final String COUNTRYOFDOWNLOAD = "countryofdownload";
	/**
	 * Marks a country that is not yet known; getCountryOfDownload looks up the SIM country while
	 * the stored value equals this.
	 */
	public static final String COUNTRYOFDOWNLOAD_DEFAULT = "unknown";

	public static final String LOCALE_LANGUAGE = "localeLanguage";
	public static final String LOCALE_COUNTRY = "localeCountry";

	public static final String MACADDRESS = "macaddress";
	public static final String MACADDRESS_SETUP = "macaddress_setup";
	public static final String MACADDRESS_DEFAULT = "00:00:00:00:00";
	public static final String MACADDRESS_SETUP_DEFAULT = "00:00:00:00:00";

	public static final String PROGRAM_SLOTS = "audio_programs";

	public static final String SELECTED_PROGRAM_SLOT = "currentProgram";
	public static final String SELECTED_LAST_PROGRAM_SLOT = "lastProgram";
	public static final String SOURCE_SLOTS = "source_slots";

	public static final String SELECTED_SOURCE_SLOT = "currentSource";
	public static final String SELECTED_LAST_SOURCE_SLOT = "lastSource";

	public static final String LOCK_SLOTS = "lock_toggle_slots";
	public static final String SELECTED_LOCK_SLOT = "currentLock";
	public static final String SELECTED_LAST_LOCK_SLOT = "lastLock";

	public static final String MUTE_SLOTS = "mute_slots";
	public static final String STATUS_MUTED= "status_muted";
	public static final String SELECTED_MUTE_SLOT = "currentMute";
	public static final String SELECTED_LAST_MUTE_SLOT = "lastMute";
	

	public static final String VOLUME_SLOTS = "volume_slots";

	/**
	 * File name and key under which MiniTekConfiguration saves and loads itself.
	 */
	public static final String MINITEK_CONFIGURATION = "minitek_config";

	public static final String PROGRAMS_NAME = "programs_name";
	public static final String PROGRAMS_PIC = "programs_pic";

	public static final String WIDGET_CONFIGURATION = "widget_config";


	/*
	 * Methods to store and load objects into/from SharedPreferences via the GSON
	 * library. Saves any object as JSON string into preferences.
	 */

	private static final InterfaceAdapter<Icon> interfaceAdapterIcon = new InterfaceAdapter<Icon>();
	/**
	 * Shared by both methods, so values declared as Icon or Slot are written and read through the
	 * same adapters.
	 */
	private static final InterfaceAdapter<Slot> interfaceAdapterSlot = new InterfaceAdapter<Slot>();

	/**
	 * Save Object to Shared Preferences
	 * 
	 * @param key
	 *            Shared Preferences Key
	 * @param object
	 *            An object, that should be saved to Shared Preferences
	 */
	public static void putObjectToSharedPreferences(String key, Object object) {
		Log.e("PreferenceCodes", "SAVE");
		
		SharedPreferences appSharedPrefs = MyApplication.ctx.getSharedPreferences(
				key,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = appSharedPrefs.edit();

		GsonBuilder gsonBuilder = new GsonBuilder();
		
		// custom adapters for the interface types
		gsonBuilder.registerTypeAdapter(Icon.class, interfaceAdapterIcon);
		gsonBuilder.registerTypeAdapter(Slot.class, interfaceAdapterSlot);

		Gson gson = gsonBuilder.create();

		String json = gson.toJson(object);
		prefsEditor.putString(key, json);
		// commit writes synchronously and blocks the calling thread until the data is stored.
		prefsEditor.commit();
	}

	/**
	 * Get Object from Shared Preferences
	 * 
	 * @param key
	 *            Shared Preferences Key
	 * @param type
	 *            type of object saved to Shared Preferences
	 * @return Object, or null if it could not be loaded
	 */
	public static <T> T getObjectFromSharedPreferences(String key, Type type) {
		T result = null;
		try {
			
			SharedPreferences appSharedPrefs = MyApplication.ctx.getSharedPreferences(
					key,
					Activity.MODE_PRIVATE);

			GsonBuilder gsonBuilder = new GsonBuilder();
			
			// custom adapters for the interface types
			gsonBuilder.registerTypeAdapter(Icon.class, interfaceAdapterIcon);
			gsonBuilder.registerTypeAdapter(Slot.class, interfaceAdapterSlot);

			Gson gson = gsonBuilder.create();

			// A missing key reads as an empty string.
			String json = appSharedPrefs.getString(key, "");

			// The cast to T is unchecked, so the caller's T must match type or the cast fails at
			// the call site.
			result = gson.<T> fromJson(json, type);
		} catch (Exception e) {
			// Any exception, such as malformed JSON, is printed and turned into a null result.
			// Callers need their own default, as MiniTekConfiguration.loadConfiguration provides.
			e.printStackTrace();
			result = null;
		}
		return result;
	}

}
