/*
 * Sends the volume-down request. Sending presses the volume-down toggle slot, and a reply updates
 * the mute slot depending on standby state.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;
import de.allevel.minitekremote.slots.VolumeSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public class SetGetVolDownCommand extends Command
{
	final public static String PATTERN_IN = "VOLDN";

	/**
	 * Public and static, so every instance and any outside code share this one handler.
	 */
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
		// In standby the reply leaves mute state alone. Otherwise it sets the mute disable slot,
		// the same slot SetUnmuteCommand sets.
		if (MyApplication.getMiniTekConfiguration().isStandby == MiniTekConfiguration.STANDBY)
		{
			Globals.l("volup down will be ignored because we are in standby");
		}
		else
		{
			MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.DISABLE_SLOT_NUMBER);
		}
	}

	@Override
	public void outExecute()
	{
		// The press is recorded on sending, before any reply, so the volume slot reacts even in
		// standby, where inExecute ignores the reply.
		MyApplication.getVolumeSlotHandler().toggleSlotPress(VolumeSlotHandler.SLOT_NUMBER_VOL_DOWN);
	}

	@Override
	public String getStringOut()
	{
		return "WC+VOLDN";
	}

}
