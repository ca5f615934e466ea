/*
 * Wraps a command and appends its own message to the outgoing string returned by the
 * CommandDecorator base. The message is empty unless the constructor or putMessage sets it. For
 * example, base output AB with message 7 gives AB7.
 */
package de.allevel.minitekremote.commands;

public class SetCommandDecorator extends CommandDecorator
{
	private String message = "";
	
	
	public SetCommandDecorator(Command commandToDecorate )
	{
		super(commandToDecorate);
		
	}
	
	public SetCommandDecorator(Command commandToDecorate, String message)
	{
		super(commandToDecorate);
		this.message = message;

	}
	
	public void putMessage(String message)
	{
		this.message = message;
	}
	
	@Override
	public String getStringOut()
	{
		return (super.getStringOut() + message );
	}


	@Override
	public String getMyName()
	{
		return super.getMyName();
	}
	
	

}
