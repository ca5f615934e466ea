/*
 * Sends the unmute request. Sending alone moves the mute handler to its disable slot, and the
 * reply is not acted on.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;

public class SetUnmuteCommand extends Command
{
	final public static String PATTERN_IN = "UNMUTE";

	/**
	 * Shared by every instance of this class.
	 */
	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler()
	{
		return responseHandler;
	}
	
	/**
	 * Overridden to false, as in the volume commands; SetMuteCommand does not override it.
	 */
	@Override
	public boolean isResponseEqualPattern() { return false; }

	@Override
	public String getStringInPattern()
	{
		return PATTERN_IN;
	}

	@Override
	public void inExecute()
	{

	}

	@Override
	public void outExecute()
	{
		// The disable slot is set on sending, since inExecute does nothing; SetMuteCommand sets
		// the enable slot.
		MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.DISABLE_SLOT_NUMBER);
	}

	@Override
	public String getStringOut()
	{
		return "WC+UNMUTE";
	}

}
