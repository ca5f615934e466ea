package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class SetUnmuteCommand extends Command
{
	final public static String PATTERN_IN = "UNMUTE";

	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler()
	{
		return responseHandler;
	}
	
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
		// Slot 1 is set on sending, since inExecute does nothing; SetMuteCommand sets slot 2.
		MyApplication.getMuteSlotHandler().setCurrentSlot(1);
	}

	@Override
	public String getStringOut()
	{
		return "WC+UNMUTE";
	}

}
