package de.allevel.minitekremote.BT;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import de.allevel.minitekremote.utils.Globals;

import java.io.IOException;

/**
 * Accept thread. It listens for incoming RFCOMM connections on MY_UUID and passes accepted sockets
 * to the service.
 */
public class BtIncomingListening extends Thread {
	private final BluetoothServerSocket mmServerSocket;
	private Handler mHandler;
	private BtIncomingThreadObserver observer;
	private BluetoothChatService btservice;

		public interface BtIncomingThreadObserver {
			public void onIncomeRequest();
		}

		public BtIncomingListening(Handler handler, BluetoothChatService btservice) {
			BluetoothServerSocket tmp = null;
			mHandler = handler;
			observer = btservice;
			this.btservice = btservice;

			// Create a new listening server socket
			try {
				// A remote device can reach this listener only if it connects with the same
				// MY_UUID.
				tmp = BluetoothChatService.mAdapter.listenUsingRfcommWithServiceRecord(
						"BluetoothChat123", BluetoothChatService.MY_UUID);
			} catch (IOException e) {
				Globals.e("BtIncomingListening listen() failed");
			}
			mmServerSocket = tmp;
		}

		public void run() {
			setName("AcceptThread");
			BluetoothSocket socket = null;

			// Listen to the server socket until connected
			while (btservice.mState != BluetoothChatService.STATE_CONNECTED) {
				try {
					
					if (!BluetoothCommunicationHandler.bluetoothIsActivated()) {
						Globals.e("BtIncomingListening Bluetooth not available!");
						btservice.connectionFailed();
						break;
					}
					
					if(mmServerSocket  == null){
						Globals.e("mmServerSocket is null!");
						break;
					}
					// This is a blocking call and will only return on a
					// successful connection or an exception
					socket = mmServerSocket.accept();
				} catch (IOException e) {
					// accept() throws when cancel() closes the server socket, which ends the
					// thread.
					break;
				}

				// If a connection was accepted
				if (socket != null) {  
					// Holding the service lock keeps mState from changing between the check and
					// the handoff. Listening and connecting pass the socket on, none and
					// connected close it, and any other state leaves it open and loops.
					synchronized (btservice) {
						switch (btservice.mState) {
							case BluetoothChatService.STATE_LISTEN:
							case BluetoothChatService.STATE_CONNECTING:
								// Situation normal. Start the connected thread.
								btservice.connected(socket, socket.getRemoteDevice());
								
								break;
							case BluetoothChatService.STATE_NONE:
							case BluetoothChatService.STATE_CONNECTED:
								// Either not ready or already connected. Terminate
								// new socket.
								try {
									socket.close();
								} catch (IOException e) {
								}
								break;
						}
					}
				}
			}
		}

		public void cancel() {
			try {
				mmServerSocket.close();
			} catch (IOException e) {
			}
		}
	}
