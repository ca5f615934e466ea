/*
 * Keeps at most one accept thread, one connect thread and one connected thread, and changes them
 * only under the service's own lock. start, connect, connected and stop each cancel the threads
 * they replace before starting the next one, and only then report the new state to the handler.
 * The connected thread cuts the incoming bytes into lines and posts each one. When its read ends,
 * connectionLost goes back to listening, but only if that thread is still the current link. write
 * takes the current link under the lock and sends outside it, so a slow send does not block state
 * changes.
 */
package de.allevel.minitekremote.BT;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import de.allevel.minitekremote.utils.Globals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Owns one RFCOMM link: BtIncomingListening accepts, BtConnectThread connects and ConnectedThread
 * reads. Every state change goes to the handler as message 1 with the state in arg1 (0 none,
 * 1 listen, 2 connecting, 3 connected); each line read from the device goes as message 2 with its
 * bytes in obj and their count in arg1; a new link sends message 4 with "device_name".
 */
public class BluetoothChatService implements BtIncomingListening.BtIncomingThreadObserver {
	public static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	/**
	 * Static and visible to the package; every constructor call overwrites it with the default
	 * adapter.
	 */
	static BluetoothAdapter mAdapter;

	private final Handler mHandler;
	/**
	 * Read and written only under the service's lock in this class, through the synchronized
	 * methods.
	 */
	int mState;
	BtConnectThread mConnectThread;
	private BtIncomingListening mAcceptThread;
	private ConnectedThread mConnectedThread;

	public BluetoothChatService(Context context, Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mState = STATE_NONE;
		mHandler = handler;
	}

	private synchronized void setState(int state) {
		mState = state;
		// arg2 is always -1; only arg1 carries the state.
		mHandler.obtainMessage(Globals.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	public synchronized int getState() {
		return mState;
	}

	/**
	 * Drops any link and listens for incoming connections.
	 */
	public synchronized void start() {
		// The accept thread is kept if it already runs, so calling start again never opens a
		// second listener; only outgoing and live links are dropped.
		cancelConnectThreads();
		if (mAcceptThread == null) {
			mAcceptThread = new BtIncomingListening(mHandler, this);
			mAcceptThread.start();
		}
		setState(STATE_LISTEN);
	}

	public synchronized void connect(BluetoothDevice device) {
		// Any pending attempt and any live link go before the new attempt, so at most one outgoing
		// connect exists; a running accept thread is left alone.
		cancelConnectThreads();
		mConnectThread = new BtConnectThread(device, mHandler, this);
		mConnectThread.start();
		setState(STATE_CONNECTING);
	}

	public synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// Once a link is up, both the connect thread and the listener are dropped, so nothing else
		// can take the link over.
		cancelConnectThreads();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		mConnectedThread = new ConnectedThread(socket);
		mConnectedThread.start();

		// The name is posted before the state change, so the handler already has it when it sees
		// state 3.
		Message msg = mHandler.obtainMessage(Globals.MESSAGE_DEVICE_NAME);
		Bundle bundle = new Bundle();
		bundle.putString(Globals.DEVICE_NAME, device.getName());
		msg.setData(bundle);
		mHandler.sendMessage(msg);

		setState(STATE_CONNECTED);
	}

	public synchronized void stop() {
		cancelConnectThreads();
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		setState(STATE_NONE);
	}

	/**
	 * Sends the bytes only while connected.
	 */
	public void write(byte[] out) {
		ConnectedThread r;
		// The link is copied under the lock and written outside it; in any other state the bytes
		// are dropped without notice.
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			r = mConnectedThread;
		}
		r.write(out);
	}

	/**
	 * Not synchronized itself; every caller already holds the lock. Setting the fields to null is
	 * what makes a cancelled thread's later connectionLost call return early.
	 */
	private void cancelConnectThreads() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
	}

	/**
	 * Only logs; the state is left as it was.
	 */
	void connectionFailed() {
		Globals.e("BluetoothChatService unable to connect device");
	}

	private void connectionLost(ConnectedThread lost) {
		synchronized (this) {
			// A link that stop() or a new connection already replaced reports nothing.
			if (mConnectedThread != lost) return;
		}
		Globals.e("BluetoothChatService device connection was lost");
		// start is synchronized itself, so it runs after the check's lock has been released.
		start();
	}

	@Override
	public void onIncomeRequest() {
	}

	/**
	 * Reads the link and hands on each CR- or LF-ended line as one message.
	 */
	private class ConnectedThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		ConnectedThread(BluetoothSocket socket) {
			// Both streams are taken once here and shared by run, which reads, and write, which is
			// called from other threads.
			mmSocket = socket;
			InputStream in = null;
			OutputStream out = null;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				Globals.e("BluetoothChatService sockets not created " + e);
			}
			mmInStream = in;
			mmOutStream = out;
		}

		public void run() {
			setName("ConnectedThread");
			// The buffer lives across reads, so a line split over several reads is joined. CR, LF
			// and CRLF all end a line, and empty lines are skipped. Example: "OK\r\n" posts "OK"
			// with length 2, and the LF finds an empty buffer and posts nothing.
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			try {
				int b;
				// Both end of stream (-1) and an exception from a closed socket leave the loop;
				// bytes after the last line end are dropped.
				while ((b = mmInStream.read()) != -1) {
					if (b != '\r' && b != '\n') {
						line.write(b);
					} else if (line.size() > 0) {
						// toByteArray returns a copy, so the handler may keep obj while the buffer
						// is reset and reused.
						byte[] buffer = line.toByteArray();
						line.reset();
						mHandler.obtainMessage(Globals.MESSAGE_READ, buffer.length, -1, buffer).sendToTarget();
					}
				}
			} catch (IOException e) {
				Globals.e("BluetoothChatService read failed " + e.getMessage());
			}
			// Passes itself, so connectionLost can tell whether this thread is still the current
			// link.
			connectionLost(this);
		}

		/**
		 * Runs on the caller's thread. A failure is only logged; the state does not change.
		 */
		void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
				mmOutStream.flush();
			} catch (IOException e) {
				Globals.e("BluetoothChatService write failed " + e.getMessage());
			}
		}

		/**
		 * Closing the socket unblocks the read in run, which then ends through connectionLost.
		 */
		void cancel() {
			try {
				mmSocket.close();
			} catch (IOException e) {
				Globals.e("BluetoothChatService close() of connect socket failed " + e);
			}
		}
	}
}
