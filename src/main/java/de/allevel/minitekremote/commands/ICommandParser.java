package de.allevel.minitekremote.commands;

import java.util.List;

/**
 * Declares turning one raw received message into a list of Command objects, and exposing an
 * ICommandHandler.
 */
public interface ICommandParser {
    abstract public  List<Command> processReceivedMessage(String rawMessage);

    abstract public ICommandHandler getCommandHandlerIn();
}
