package de.allevel.minitekremote.commands;

import android.util.Log;

import de.allevel.minitekremote.MyApplication;

public class SetProgramCommand extends SetCommand
{
	final public static String PATTERN_IN = "PROG=";

	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler() { return responseHandler; }

	@Override
	public void inExecute()
	{
		int programSlot;
		try
		{
			// A non-numeric value falls into the catch and leaves both slot handlers unchanged.
			programSlot = Integer.valueOf(getResponseValue());
			// reset the audio source slot handler only if we are not switching
			// to program 0
			if (programSlot != 0)
			MyApplication.getSourceSlotHandler().setCurrentSlot(0);
			// Program 0 keeps the current source slot; any other program resets it to 0.
			MyApplication.getProgramSlotHandler().setCurrentSlot(programSlot);
		}
		catch (Exception e)
		{
			Log.e("SetProgramCommand", "Failure in parsing responseMessage.");
			e.printStackTrace();
		}
	}

	@Override
	public void outExecute()
	{
		try
		{
			// These are the same two updates as inExecute, applied in the opposite order.
			int programSlot = Integer.valueOf(getStringOutValue());
			// directly change the program slot handler
			MyApplication.getProgramSlotHandler().setCurrentSlot(programSlot);

			// reset the audio source slot handler only if we are not switching
			// to program 0
			if (programSlot != 0)
				MyApplication.getSourceSlotHandler().setCurrentSlot(0);

		}
		catch (Exception e)
		{
			Log.e("SetProgramCommand", "Failure in outExecute()");
			e.printStackTrace();
		}
	}

	@Override
	public String getStringInPattern()
	{
		return PATTERN_IN;
	}

	@Override
	public String getStringOut()
	{
		// message must be numeric for outExecute to parse it, e.g. "3" sends WC+PROG=3.
		return "WC+PROG=" + message;
	}

}
