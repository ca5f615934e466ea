/*
 * Queries the standby state with WC+GETSTANDBY. A WAKEUP or WAKEUPPROG reply records WAKEUP in the
 * configuration and disables the mute slot, while STANDBY records STANDBY and enables it. Every
 * reply message is logged at error level first.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

public class GetStandByCommand extends Command {
    /**
     * All three groups are optional, so as a regular expression this also accepts an empty string;
     * replies other than the three compared words change nothing.
     */
    public static final String PATTERN_IN = "(STANDBY)?(WAKEUP)?(WAKEUPPROG=.*)?";
    private static final String RESPONSE_STANDBY = "STANDBY";
    private static final String RESPONSE_WAKEUP = "WAKEUP";
    private static final String RESPONSE_WAKEUP_ALTERNATIVE = "WAKEUPPROG";


    public static ResponseListenerHandler responseHandler = new ResponseListenerHandler();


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
        Globals.e("GetStandByCommand inExecute "+getResponseMessage());
        // Standby state and mute slot are updated together, so a standby reply also shows the mute
        // slot as enabled.
        if(getResponseMessage().equals(RESPONSE_WAKEUP)
                || getResponseMessage().equals(RESPONSE_WAKEUP_ALTERNATIVE)){
            MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.WAKEUP;
            MyApplication.getMuteSlotHandler().setDisable();

        }else if(getResponseMessage().equals(RESPONSE_STANDBY)){
                MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.STANDBY;
            MyApplication.getMuteSlotHandler().setEnable();

        }

    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "WC+GETSTANDBY";
    }

}
