/*
 * Queries the mute state with WC+GETMUTE and maps an exact MUTE or UNMUTE reply onto the mute slot
 * handler's enable or disable slot.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.ToggleSlotHandler;

public class GetMuteCommand extends Command {
    /**
     * Both groups are optional, so as a regular expression this also accepts an empty string; the
     * equality checks in inExecute decide what is acted on.
     */
    public static final String PATTERN_IN = "(MUTE)?(UNMUTE)?";
    public static final String PATTERN_MUTE = "MUTE";
    public static final String PATTERN_UNMUTE = "UNMUTE";
    /**
     * Public as well as final, so other classes can register listeners without an instance but
     * cannot replace the handler.
     */
    public static final ResponseListenerHandler responseHandler = new ResponseListenerHandler();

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
        // The enable slot means muted and the disable slot unmuted; other matched text leaves the slot
        // unchanged.
        if(getResponseMessage().equals(PATTERN_MUTE)){
            MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.ENABLE_SLOT_NUMBER);
        }else if(getResponseMessage().equals(PATTERN_UNMUTE)){
            MyApplication.getMuteSlotHandler().setCurrentSlot(ToggleSlotHandler.DISABLE_SLOT_NUMBER);
        }
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "WC+GETMUTE";
    }
}
