package de.allevel.minitekremote.commands;

/**
 * The CommandDecorator is the root-class for all Command-objects that have to be decorated with new functionality. First of all, it works as a Decorator,
 * but on the other hand it is itself an ICommand and because of that a CommandDecorator can be used as a Command
 */
public class CommandDecorator extends Command {

    /**
     * Every abstract operation is forwarded to this wrapped command. A null command fails on the
     * first forwarded call.
     */
    protected Command command;

    public CommandDecorator(Command c) {
        super();
        // The decorator has its own timestamp, response message and local flag. Those are not
        // forwarded to the wrapped command.
        command = c;
    }

    @Override
    public void inExecute() {
        command.inExecute();
    }

    @Override
    public void outExecute() {
        command.outExecute();
    }

    @Override
    public ResponseListenerHandler getResponseListenerHandler() {
        return command.getResponseListenerHandler();
    }

    @Override
    public String getStringInPattern() {
        return command.getStringInPattern();
    }

    /**
     * Gets the text.
     *
     * @return the string out
     */
    @Override
    public java.lang.String getStringOut() {
        return command.getStringOut();
    }

    /**
     * getter for a String representation of the decorated command's class name
     */
    @Override
    public String getMyName() {
        // This reports the wrapped class rather than the decorator's class.
        return command.getClass().getName();
    }

}
