/*
 * Holds the key and value strings used for tracking and wraps the ADMS_Measurement library, whose
 * calls run only when TRACKING_ENABLED is true. configureAppMeasurement sets the visitor and
 * server settings, and startActivity and stopActivity bracket each tracked activity. A static
 * table keeps one TrackingContextDataElement per settings key in KEYS_ALL, and the private helpers
 * check whether every element is set or clear the set flags.
 */
package de.allevel.minitekremote.tracking;

import android.app.Activity;

import com.adobe.adms.measurement.ADMS_Measurement;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.InstallationUUID;
import de.allevel.minitekremote.utils.MiscMethods;

import java.util.Collection;
import java.util.Hashtable;

public class TrackingHelper {
	
	public static final String KEY_ACTION_PROGRAM_CHANGE = "program"; 
	public static final String KEY_ACTION_VOLUME_CHANGE = "volume"; 
	public static final String KEY_ACTION_SOURCE_CHANGE = "source";
	public static final String KEY_ACTION_LANGUAGE_CHANGE = "langchange";
	
	public static final String VALUE_VOLUME_MUTE = "mute"; 
	public static final String VALUE_VOLUME_UNMUTE = "unmute";
	public static final String VALUE_VOLUME_UP = "up";
	public static final String VALUE_VOLUME_DOWN = "down";
	
	/**
	 * In production use this server & RSID
	 */
	private static final String TRACKING_RSID = "YOUR_TRACKING_RSID"; 
    private static final String TRACKING_SERVER = "metrics.example";
    
	/**
	 * For test and debug use this server & RSID
	 */
    private static final String TRACKING_RSID_DEBUG = "YOUR_TRACKING_RSID_DEBUG";
    private static final String TRACKING_SERVER_DEBUG = "metrics.example";
    
	/**
	 * This key enables / disables tracking.
	 */
	private static final Boolean TRACKING_ENABLED = false;
	
	public static final String KEY_SETTING_COUNTRY_OF_DOWNLOAD = "countryofdownload";
	public static final String KEY_SETTING_AMOUNT_ACTIVE_PROGRAMS = "numberofactiveprograms";
	public static final String KEY_SETTING_AMOUNT_SELECTABLE_PROGRAMS = "numberofselectableprograms";
	public static final String KEY_SETTING_MANUFACTURER = "manufacturer";
	public static final String KEY_SETTING_RCU_CONNECT_FIRMWARE = "rcuconnectfirmware";
	public static final String KEY_SETTING_PAIRED_PHONES = "pairedphones";
	public static final String KEY_SETTING_PROGRAMMED_TEK_TRANSMITTERS = "programmedtektransmitters";
	public static final String KEY_SETTING_RCU_CONNECT_CHANNEL = "rcuconnectchannel";
	public static final String KEY_SETTING_PROGRAM_PARAMETERS = "programparameters";
	public static final String KEY_SETTING_UI_LANGUAGE_SELECTED = "userinterfacelanguage";
	public static final String KEY_SETTING_UI_SKIN_SELECTED = "selectedskin";
	
	/**
	 * Defines the keys of contextData: the static block creates one element per entry, so a new
	 * settings key must be added here to get an element.
	 */
	public static final String[] KEYS_ALL = {
		KEY_SETTING_COUNTRY_OF_DOWNLOAD,
		KEY_SETTING_AMOUNT_ACTIVE_PROGRAMS,
		KEY_SETTING_AMOUNT_SELECTABLE_PROGRAMS,
		KEY_SETTING_MANUFACTURER,
		KEY_SETTING_RCU_CONNECT_FIRMWARE,
		KEY_SETTING_PAIRED_PHONES,	
		KEY_SETTING_PROGRAMMED_TEK_TRANSMITTERS,
		KEY_SETTING_RCU_CONNECT_CHANNEL,
		KEY_SETTING_PROGRAM_PARAMETERS,
		KEY_SETTING_UI_LANGUAGE_SELECTED,
		KEY_SETTING_UI_SKIN_SELECTED
	};
	
	/**
	 * Declared with a wildcard, so readers cast values() back to TrackingContextDataElement; the
	 * cast holds because the static block inserts only that type.
	 */
	private static final Hashtable<String, ?> contextData;
    static
    {
        Hashtable<String, TrackingContextDataElement> aMap = new Hashtable<String, TrackingContextDataElement>();
        for (String key : KEYS_ALL) {
			aMap.put(key, new TrackingContextDataElement());
		}
        contextData = aMap;
    }
	
    
	/**
	 * Passes the activity to sharedInstance as its context before starting; stopActivity uses the
	 * no-argument sharedInstance instead.
	 */
	public static void startActivity(Activity activity) {
		if (TRACKING_ENABLED) {
			ADMS_Measurement measure = ADMS_Measurement.sharedInstance(activity);
			measure.startActivity(activity);
		}
	} 

	public static void stopActivity() {
		if (TRACKING_ENABLED) {
			ADMS_Measurement measure = ADMS_Measurement.sharedInstance();
			measure.stopActivity();
		}
	}

	/**
	 * Sets the visitor ID from InstallationUUID and picks the debug RSID and server when the app
	 * is debuggable, the production pair otherwise. It then enables offline tracking and sets the
	 * channel and app section.
	 */
	public static void configureAppMeasurement() {
		if (TRACKING_ENABLED) {

			ADMS_Measurement measure = ADMS_Measurement.sharedInstance(MyApplication.ctx);
			measure.setVisitorID(InstallationUUID.id());
			
			/**
			 * Depending if app run in debug environment or production environment 
			 * some specific tracking settings are changed.
			 */
			if (MiscMethods.isDebuggable(MyApplication.ctx)) {
				measure.configureMeasurement(TRACKING_RSID_DEBUG, TRACKING_SERVER_DEBUG);
			}  else {
				measure.configureMeasurement(TRACKING_RSID, TRACKING_SERVER);
			}
			measure.setOfflineTrackingEnabled(true);
			measure.setChannel("h|au|ww|app|minitek");
	        measure.setAppSection("minitek.app");
		}
	}
	
	public static void trackAction(String actionSection, String actionData) {
	}

	public static void trackSettings() {
	}
	
	/**
	 * Returns true only when every element has isSet, and the first unset element ends the scan.
	 * The table always holds the 11 KEYS_ALL entries, so it is never empty.
	 */
	private static boolean isContextDataComplete() {
		Collection<TrackingContextDataElement> dataSet = (Collection<TrackingContextDataElement>) contextData.values();
		boolean result = true;

		// if any value is not set, there is no need to continue
		for (TrackingContextDataElement data : dataSet) {
			if (data.isSet == false) {
				result = false;
				break;
			}
		}

		return result;
	}
	
	public static void triggerContextDataSend() {
	}
	
	/**
	 * Clears only the set flags; timeStamp and value keep their old contents until they are
	 * overwritten.
	 */
	private static void reinitContextData() {
		Collection<TrackingContextDataElement> dataSet = (Collection<TrackingContextDataElement>) contextData.values();
		
		for (TrackingContextDataElement data : dataSet) {
			data.isSet = false;
		}
	}
}
