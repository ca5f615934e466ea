package de.allevel.minitekremote.commands;

import java.util.HashMap;
import java.util.List;

/**
 * Command Handler which deals with the received Messages from Minitek
 */
public class CommandHandlerIn implements ICommandHandlerIn, ICommandHandler {

    /**
     * Keyed by class, so each command class has at most one pending twin. Sending the same class
     * again replaces the earlier one.
     */
    HashMap<Class<? extends Command>, Command> responseWaiterCommands = new HashMap<Class<? extends Command>, Command>();


    private Command getResponseWaiterTwin(Command inCommand) {
        return responseWaiterCommands.get(inCommand.getClass());
    }

    private boolean hasResponseWaiterTwin(Command inCommand) {
        return responseWaiterCommands.containsKey(inCommand.getClass());
    }

    private void removeResponseWaiterTwin(Command inCommand) {
        responseWaiterCommands.remove(inCommand.getClass());
    }

    /**
     * Order matters: inExecute updates state first, then listeners are notified, then the list is
     * cleared. This makes every registration one-shot.
     */
    @Override
    public void putCommand(Command inCommand) {
        // if the same command was already send, get the corresponding responseWaiterTwin
        // and update the command ECHO with the necessary data from the response
        if (hasResponseWaiterTwin(inCommand)) {
            // The incoming command is cast to SetCommand, so any class that has a twin must extend
            // SetCommand. The echo then takes its value from the sent command's out string.
            Command outCommand = getResponseWaiterTwin(inCommand);
            ((SetCommand) inCommand).putMessage(outCommand.getStringOutValue());
            // The twin is removed so the next response of this class finds no twin.
            removeResponseWaiterTwin(inCommand);
        }
        // return, if the Command-In is already been executed in Command-Out
        else if (inCommand.isInOutCombined()) {
            return;
        }

        // 1. first execute the command
        inCommand.inExecute();

        // 2. second inform the registered Listener
        inCommand.getResponseListenerHandler().invokeRegisteredListener(inCommand);

        // 3. third clear the Listener
        inCommand.getResponseListenerHandler().clearListenerList();
    }

    @Override
    public void putCommands(List<Command> commandList) {
        // Commands are handled one by one in list order.
        for (Command c : commandList) {
            putCommand(c);
        }
    }

    @Override
    public void putResponseWaiterTwin(Command outCommand) {
        responseWaiterCommands.put(outCommand.getClass(), outCommand);
    }

    /**
     * This matches twins like putCommand but skips inExecute. Only the listeners are invoked and
     * then cleared.
     */
    @Override
    public void putCommandWithoutExecute(Command inCommand) {
        // if the same command was already send, get the corresponding responseWaiterTwin
        // and update the command ECHO with the necessary data from the response
        if (hasResponseWaiterTwin(inCommand)) {
            final Command outCommand = getResponseWaiterTwin(inCommand);
            ((SetCommand) inCommand).putMessage(outCommand.getStringOutValue());
            removeResponseWaiterTwin(inCommand);
        }
        // return, if the Command-In is already been executed in Command-Out
        else if (inCommand.isInOutCombined()) {
            return;
        }
        // 1. execute listeners/handlers
        inCommand.getResponseListenerHandler().invokeRegisteredListener(inCommand);
        // 2. clear the Listener
        inCommand.getResponseListenerHandler().clearListenerList();
    }


}
