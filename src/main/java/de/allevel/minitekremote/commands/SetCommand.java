/*
 * Abstract command that holds a message string, empty until putMessage sets it.
 */
package de.allevel.minitekremote.commands;

public abstract class SetCommand extends Command
{
	protected String message = "";
	
	public void putMessage(String message)
	{
		this.message = message;
		
	}

	public String getMessage()
	{
		return message;
	}

}
