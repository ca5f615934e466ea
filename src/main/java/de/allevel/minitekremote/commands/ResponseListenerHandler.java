package de.allevel.minitekremote.commands;

import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps two listener lists and calls each listener with an incoming command: temporary listeners
 * first, in order of registration, then permanent ones. clearListenerList empties only the
 * temporary list, while removeListener takes a listener out of both lists. Both are
 * CopyOnWriteArrayList, so a listener may add or remove itself during a dispatch without breaking
 * the loop, because the running iteration uses the snapshot taken when it started.
 */
public class ResponseListenerHandler {
    private List<IResponseListener> listeners = new CopyOnWriteArrayList<IResponseListener>();
    private List<IResponseListener> permanentListeners = new CopyOnWriteArrayList<IResponseListener>();

    public void addListener(IResponseListener listener) {
        // Adding the same listener twice makes it run twice per dispatch, and one remove call
        // takes out only one occurrence from each list.
        listeners.add(listener);
    }

    /**
     * Add listeners to list which won't be removed by clearListenerList.
     * @param listener listener to add
     */
    public void addPermanentListener(IResponseListener listener) {
        permanentListeners.add(listener);
    }

    public void removeListener(IResponseListener listener) {
        listeners.remove(listener);
        permanentListeners.remove(listener);
    }

    public void clearListenerList() {
        listeners.clear();
    }

    public void invokeRegisteredListener(Command inCommand) {

        Iterator<IResponseListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            IResponseListener listener = iterator.next();
            // An exception from one listener is logged and does not stop the remaining listeners.
            try {
                listener.responseArrived(inCommand);
            } catch (Exception e) {
                Log.e("ResponseListenerHandler", "Listener not available! Please make sure to unregister listener!");
                e.printStackTrace();
            }
        }

        iterator = permanentListeners.iterator();
        while (iterator.hasNext()) {
            IResponseListener listener = iterator.next();
            try {
                listener.responseArrived(inCommand);
            } catch (Exception e) {
                Log.e("ResponseListenerHandler", "Listener not available! Please make sure to unregister listener!");
                e.printStackTrace();
            }
        }
    }

}
