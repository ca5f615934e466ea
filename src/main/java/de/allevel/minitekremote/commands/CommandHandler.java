package de.allevel.minitekremote.commands;

/**
 * Abstract CommandHandler
 */
public abstract class CommandHandler implements ICommandHandler {
}
