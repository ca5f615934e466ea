package de.allevel.minitekremote.commands;

/**
 * Declares one method taking a Command; its effect is defined by implementing classes.
 */
public interface ICommandHandlerIn {
    public void putResponseWaiterTwin(Command cmd);
}
