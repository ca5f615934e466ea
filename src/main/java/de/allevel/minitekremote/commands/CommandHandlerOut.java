package de.allevel.minitekremote.commands;

import de.allevel.minitekremote.BT.BluetoothCommunicationHandler;
import de.allevel.minitekremote.MyApplication;

import java.util.List;

/**
 * Command Handler which deals with the received command-out actions
 */
public class CommandHandlerOut implements ICommandHandler {

	private ICommandHandlerIn commandHandlerIn;
	
	/**
     * Instantiates a new command handler out.
     *
     * @param cHIn the incoming command handler
     */
    public CommandHandlerOut(ICommandHandlerIn cHIn) {
		commandHandlerIn = cHIn;
	}

	@Override
	public void putCommands(List<Command> commandList) {
        for (Command c : commandList) {
            putCommand(c);
        }
    }
	
	@Override
    public void putCommand(Command outCommand) {
        // The Bluetooth handler is started before every outgoing command.
        MyApplication.getBluetoothHandler().start();
        // The twin is registered before outExecute and before sending. It is therefore already
        // stored when the reply comes back.
        checkForResponseWaiterCommand(outCommand);
        // outExecute runs even for local-only commands. Only the transmission step skips them.
        outCommand.outExecute();
        sendToMinitek(outCommand);
    }

    @Override
    public void putCommandWithoutExecute(Command outCommand) {
        MyApplication.getBluetoothHandler().start();
        checkForResponseWaiterCommand(outCommand);
        // This is the same as putCommand but without outExecute.
        sendToMinitek(outCommand);
    }

    /**
     * check if the command combines in and out, if:
     * -> then store the object in the responseWaiterQueue
     * if not:
     * -> do not register this command in the
     * responseWaiterQueue
     *
     * @param command the command
     */
    private void checkForResponseWaiterCommand(Command command) {
        if (command.isInOutCombined()) {
            commandHandlerIn.putResponseWaiterTwin(command);
        }
    }

    private void sendToMinitek(Command command) {
        // Local-only commands are never transmitted.
        if (!command.isLocalOnly()) {
            BluetoothCommunicationHandler.sendMessage(command.getStringOut());
        }
    }
}
