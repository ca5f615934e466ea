package de.allevel.minitekremote.commands;

import android.util.Log;

import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.utils.Globals;

/**
 * The Command for getting the Minitek's current audio source from the received Message.
 */
public class GetAudioSourceCommand extends Command{

	/**
	 * "SROG=..." is also matched by GetCurrentProgramCommand. One such message creates both
	 * commands.
	 */
	public final static String PATTERN_IN = "(SRC=.*)?(SROG=.*)?";
	/**
	 * This handler is shared by all instances, so listeners added through any instance see every
	 * source response.
	 */
	protected static ResponseListenerHandler responseHandler = new ResponseListenerHandler();
	
	/**
	 * Set true when a source query goes out and false when an answer is processed.
	 */
	public static boolean answerToSourceCommandOpen = false;

	public final String SOURCE_A2DP = "A2DP";
	
	/**
	 * Set when an unknown name was answered with a new source query, so the answer to that query
	 * does not ask again.
	 */
	private static boolean unknownSourceQueried = false;

	/**
	 * The array index is the source slot: "LINE" gives slot 2. The comparison ignores case, as the
	 * parser does.
	 */
	String[] sourceNames = {"NONE", "MLX", "LINE", "TRANSMITTER1",
			"TRANSMITTER2", "TELECOIL"};
	public GetAudioSourceCommand() {
		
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
		answerToSourceCommandOpen = false;
		

		try {
			String cVal = getResponseValue();

			// An "A2DP" value leaves both source and program slots untouched.
			if (!cVal.equals(SOURCE_A2DP)) {
				int sourceSlot = 0;
				boolean sourceFound = false;

				for (int i = 0; i < sourceNames.length; i++) {
					if (cVal.equalsIgnoreCase(sourceNames[i])) {
						sourceSlot = i;
						sourceFound = true;
						break;
					}
				}

				CommandFactory cFactory = new CommandFactory();

				// An unknown name triggers one new source query. sourceSlot stays 0, so the code
				// below treats it as "NONE".
				if (!sourceFound && !unknownSourceQueried) {
					Globals.e("Could not find source!");
					Command myCurrentSourceCommand = cFactory
							.getCurrentSource();
					MyApplication.getCommandHandlerOut().putCommand(
							myCurrentSourceCommand);
				}
				unknownSourceQueried = !sourceFound;

				if (sourceSlot == 0) {

					// After an explicit request for source 0 there is no program query.
					if (SetAudioSourceCommand.lastSendSourceSlot == 0) {
						Globals.l("We do not need to check the program, because the user "
								+ "explicitly send SETSRC=00");
					} else {
						Command getProgramCommand = cFactory
								.getCurrentProgram();
						MyApplication.getCommandHandlerOut().putCommand(
								getProgramCommand);
					}
				}

				if (sourceSlot != 0) {
					// Selecting a real source resets the program slot to 0.
					MyApplication.getProgramSlotHandler().setCurrentSlot(0);

				}

				MyApplication.getSourceSlotHandler().setCurrentSlot(sourceSlot);
			}
		} catch (Exception e) {
			Log.e(TAG, "GetAudioSourceCommand Command Failure in "
					+ "parsing responseMessage.");
			e.printStackTrace();
		}
	}

	@Override
	public String getStringOut() {
		return "RC+GETSRC";
	}

	@Override
	public void outExecute() {
		answerToSourceCommandOpen = true;
	}
}
