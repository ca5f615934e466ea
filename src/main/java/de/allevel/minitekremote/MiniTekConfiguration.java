/*
 * Holds the state read back from the connected device (addresses, versions, standby, transmitter
 * and paired-phone counts, per-program status) and stores it as JSON through PreferenceCodes.
 * MyApplication loads one instance at startup. allMinitekInfosAvailable checks that instance,
 * together with the lock and mute slot handlers, to decide whether every query has been answered.
 * reset clears the fields and those two handlers so the queries can start over. The program status
 * array and the limits are static, so all instances share them.
 */
package de.allevel.minitekremote;

import com.google.gson.reflect.TypeToken;

import de.allevel.minitekremote.utils.Globals;

import java.lang.reflect.Type;

public class MiniTekConfiguration {

	public static final int PROGRAM_NOT_SET = -1;
	public String wirelessAddress;

	public String hardwareVersion;
	public String softwareVersion;

	public static String SOFTWARE_STRING = "SW";
	public static float minFirmware = 4.1f;
	
	public static int STANDBY = 1;
	public static int WAKEUP = 0;

	/**
	 * -1 means the standby state has not been received yet; allMinitekInfosAvailable treats -1 as
	 * missing.
	 */
	public int isStandby = -1;
	public static int tekTransmitterAmount = 2;
	public int tekTransmitterChecked = 0;
	public int numberOfActiveTekTransmitters = 0;

	public static int pairedPhonesAmount = 2;
	public int pairedPhonesChecked = 0;
	public int numberOfActivePairedPhones = 0;
	
	/**
	 * One entry per program; PROGRAM_NOT_SET marks a program whose status is still unknown.
	 */
	public static int[] isProgramActive = { -1, -1, -1, -1,-1,-1 };
	
	public boolean currentProgramChecked = false;
	
	public boolean currentSourceChecked = false;

	public static MiniTekConfiguration loadConfiguration() {
		Type type = new TypeToken<MiniTekConfiguration>() {}.getType();
		
		// A null result, meaning nothing was stored or the stored text could not be parsed, falls
		// back to a fresh default instance.
		MiniTekConfiguration o = PreferenceCodes.getObjectFromSharedPreferences(PreferenceCodes.MINITEK_CONFIGURATION, type);
		
		if (o == null) {
			o = new MiniTekConfiguration();
		}
		return o;
	}

	public static void saveConfiguration(MiniTekConfiguration config) {
		PreferenceCodes.putObjectToSharedPreferences(PreferenceCodes.MINITEK_CONFIGURATION, config);
	}
	
	public static int getNextProgramNotSet() {
		return getNextProgram(PROGRAM_NOT_SET);	
	}
	
	/**
	 * In demo mode this is always true. Otherwise the checks run in order and the first missing
	 * item gives false. The versions, address, lock and mute handlers, program statuses,
	 * transmitter and phone counts, source and standby state must all be filled in.
	 */
	public static boolean allMinitekInfosAvailable() {
		
		boolean ok = true;
				   
		if (!Globals._demoMode) {
			if (MyApplication.getMiniTekConfiguration().hardwareVersion == null) {
				ok = false;
			}
			
			else if (MyApplication.getMiniTekConfiguration().softwareVersion == null) {
				ok =  false;
			}
			
			else if (MyApplication.getMiniTekConfiguration().wirelessAddress == null) {
				ok =  false;
			}
			else if (!MyApplication.getLockSlotHandler().isInit()) {
				ok = false;
			}
			else if (!MyApplication.getMuteSlotHandler().isInit()) {
				ok = false;
			}
			else if ( !allProgramInfosAvailable()) {
				ok =  false;
			}
			else if (MyApplication.getMiniTekConfiguration().tekTransmitterChecked < tekTransmitterAmount) {
				ok =  false;
			}
			else if (MyApplication.getMiniTekConfiguration().pairedPhonesChecked < pairedPhonesAmount) {
				ok =  false;
			}
			else if (!MyApplication.getMiniTekConfiguration().currentSourceChecked) {
				ok =  false;
			}
	        else if (MyApplication.getMiniTekConfiguration().isStandby == -1) {
				ok =  false;
			}			
		}
		
		return ok;
	}
	
	public static boolean allProgramInfosAvailable() {
		if (Globals._demoMode) {
			return true;
		}

		// getNextProgram returns PROGRAM_NOT_SET only when no entry is still unset, which means
		// every program has a status.
		return getNextProgram(PROGRAM_NOT_SET) == PROGRAM_NOT_SET;
	}

	/**
	 * Returns the first index holding programStatus, or PROGRAM_NOT_SET when none does; for {0, 1,
	 * -1, -1, -1, -1} and -1 it returns 2.
	 */
	private static int getNextProgram(int programStatus) {
		for (int i=0; i<isProgramActive.length; i++) {
			if (isProgramActive[i] == programStatus) {
				return i;
			}
		}
		return PROGRAM_NOT_SET;
	}
		
	public static boolean checkIfFirmwareIsOK(String readMessage) {
		
		Globals.l("checkIfFirmwareIsOK "+readMessage);
		
		// For "SW=4.2" the split gives ["SW", "4.2"], and 4.2 is at least 4.1, so the result is
		// true. "SW=4.0" or "HW=5" give false, and so does text without "=". A non-numeric version
		// makes Float.valueOf throw a NumberFormatException, which is not caught here.
		String[] separated = readMessage.trim().split("=");
		
		if (separated.length <= 1) return false;
		
		if (separated[0].equals(SOFTWARE_STRING)) {
			float cVersion = Float.valueOf(separated[1]);
			Globals.l("cVersion "+cVersion);
			if (Float.compare(cVersion, minFirmware) >= 0) {
				return true;
			}
		}
		
		return false;
	}
	
    public MiniTekConfiguration () {
    }
    
	public void reset() {
		Globals.e("MinitekConfiguration RESET");
		wirelessAddress = null;
		hardwareVersion = null;
		softwareVersion = null;
		
		numberOfActiveTekTransmitters = 0;
		tekTransmitterChecked = 0;
		
		numberOfActivePairedPhones = 0;
		pairedPhonesChecked = 0;
		
		isStandby = -1;
		
		isProgramActive =  new int[] { -1,-1,-1,-1,-1,-1 };
		currentProgramChecked = false;
		currentSourceChecked = false;

		lastSourceSlotSend = "";
		lastSourceCommand = "";
		
		MyApplication.getMuteSlotHandler().reset();
		MyApplication.getLockSlotHandler().reset();
	}

	
	
	public String lastSourceSlotSend;
	public String lastSourceCommand;
	public static String SOURCECOMMAND_SRCUP = "SRCUP";
	public static String SOURCECOMMAND_SELECT = "SRC";
	public String SOURCECOMMAND_EMPTYSLOT = "00";
}
