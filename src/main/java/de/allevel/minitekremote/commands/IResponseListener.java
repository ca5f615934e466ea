package de.allevel.minitekremote.commands;

/**
 * Callback that ResponseListenerHandler invokes with each incoming command it dispatches.
 */
public interface IResponseListener {
    void responseArrived(Command inCommand);
}
