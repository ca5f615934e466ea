package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

public class SetGetVolDownCommand extends Command
{
	final public static String PATTERN_IN = "VOLDN";

	public static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler()
	{
		return responseHandler;
	}

	@Override
	public boolean isResponseEqualPattern()
	{
		return false;
	}

	public SetGetVolDownCommand()
	{
		super();
	}

	@Override
	public String getStringInPattern()
	{
		return PATTERN_IN;
	}

	@Override
	public void inExecute() // execute the response
	{
		// In standby the reply leaves mute state alone. Otherwise it sets mute slot 1, the same
		// slot SetUnmuteCommand sets.
		if (MyApplication.getMiniTekConfiguration().isStandby == MiniTekConfiguration.STANDBY)
		{
			Globals.l("volup down will be ignored because we are in standby");
		}
		else
		{
			MyApplication.getMuteSlotHandler().setCurrentSlot(1);
		}
	}

	@Override
	public void outExecute()
	{
		// Slot 1 is pressed here; SetGetVolUpCommand presses slot 2.
		MyApplication.getVolumeSlotHandler().toggleSlotPress(1);
	}

	@Override
	public String getStringOut()
	{
		return "WC+VOLDN";
	}

}
