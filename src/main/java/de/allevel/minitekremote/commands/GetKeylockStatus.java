/*
 * Requests the key lock state with RC+GETLOCK and mirrors the reply into the lock slot handler,
 * enabling it for LOCK and disabling it for UNLOCK.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetKeylockStatus extends Command {
    /**
     * Both groups are optional, so as a regular expression this also accepts an empty string;
     * inExecute compares the whole message and ignores anything but LOCK and UNLOCK.
     */
    public static final String PATTERN_IN = "(LOCK)?(UNLOCK)?";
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
        if(getResponseMessage().equals("LOCK")){
            MyApplication.getLockSlotHandler().setEnable();
        }else if(getResponseMessage().equals("UNLOCK")){
            MyApplication.getLockSlotHandler().setDisable();
        }
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "RC+GETLOCK";
    }
}
