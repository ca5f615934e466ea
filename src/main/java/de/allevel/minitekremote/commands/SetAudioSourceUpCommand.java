/*
 * Sends the source-up request. When it goes out, it puts the source slot handler into its
 * connecting slot and records SRCUP as the last source command. The reply triggers no action.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotHandler;

public class SetAudioSourceUpCommand extends Command
{
	final public static String PATTERN_IN = "SRCUP";

	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();
	
	@Override
	public ResponseListenerHandler getResponseListenerHandler() { return responseHandler; }
	
	@Override
	public boolean isResponseEqualPattern() { return false; }

	
	public SetAudioSourceUpCommand()
	{
		super();
	}

	@Override
	public String getStringInPattern() { return PATTERN_IN; }

	@Override
	public String getStringOut() { return "RC+SRCUP"; }

	@Override
	public void inExecute()
	{
	}


	@Override
	public void outExecute()
	{
		// This is set on sending rather than on the reply, because inExecute does nothing.
		MyApplication.getSourceSlotHandler().setCurrentSlot(SourceSlotHandler.CONNECTING_SLOT);
		MyApplication.getMiniTekConfiguration().lastSourceCommand = MiniTekConfiguration.SOURCECOMMAND_SRCUP;
	}
}
