/*
 * Asks the device for the address of one tek transmitter, chosen by the number in message, and
 * uses the reply to activate or deactivate that transmitter's internal source slot. All handling
 * is in inExecute, and isInOutCombined returns true. A transmitter counts as active only if its
 * address is neither the disabled nor the unavailable marker and the internal line slot is active.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public class SetGetTekTransmitterCommand extends SetCommand
{
	/**
	 * Both groups are optional, so this pattern also matches an empty string.
	 */
	final public static String PATTERN_IN = "(TRANSADDR=.*)?(ERROR=UNAVAILABLE)?";

	private static String TRANSMITTER_DISABLED = "000000000000";
	private static String TRANSMITTER_UNAVAILABLE = "UNAVAILABLE";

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
		String cVal = getResponseValue();

		Globals.l("tektransmitter address: " + cVal);

		// The message is one-based: message 1 selects TEKTRANSMITTER_INTERN_SLOTS[0]. A
		// non-numeric message throws NumberFormatException.
		int lastCheckedTekTransmitter = Integer.valueOf(message) - 1;
		
		
		boolean isActive = true;

		if (cVal.equals(TRANSMITTER_DISABLED))
			isActive = false;

		if (cVal.equals(TRANSMITTER_UNAVAILABLE))
			isActive = false;

		// Even a valid address is treated as inactive while the internal line slot is inactive.
		if (isActive)
			isActive = MyApplication.getSourceSlotHandler().getSlot(SourceSlotHandler.LINE_INTERN_SLOT).isActive();

		if (isActive)
		{
			MyApplication.getSourceSlotHandler()
					.activateSlot(SourceSlotHandler.TEKTRANSMITTER_INTERN_SLOTS[lastCheckedTekTransmitter]);
			// Each active reply adds one to the configuration's count.
			MyApplication.getMiniTekConfiguration().numberOfActiveTekTransmitters++;
		}
		else
		{
			MyApplication.getSourceSlotHandler()
					.deactivateSlot(SourceSlotHandler.TEKTRANSMITTER_INTERN_SLOTS[lastCheckedTekTransmitter]);
		}
	}

	@Override
	public String getStringOut()
	{
		return "RC+TRANSADDR=" + message;
	}

	@Override
	public void outExecute()
	{
	}

	@Override
	public boolean isInOutCombined()
	{
		return true;
	}

}
