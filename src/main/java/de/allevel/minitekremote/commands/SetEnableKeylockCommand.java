/*
 * Sends the fixed lock request. outExecute only calls the empty inExecute, so neither sending nor
 * the reply changes any state here. All instances share one static response listener handler.
 */
package de.allevel.minitekremote.commands;

public class SetEnableKeylockCommand extends Command
{
	final public static String PATTERN_IN = "LOCK";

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
		inExecute();
	}

	@Override
	public String getStringOut()
	{
		return "RC+LOCK";
	}

}
