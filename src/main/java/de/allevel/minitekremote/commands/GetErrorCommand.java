/*
 * Acts on ERROR=... replies from the device, but only when the reply value is CONNECTION FAIL;
 * other error values do nothing. If the source slot handler is not in its connecting slot, the
 * source falls back to slot 0 while GetAudioSourceCommand.answerToSourceCommandOpen is set, and
 * otherwise the reply is only logged. While connecting, it falls back to slot 0 and queues a
 * current-program query on the outgoing handler, but only if the last source command was a select.
 */
package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotHandler;
import de.allevel.minitekremote.utils.Globals;

public class GetErrorCommand extends Command {
    public static final String PATTERN_IN = "ERROR=.*";
    public static final String SOURCE_ERROR_VALUE = "CONNECTION FAIL";
    /**
     * Static, so one handler and its listeners serve every instance of this class.
     */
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
        //handle error response in case of "SET SRC" command
        if(getResponseValue().equals(SOURCE_ERROR_VALUE)){
            if(MyApplication.getSourceSlotHandler().getCurrentSlotNumber() != SourceSlotHandler.CONNECTING_SLOT){
                if (GetAudioSourceCommand.answerToSourceCommandOpen){
                    MyApplication.getSourceSlotHandler().setCurrentSlot(0);
                }else{
                    Globals.l("this error message will be ignored");
                }
            }else{
                if(MyApplication.getMiniTekConfiguration().lastSourceCommand == MiniTekConfiguration.SOURCECOMMAND_SELECT){
                    MyApplication.getSourceSlotHandler().setCurrentSlot(0);
                    CommandFactory cFactory = new CommandFactory();
                    Command getProgramCommand = cFactory.getCurrentProgram();
                    MyApplication.getCommandHandlerOut().putCommand(getProgramCommand);
                }
            }

        }
    }

    @Override
    public void outExecute() {

    }

    @Override
    public String getStringOut() {
        return "RC+NONE";
    }

}
