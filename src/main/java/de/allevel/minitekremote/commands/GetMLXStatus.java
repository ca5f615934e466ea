/*
 * Defines the RC+GETMLX query and its MLX=... reply pattern. inExecute is empty, so handling a
 * reply changes no application state in this class.
 */
package de.allevel.minitekremote.commands;

public class GetMLXStatus extends Command {
    public static final String PATTERN_IN = "MLX=.*";
    public static final String PLUGGED = "PLUGGED";
    public static final String UNPLUGGED = "UNPLUGGED";

    /**
     * Static and shared by every instance.
     */
    protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

    @Override
    public ResponseListenerHandler getResponseListenerHandler() {
        return responseHandler;
    }

    @Override
    public String getStringInPattern() {
        return PATTERN_IN;
    }

    @Override
    public void inExecute() {
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "RC+GETMLX";
    }

}
