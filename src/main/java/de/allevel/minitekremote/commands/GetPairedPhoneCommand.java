/*
 * Queries one paired-phone slot with RC+PHONEADDR= followed by the command's message. Each reply
 * whose value is not UNAVAILABLE increments numberOfActivePairedPhones in the shared
 * configuration. The count only grows here, so querying several slots adds them up, and nothing in
 * this class resets it.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetPairedPhoneCommand extends SetCommand {
    public static final String PATTERN_IN = "(PHONEADDR=.*)?(ERROR=UNAVAILABLE)?";
    protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

    /*
     * Response value reported when no paired phone is available
     */
    private static String PHONE_UNAVAILABLE = "UNAVAILABLE";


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
        boolean isActive = true;
        if (cVal.equals(PHONE_UNAVAILABLE))
            isActive = false;


        if(isActive){
            // A repeated reply for the same slot is counted again.
            MyApplication.getMiniTekConfiguration().numberOfActivePairedPhones++;
        }

    }



    @Override
    public String getStringOut() {
        return "RC+PHONEADDR="+message;
    }

    @Override
    public void outExecute() {

    }

    @Override
    public boolean isInOutCombined(){
        return true;
    }

}
