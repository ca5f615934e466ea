package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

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
		// Slot 2 is set on sending, since inExecute does nothing; unmute and volume replies set
		// slot 1.
		MyApplication.getMuteSlotHandler().setCurrentSlot(2);
	}

	@Override
	public String getStringOut()
	{
		return "WC+MUTE";
	}

}
