/*
 * Requests the wireless address with RC+WLSADDR and stores the value of the WLSADDR=... reply in
 * the configuration's wirelessAddress field; isInOutCombined reports true.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetWirelessAddressCommand extends SetCommand {
    public static final String PATTERN_IN = "WLSADDR=.*";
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
        String cVal = getResponseValue();
        // Each reply overwrites the address stored by the one before.
        MyApplication.getMiniTekConfiguration().wirelessAddress = cVal;

    }


    @Override
    public String getStringOut() {
        return "RC+WLSADDR";
    }

    @Override
    public void outExecute() {

    }

    @Override
    public boolean isInOutCombined(){
        return true;
    }

}
