/*
 * Declares the entry points through which command handlers take Command objects, singly or as a
 * list.
 */
package de.allevel.minitekremote.commands;

import java.util.List;

public interface ICommandHandler {

    public void putCommand(Command cmd);

    public void putCommandWithoutExecute(Command cmd);

    public void putCommands(List<Command> cmds);
}
