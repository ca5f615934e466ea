/*
 * Sends the fixed standby request. Both execute hooks are empty, so neither sending nor the reply
 * changes any state here. All instances share one static response listener handler.
 */
package de.allevel.minitekremote.commands;

public class SetStandByCommand extends SetCommand
{
	final public static String PATTERN_IN = "STANDBY";

	protected static ResponseListenerHandler	responseHandler	= new ResponseListenerHandler();

	@Override
	public ResponseListenerHandler getResponseListenerHandler()
	{
		return responseHandler;
	}

	public SetStandByCommand()
	{
		super();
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
	}

	@Override
	public String getStringOut()
	{
		return "WC+STANDBY";
	}

}
