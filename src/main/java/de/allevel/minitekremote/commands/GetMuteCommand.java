package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MyApplication;

public class GetMuteCommand extends Command {
    /**
     * Both groups are optional, so the pattern matches more than these two words; the exact checks
     * below decide.
     */
    public static final String PATTERN_IN = "(MUTE)?(UNMUTE)?";
    public static final String PATTERN_MUTE = "MUTE";
    public static final String PATTERN_UNMUTE = "UNMUTE";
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
        // Mute slot 2 means muted and slot 1 unmuted; other matched text leaves the slot
        // unchanged.
        if(getResponseMessage().equals(PATTERN_MUTE)){
            MyApplication.getMuteSlotHandler().setCurrentSlot(2);
        }else if(getResponseMessage().equals(PATTERN_UNMUTE)){
            MyApplication.getMuteSlotHandler().setCurrentSlot(1);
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
