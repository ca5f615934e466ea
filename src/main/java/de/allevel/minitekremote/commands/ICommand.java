package de.allevel.minitekremote.commands;

public interface ICommand {
    public abstract String getStringOut();

    public abstract void outExecute();

    public abstract String getStringOutValue();

    /**
     * Runs when a received message matched this command's pattern.
     */
    public void inExecute();

    /**
     * Regular expression a received message must match for this command to handle it.
     */
    public abstract String getStringInPattern();

    public boolean isResponseEqualPattern();

    public void setResponseMessage(String responseMessage);

    /**
     * The classes here return a static field, so all instances of one command class share this
     * handler.
     */
    public abstract ResponseListenerHandler getResponseListenerHandler();

    public String getResponseMessage();

    public abstract String getResponseValue();

    /**
     * Returns whether this command is executed local only.
     */
    boolean isLocalOnly();

    /**
     * Defines if this command will be executed local so no message will be send out
     * @param local true if the command is executed local only
     */
    public void setLocal(boolean local);

    /**
     * This function can be used by a command to indicate that this command has the possibility
     * that the out and the in channel are linked together in the response part.
     */
    public boolean isInOutCombined();

    /**
     * Returns the name of this command.
     */
    public String getMyName();

    /**
     * Returns the time when this command was created
     * @return time stamp of the time when the command was created
     */
    public long getTimeStamp();
}
