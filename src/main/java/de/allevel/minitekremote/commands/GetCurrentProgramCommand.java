/*
 * Handles the MiniTek's reply giving its current program. It reads the number after "=" as the
 * program slot, sets the program slot handler and marks the device as awake. Its outgoing request
 * is "RC+PROG", with no work done on sending.
 */
package de.allevel.minitekremote.commands;

import android.util.Log;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public class GetCurrentProgramCommand extends Command {

	public final static String PATTERN_IN = "(PROG=.*)?(SROG=.*)?(WAKEUPPROG=.*)?";
	/**
	 * Static, so every instance shares one listener list.
	 */
	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();

	public GetCurrentProgramCommand() {
	}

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
        Globals.e("GetCurrentProgramCommand inExecute");
        try {
            // For "PROG=3" this yields 3. A missing '=' gives an empty value and a non-number
            // fails parsing; either case lands in the catch below with nothing updated.
            int programSlot = Integer.valueOf(this.getResponseValue());

            // while connecting, only a source-up command resets the source to the "no source"-slot
            if (MyApplication.getSourceSlotHandler().getCurrentSlotNumber() == SourceSlotHandler.CONNECTING_SLOT) {
                if (MyApplication.getMiniTekConfiguration().lastSourceCommand == MiniTekConfiguration.SOURCECOMMAND_SRCUP) {
                    MyApplication.getSourceSlotHandler().setCurrentSlot(0);
                } else {
                    // While connecting, any other last source command leaves both program and
                    // source slots unchanged.
                    return;
                }
            }

            MyApplication.getProgramSlotHandler().setCurrentSlot(programSlot);

            // A value of -1 is left as it is; any other value becomes WAKEUP and the mute handler
            // is disabled.
            if (MyApplication.getMiniTekConfiguration().isStandby != -1) {
                MyApplication.getMiniTekConfiguration().isStandby = MiniTekConfiguration.WAKEUP;
                MyApplication.getMuteSlotHandler().setDisable();
            }
        } catch (Exception e) {
            Log.e(TAG, "GetCurrentProgram Command Failure in parsing responseMessage.");
            e.printStackTrace();
        }
    }

    @Override
    public void outExecute() {
    }

    @Override
    public String getStringOut() {
        return "RC+PROG";
    }

}
