/*
 * Sends the volume-up request. Sending presses the volume-up toggle slot, and a reply outside
 * standby moves the mute handler to its disable slot. The outgoing string is fixed and does not
 * include the message from SetCommand.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;
import de.allevel.minitekremote.slots.VolumeSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public class SetGetVolUpCommand extends SetCommand
{
	final public static String PATTERN_IN = "VOLUP";
	
	/**
	 * Public and static, so every instance and any outside code share this one handler.
	 */
	public static ResponseListenerHandler  responseHandler = new ResponseListenerHandler();
	
	@Override
	public ResponseListenerHandler getResponseListenerHandler() { return responseHandler; }
	
	@Override
	public boolean isResponseEqualPattern() { return false; }


	public SetGetVolUpCommand()
	{
		super();
	}

	@Override
	public void inExecute()
	{
		// In standby the reply leaves mute state alone. Otherwise it sets the mute disable slot,
		// as after unmute.
		if (MyApplication.getMiniTekConfiguration().isStandby == MiniTekConfiguration.STANDBY)
		{
			Globals.l("volup up will be ignored because we are in standby");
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
		MyApplication.getVolumeSlotHandler().toggleSlotPress(VolumeSlotHandler.SLOT_NUMBER_VOL_UP);
	}
	

	@Override
	public String getStringInPattern()
	{
		return PATTERN_IN;
	}


	@Override
	public String getStringOut()
	{
		return "WC+VOLUP";
	}



}
