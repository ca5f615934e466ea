/*
 * Requests the software version with RC+SW and stores the value of the matching SW=... reply in
 * the shared configuration's softwareVersion field.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetSoftwareCommand extends Command {
    public static final String PATTERN_IN = "SW=.*";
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
        MyApplication.getMiniTekConfiguration().softwareVersion = getResponseValue();
    }

    @Override
    public String getStringOut() {
        return "RC+SW";
    }

    @Override
    public void outExecute() {

    }

}
