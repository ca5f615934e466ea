package de.allevel.minitekremote.commands;

import android.os.Handler;

import de.allevel.minitekremote.MiniTekConfiguration;
import de.allevel.minitekremote.MyApplication;
import de.allevel.minitekremote.slots.SourceSlotExternAdapter;
import de.allevel.minitekremote.utils.Globals;

/**
 * When both the wanted and the current source slot are nonzero, it switches in two steps. It marks
 * itself local, registers a permanent listener on GetAudioSourceCommand's response handler, and
 * sends a select of source 0. Once a reply shows slot 0, the listener schedules a select of the
 * wanted slot 1500 ms later. Otherwise it takes the plain SetAudioSourceCommand path. Either way,
 * the configuration records the message and a select as the last source command.
 */
public class SetAudioSourceAdapterCommand extends SetAudioSourceCommand{

    private int slotWanted;
    private static Handler _delayHandler;
    private static Runnable _delayHandlerRunnable;

    CommandFactory fac = new CommandFactory();
    SourceListener sourceListener = new SourceListener();
    /**
     * Shared by every instance. With MAX_TRY 5, replies 1 to 4 without slot 0 each resend select
     * 0; the fifth removes the listener and resets the counter without selecting the wanted slot.
     */
    private static int tryNumber = 0;
    private static final int MAX_TRY = 5;

    public static boolean wasWaitingForEmptySourceResponse = false;

    @Override
    public void outExecute() {
        //map the message to the intern slot number
        slotWanted = SourceSlotExternAdapter.getInternSlotNumber(Integer.valueOf(message));

        // A wanted slot of 0, or a current slot already at 0, needs no detour through source 0.
        if(slotWanted != 0 && MyApplication.getSourceSlotHandler().getCurrentSlotNumber() != 0){
            Globals.l("Case 1 with Message: "+message);
            // Local, so this command itself sends nothing; select 0 and the later select of
            // slotWanted go out as separate commands.
            setLocal(true);
            //handler to wait for response
            GetAudioSourceCommand.responseHandler.addPermanentListener(sourceListener);

            //send select 0
            MyApplication.getCommandHandlerOut().putCommand(fac.setCurrentSource(0));
        }else {
            Globals.l("Case 2 with Message: "+message);
            super.outExecute();
        }
        MyApplication.getMiniTekConfiguration().lastSourceSlotSend = message;
        Globals.l("last source send "+MyApplication.getMiniTekConfiguration().lastSourceSlotSend);
        MyApplication.getMiniTekConfiguration().lastSourceCommand = MiniTekConfiguration.SOURCECOMMAND_SELECT;
    }


    private class SourceListener implements IResponseListener
    {
        @Override
        public void responseArrived(Command inCommand) {
            boolean isTekReady = false;

            if(MyApplication.getSourceSlotHandler().getCurrentSlotNumber() == 0)
                isTekReady = true;

            tryNumber++;

            Globals.l("responseArrived isTekReady: "+isTekReady);
            //try send select slot 0
            if(!isTekReady && tryNumber < MAX_TRY){
                Globals.l("responseArrived Case 1");
                MyApplication.getCommandHandlerOut().putCommand(fac.setCurrentSource(0));

            } else{
                tryNumber = 0;
                GetAudioSourceCommand.responseHandler.removeListener(this);
            }
            if(isTekReady){
                Globals.l("responseArrived Case 2");
                // Cancels a delayed select still pending from an earlier reply or instance, since
                // the handler is static, so only the latest one fires.
                clearDelayHandler();
                // new Handler() binds to the calling thread's Looper, so the delayed select runs
                // on the thread that dispatched the response.
                _delayHandler = new Handler();
                _delayHandlerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        //select the wanted slot
                        Globals.l("responseArrived Case 2 - after Delay");
                        MyApplication.getCommandHandlerOut().putCommand(fac.setCurrentSource(slotWanted));
                    }
                };
                _delayHandler.postDelayed(_delayHandlerRunnable, 1500);
            }
        }

        private void clearDelayHandler() {
            if(_delayHandler != null){
                _delayHandler.removeCallbacks(_delayHandlerRunnable);
                _delayHandler = null;
                _delayHandlerRunnable = null;
            }
        }

    }

}
