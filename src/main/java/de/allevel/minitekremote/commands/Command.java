package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ProgramSlotHandler;
import de.allevel.minitekremote.slots.SourceSlotHandler;

/**
 * Command is the root-class for all commands used in this application. It
 * implements ICommand
 */
public abstract class Command implements ICommand {

    protected String TAG = "SATCOMMAND";

    /**
     * Static fields are filled when the class first loads, so MyApplication must supply these
     * handlers before any command class is used.
     */
    protected static ProgramSlotHandler programSlotHandler = MyApplication.getProgramSlotHandler();
    protected static SourceSlotHandler sourceSlotHandler = MyApplication.getSourceSlotHandler();

    private boolean onlyLocal = false;

    /**
     * Creation time of the command
     */
    long createTimeStamp;

    /**
     * The message that comes from the minitek. This message will be parsed by
     * all specific Commands.
     */
    private String responseMessage = "";

    /**
     * Instantiates a new command.
     */
    public Command() {
        createTimeStamp = System.currentTimeMillis();
    }

    @Override
    public boolean isResponseEqualPattern() {
        // A response counts as key=value only if the in-pattern contains '='. For example
        // "PROGINF=.*" does, "MUTE" does not.
        return getStringInPattern().contains("=");
    }

    public String getResponseCommandName() {
        String leftString = "";
        try {
            // Returns the text before the first '=', or the whole message if there is no '='. Any
            // exception yields "".
            leftString = responseMessage.split("=")[0];
        } catch (Exception e) {
        }
        return leftString;
    }

    @Override
    public String getResponseValue() {
        String rightString = "";
        try {
            // For "SRC=MLX" this returns "MLX". With no '=', or for "PROG=", the result is ""
            // because split drops trailing empty parts. For "A=B=C" it returns only "B".
            rightString = responseMessage.split("=")[1];
        } catch (Exception e) {
        }
        return rightString;
    }

    @Override
    public long getTimeStamp() {
        return createTimeStamp;
    }

    @Override
    public String getStringOutValue() {
        String rightString = "";
        // 123=456: 456 will be read
        try {
            // This uses the same rule as getResponseValue but applies it to the outgoing string.
            rightString = this.getStringOut().split("=")[1];
        } catch (Exception e) {
            // do not show something to the developer, just continue
        }
        return rightString;
    }

    /**
     * Gets the response message.
     *
     * @return the response message
     */
    @Override
    public String getResponseMessage() {
        return responseMessage;
    }

    /**
     * Sets the response message.
     *
     * @param message the new response message
     */
    @Override
    public void setResponseMessage(String message) {
        responseMessage = message;
    }

    @Override
    public boolean isInOutCombined() {
        // Subclasses returning true are tracked as response-waiter twins by the command handlers.
        return false;
    }

    @Override
    public boolean isLocalOnly() {
        return this.onlyLocal;
    }

    @Override
    public void setLocal(boolean isOnlyLocal) {
        this.onlyLocal = isOnlyLocal;
    }

    /**
     * Returns the fully qualified class name of this command.
     */
    @Override
    public String getMyName() {
        return this.getClass().getName();
    }

}
