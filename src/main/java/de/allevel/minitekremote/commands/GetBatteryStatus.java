package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.StatusBarNotificationManager;

/**
 * The GetBatteryStatus class handles the battery messages received from the
 * Minitek and updates the status bar notification accordingly.
 */
public class GetBatteryStatus extends Command {

    public final static String PATTERN_BATTLOW = "BATTLOW";
    public final static String PATTERN_BATTEMPTY = "BATTEMPTY";
    public final static String PATTERN_BATTFULL = "BATTFULL";
    /**
     * The pattern also matches "" and concatenations such as "BATTLOWBATTFULL". inExecute compares
     * exactly and case-sensitively, so those messages change nothing.
     */
    public final static String PATTERN_IN = "(BATTLOW)?(BATTEMPTY)?(BATTFULL)?";

    /**
	 * The response handler is able to handle listener
	 */
	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	public GetBatteryStatus() {
	}

	/**
	 * Gets the response listener.
	 *
	 * @return reference to the Command's response handler
	 */
	@Override
	public ResponseListenerHandler getResponseListenerHandler() {
		return responseHandler;
	}

	@Override
	public String getStringInPattern() {
		return PATTERN_IN;
	}

	@Override
	public void inExecute() {
        if (getResponseMessage().equals(PATTERN_BATTLOW)){
            StatusBarNotificationManager.lowbattery();
        }
        else if (getResponseMessage().equals(PATTERN_BATTEMPTY)){
            // BATTEMPTY gets the same notification as BATTLOW.
            StatusBarNotificationManager.lowbattery();
        }
        else if (getResponseMessage().equals(PATTERN_BATTFULL)){
            // Only BATTFULL returns the notification to the online state.
            StatusBarNotificationManager.online();
        }
	}

	@Override
	public void outExecute() {

	}

	/* 
	 * (non-Javadoc)
	 * @see de.allevel.minitekremote.commands.Command#getStringOut()
	 */
	@Override
	public String getStringOut() {
		return "RC+VOLT";
	}
}
