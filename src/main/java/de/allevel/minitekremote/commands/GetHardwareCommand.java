/*
 * Requests the hardware version with RC+HW and stores the value of the matching HW=... reply in
 * the shared configuration's hardwareVersion field.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetHardwareCommand extends Command {
    public static final String PATTERN_IN = "HW=.*";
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
        // Each matching reply overwrites the value stored by the one before.
        MyApplication.getMiniTekConfiguration().hardwareVersion = getResponseValue();
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "RC+HW";
    }
}
