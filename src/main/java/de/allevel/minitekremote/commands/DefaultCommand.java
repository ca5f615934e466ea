package de.allevel.minitekremote.commands;

/**
 * Fallback command that does nothing. Its in-pattern is not expected to match
 * any message received from the Minitek.
 */
public class DefaultCommand extends Command {

	@Override
    /**
	 * Gets the response listener.
	 * 
	 * @return a new response handler
	 */
	public ResponseListenerHandler getResponseListenerHandler() {
		// A new handler is returned on every call. Listeners registered on one result are
		// therefore gone on the next call.
		return new ResponseListenerHandler();
	}

	@Override
	public void inExecute() {
		//do nothing, just throw away the message
	}

	@Override
	public void outExecute() {
		
	}

	/* 
	 * (non-Javadoc)
	 * @see de.allevel.minitekremote.commands.Command#getStringOut()
	 */
	@Override
	public String getStringOut() {
		// An empty out string. If this is sent, an empty message goes out.
		return "";
	}

	@Override
	public String getStringInPattern() {
		// This pattern contains no '=', so isResponseEqualPattern() returns false. The parser
		// never registers this class.
		return "oigjriufhtjok<aluihjbojgilujgr";
	}
}
