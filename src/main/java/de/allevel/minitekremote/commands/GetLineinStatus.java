/*
 * Queries the line-in state with RC+GETLINE; the value of a matching LINE=... reply is only
 * written to the log, and no configuration or slot state changes.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.utils.Globals;

public class GetLineinStatus extends Command {
    public static final String PATTERN_IN = "LINE=.*";
    public static final String PLUGGED = "PLUGGED";
    public static final String UNPLUGGED = "UNPLUGGED";

    /**
     * Static, so one handler and its listeners serve every instance of this class.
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
        Globals.l("GetLineinStatus "+getResponseValue());
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "RC+GETLINE";
    }



}
