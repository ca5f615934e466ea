/*
 * Runs once after the reconnect delay: clears the owner's scheduled flag, then reconnects unless a
 * connection is counted or the user disconnected.
 */
package de.allevel.minitekremote.BT;

import de.allevel.minitekremote.UI.MenuActivity;
import de.allevel.minitekremote.utils.Globals;

class ReconnectTask implements Runnable{

	final BluetoothCommunicationHandler owner;
	ReconnectTask(BluetoothCommunicationHandler owner)
	{
		this.owner = owner;
	}

	@Override
	public void run() {
		owner._reconnectScheduled = false;
		if (BluetoothCommunicationHandler._connectedMiniTeks > 0 || MenuActivity.userDisconnected)
			return;
		Globals.e("scheduleReconnect connect");
		owner.connect();
	}
}
