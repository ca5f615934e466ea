package de.allevel.minitekremote.commands;

import android.util.Log;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotExternAdapter;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.utils.Globals;

/**
 * Sends RC+SETSRC= with the source converted to the device's external slot number; inExecute is
 * empty. outExecute converts the message back to the internal slot and remembers it in
 * lastSendSourceSlot. It records a select as the last source command and puts the source slot
 * handler into its connecting slot. For any other slot it resets the program slot to 0.
 */
public class SetAudioSourceCommand extends SetCommand {
    public static final String PATTERN_IN = "SRC=.*";
    protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

    public static int lastSendSourceSlot;

    @Override
    public ResponseListenerHandler getResponseListenerHandler() {
        return responseHandler;
    }

    @Override
    public void putMessage(String message) {
        // A non-numeric message throws here; unlike outExecute, this method does not catch it.
        int sendValue = SourceSlotExternAdapter.getExternSlot(Integer.valueOf(message)).getSlotNumberExtern();
        // External 3 becomes "03"; the leading zero is ignored when outExecute parses it back with
        // Integer.valueOf.
        this.message = "0"+sendValue;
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
        try {
            MyApplication.getMiniTekConfiguration().lastSourceCommand = MiniTekConfiguration.SOURCECOMMAND_SELECT;
            //find out the slot
            int slot = SourceSlotExternAdapter.getInternSlotNumber(Integer.valueOf(message));
            lastSendSourceSlot = slot;
            MyApplication.getSourceSlotHandler().setCurrentSlot(SourceSlotHandler.CONNECTING_SLOT);
            // Slot 0 and the connecting slot leave the program slot unchanged.
            if(slot !=  0 && slot != SourceSlotHandler.CONNECTING_SLOT)
                MyApplication.getProgramSlotHandler().setCurrentSlot(0);
            // In demo mode the source slot is set straight to the requested slot, replacing the
            // connecting slot.
            if (Globals._demoMode)
                MyApplication.getSourceSlotHandler().setCurrentSlot(slot);
        } catch (Exception e) {
            Log.e("SetProgramCommand", "Failure in parsing message.");
            e.printStackTrace();
        }

    }

    @Override
    public String getStringOut() {
        return "RC+SETSRC="+message;
    }
}
