package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;

public class SetMuteCommand extends Command
{
	final public static String PATTERN_IN = "MUTE";

	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler()
	{
		return responseHandler;
	}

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
		// The enable (muted) slot is set on sending, since inExecute does nothing; unmute and
		// volume replies set the disable slot.
		MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.ENABLE_SLOT_NUMBER);
	}

	@Override
	public String getStringOut()
	{
		return "WC+MUTE";
	}

}
